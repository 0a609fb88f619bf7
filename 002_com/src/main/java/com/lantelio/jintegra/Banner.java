package com.lantelio.jintegra;

/** Prints the product banner. */
public final class Banner {
	public static void printBanner() {
		System.err.println(BuildInfo.banner);
	}
}
