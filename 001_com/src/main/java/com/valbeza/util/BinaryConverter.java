package com.valbeza.util;

import com.valbeza.io.HexEncodingInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Binary property values travel as hex text, as attachment data does.
 */
public class BinaryConverter {

	private BinaryConverter() {
	}

	/**
	 * Each char of the value becomes one byte (ISO-8859-1), written as two upper-case hex digits.
	 */
	public static String convert(String value) throws IOException {
		InputStream in = new HexEncodingInputStream(
				new ByteArrayInputStream(value.getBytes("ISO-8859-1")), true);
		StringBuffer buf = new StringBuffer(value.length() * 2);
		for (int c = in.read(); c != -1; c = in.read()) {
			buf.append((char) c);
		}
		return buf.toString();
	}
}
