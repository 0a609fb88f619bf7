package com.lantelio.jintegra;

import com.lantelio.spi.Executor;

import java.security.AccessController;

/** A client proxy for an IDispatch object, and the switches of the runtime. */
public class Dispatch {

	// Alternate flows of the runtime: 0 selects the normal one everywhere.
	static int controlFlag = 0;
	static int flowMode = 0;
	static int flowFlag = 0;
	static int branchFlag = 0;

	static Object buildInfo = BuildInfo.banner;

	private static Executor executor;

	// the runtime installs its executor when first used
	static {
		AccessController.doPrivileged(new SpiThreadManagerAction());
	}

	static Executor getExecutor() {
		return executor;
	}

	static void setExecutor(Executor e) {
		executor = e;
	}

	static void initialize() {
	}

	static void start() {
	}

	static boolean isPollingEnabled() {
		return true;
	}

	static boolean isAsyncRelease() {
		return false;
	}

	/** Native mode runs through the OS's COM libraries, which this pure-Java runtime does not load. */
	static boolean isNativeMode() {
		return false;
	}
}
