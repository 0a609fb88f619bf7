package com.lantelio.jintegra;

/** Options of the object layer that no setting names. */
final class RuntimeOptions {
	private RuntimeOptions() {
	}

	/** An exporter whose objects are all released stays known; no setting turns this on. */
	static boolean unexportWhenIdle() {
		return false;
	}
}
