/*
 * Turns a string of hex digit pairs into bytes, one byte per read(), by moving a position index
 * two characters at a time and joining the high and low digit values. At the end it marks itself
 * closed and returns -1 from then on, while a non-hex character or a lone trailing digit throws
 * IOException.
 */
package com.valbeza.io;

import java.io.IOException;
import java.io.InputStream;

public class HexDecodingInputStream extends InputStream {

	private boolean closed = true;
	private String hexText = null;
	private int length = 0;
	private int position = 0;

	public HexDecodingInputStream(String hexEncoding) {
		hexText = hexEncoding;
		length = hexEncoding.length();
		closed = false;
	}

	private static boolean isHexDigit(int code) {
		return ((code >= 48 && code <= 57) || (code >= 97 && code <= 102) || (code >= 65 && code <= 70));
	}

	private static int decodePair(int hexDigit1, int hexDigit2) {
		// Example: digit values 10 and 3 give (10 << 4) | 3 = 163, so results always stay in 0 to
		// 255.
		return ((hexValue(hexDigit1) << 4) | hexValue(hexDigit2));
	}

	private static int hexValue(int code) {
		if (code >= 48 && code <= 57)
			return code - 48;
		else if (code >= 97 && code <= 102)
			return 10 + code - 97;
		else
			return 10 + code - 65;
	}

	public int read() throws IOException {
		if (closed)
			return -1;
		if (position > (length - 1)) {
			closed = true;
			return -1;
		}
		char first = hexText.charAt(position++);
		if (!isHexDigit(first))
			throw new IOException("Not a hex digit: " + (int) first);
		if (position > (length - 1))
			throw new IOException("Odd number of hex digits");
		char second = hexText.charAt(position++);
		if (!isHexDigit(second))
			throw new IOException("Not a hex digit: " + (int) second);
		return decodePair(first, second);
	}

}
