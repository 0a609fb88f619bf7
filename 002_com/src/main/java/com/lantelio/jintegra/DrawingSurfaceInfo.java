package com.lantelio.jintegra;

/** Access to a drawing surface, held between lock and unlock (JDK 1.1's sun.awt.DrawingSurfaceInfo, which JDK 17 lacks). */
interface DrawingSurfaceInfo {
	void lock();

	void unlock();

	/** The platform's surface object, whose methods answer its native handles. */
	Object getSurface();
}
