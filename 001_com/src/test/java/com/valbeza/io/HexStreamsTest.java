/*
 * Checks that the hex encoding stream turns bytes into two-digit lowercase or uppercase pairs and
 * that the decoding stream turns either form back into the same bytes and then reports end of
 * stream. It also checks that a character outside the hex digits is refused with an IOException,
 * and that the encoder's main prints a file's bytes as hex on standard output.
 */
package com.valbeza.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class HexStreamsTest {

	/**
	 * Each byte read is appended as one char, which only suits ASCII output such as hex digits.
	 */
	private static String readAll(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1)
			sb.append((char) c);
		return sb.toString();
	}

	@Test
	public void encodedBytesDecodeBackInBothCases() throws IOException {
		// The bytes cover zero, 0x7F, 0x80 and 0xFF, so both sides of the signed byte boundary are
		// exercised.
		byte[] data = { 0, 0x3A, (byte) 0x7F, (byte) 0x80, (byte) 0xFF };
		String lower = readAll(new HexEncodingInputStream(new ByteArrayInputStream(data)));
		String upper = readAll(new HexEncodingInputStream(new ByteArrayInputStream(data), true));
		assertEquals("003a7f80ff", lower);
		assertEquals("003A7F80FF", upper);
		for (String hex : new String[] { lower, upper }) {
			InputStream in = new HexDecodingInputStream(hex);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1)
				out.write(b);
			assertArrayEquals(data, out.toByteArray());
			// A read after end of stream must keep returning -1.
			assertEquals(-1, in.read());
		}
	}

	@Test
	public void nonHexDigitIsRefused() {
		try {
			new HexDecodingInputStream("4g").read();
			fail();
		} catch (IOException expected) {
			// Only the ending of the message is checked, not its full wording.
			assertTrue(expected.getMessage().endsWith("103"));
		}
	}

	@Test
	public void mainPrintsAFileAsHex() throws Exception {
		File f = File.createTempFile("hex", ".bin");
		f.deleteOnExit();
		Files.write(f.toPath(), new byte[] { 1, (byte) 0xAB });
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is redirected to buf and restored in finally, even if main throws.
		System.setOut(new PrintStream(buf, true));
		try {
			HexEncodingInputStream.main(new String[] { f.getPath(), "uc" });
		} finally {
			System.setOut(old);
		}
		assertEquals("01AB", buf.toString());
	}
}
