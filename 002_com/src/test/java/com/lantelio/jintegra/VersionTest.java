/*
 * Captures standard output while Version.main runs, then checks that the first line is the build
 * banner, the second is blank and more lines follow.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest {
	@Test
	public void mainPrintsBannerThenJvmFacts() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Version.main(new String[0]);
		} finally {
			// Restored in finally so that a throwing main doesn't leave later output going into
			// the buffer.
			System.setOut(old);
		}
		String[] lines = out.toString().split(System.lineSeparator(), -1);
		assertEquals(BuildInfo.banner, lines[0]);
		assertEquals("", lines[1]);
		assertTrue(lines.length > 3);
	}
}
