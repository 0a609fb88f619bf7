package com.lantelio.ocxhost;

import com.lantelio.jintegra.ActivationService;

/**
 * STAND-IN for the container server, a Windows host program (which these machines lack) that hosts
 * controls in windows. A plain Java object, exported through the runtime's own server when the
 * stand-in activation service activates it: it creates the objects asked of it, keeps its window's
 * visibility and bounds, and answers newContainer with a new container.
 */
public class ContainerServer {
	private boolean visible;
	private int left, top, width, height;

	/**
	 * Registers with the stand-in activation service for the class that Container asks for: its
	 * class id is hidden in Container, so absent, and activates as the nil class id.
	 */
	public static void register() {
		ActivationService.register("00000000-0000-0000-0000-000000000000", ContainerServer::new);
	}

	/** A control of the Java class named classType, made with its no-argument constructor. */
	public Object create(String classType) throws Exception {
		return Class.forName(classType).getDeclaredConstructor().newInstance();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void move(int x, int y, int w, int h) {
		left = x;
		top = y;
		width = w;
		height = h;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ContainerServer newContainer() {
		return new ContainerServer();
	}
}
