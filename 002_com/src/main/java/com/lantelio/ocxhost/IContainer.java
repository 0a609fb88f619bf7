package com.lantelio.ocxhost;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;

/** A container that hosts controls: the members Container forwards to its proxy. */
public interface IContainer {
	Object create(String classType) throws IOException, AutomationException;

	void setVisible(boolean isVisible) throws IOException, AutomationException;

	void move(int x, int y, int w, int h) throws IOException, AutomationException;

	IContainer newContainer() throws IOException, AutomationException;
}
