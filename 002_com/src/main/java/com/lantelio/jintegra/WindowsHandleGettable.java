package com.lantelio.jintegra;

import java.awt.Canvas;

/** Gives the native window handle of an AWT Canvas, for hosting controls in it. */
public interface WindowsHandleGettable {
	long getHandleForCanvas(Canvas canvas);
}
