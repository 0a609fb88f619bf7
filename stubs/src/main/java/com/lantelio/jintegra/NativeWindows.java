package com.lantelio.jintegra;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * STAND-IN for the native window system behind AWT (the windows of shown components and their
 * handles), which these machines lack and JDK 17 no longer opens to Java code. Once installed it
 * is the peer lookup of CanvasHandleGetter: each shown component has a window handle of its own,
 * kept while the component lives; a component that is not shown has no peer.
 */
public final class NativeWindows {
	private static final Map handles = new WeakHashMap();
	private static int next = 0x10000;

	public static void install() {
		CanvasHandleGetter.peers = c -> ((Component) c).isDisplayable() ? new Surface(handleOf((Component) c)) : null;
	}

	/** The handle of the window of a shown component. */
	public static synchronized int handleOf(Component c) {
		Integer h = (Integer) handles.get(c);
		if (h == null) {
			handles.put(c, h = Integer.valueOf(next++));
		}
		return h.intValue();
	}

	/** A shown component's drawing surface, answering its window handle. */
	public static final class Surface implements DrawingSurface, DrawingSurfaceInfo {
		private final Integer handle;

		Surface(int handle) {
			this.handle = Integer.valueOf(handle);
		}

		public DrawingSurfaceInfo getDrawingSurfaceInfo() {
			return this;
		}

		public void lock() {
		}

		public void unlock() {
		}

		public Object getSurface() {
			return this;
		}

		public Integer getWindow() {
			return handle;
		}
	}
}
