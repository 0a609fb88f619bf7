package com.lantelio.jintegra;

/** A shown component's peer as the native window system draws it (JDK 1.1's sun.awt.DrawingSurface, which JDK 17 lacks). */
interface DrawingSurface {
	DrawingSurfaceInfo getDrawingSurfaceInfo();
}
