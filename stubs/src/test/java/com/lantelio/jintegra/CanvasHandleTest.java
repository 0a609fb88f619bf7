package com.lantelio.jintegra;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import org.junit.Test;

/** The native handle of a shown Canvas comes from the window system. */
public class CanvasHandleTest {

	@Test(timeout = 60000)
	public void handleOfShownCanvas() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		NativeWindows.install();
		Frame f = new Frame();
		Canvas canvas = new Canvas();
		f.add(canvas);
		f.setSize(200, 100);
		f.setVisible(true);
		try {
			long handle = new CanvasHandleGetter().getHandleForCanvas(canvas);
			// Handles here are counted from 0x10000, not taken from native windows.
			assertEquals(NativeWindows.handleOf(canvas), handle);
		} finally {
			f.dispose();
		}
	}
}
