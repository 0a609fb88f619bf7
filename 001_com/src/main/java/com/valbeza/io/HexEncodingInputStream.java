/*
 * Wraps a byte stream and returns each byte as two hex digit character codes, high digit first,
 * taken from a lower- or upper-case table chosen in the constructor. The low digit waits in
 * pendingDigit between the two reads, and once the source reports end of stream this stream
 * returns -1 for good.
 */
package com.valbeza.io;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HexEncodingInputStream extends InputStream {

	private static final int[] LOWER_HEX_DIGITS = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
	private static final int[] UPPER_HEX_DIGITS = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70 };
	private int pendingDigit;
	private boolean highNibbleNext = true;
	private boolean finished = true;
	private InputStream source = null;
	private int[] digitTable;

	public HexEncodingInputStream(InputStream source) {
		this(source, false);
	}

	public HexEncodingInputStream(InputStream source, boolean useUppercase) {
		this.source = source;
		digitTable = useUppercase ? UPPER_HEX_DIGITS : LOWER_HEX_DIGITS;
		finished = false;
	}

	public synchronized int read() throws IOException {
		if (finished == true) {
			return -1;
		}
		// Example: byte 171 yields table entry 171 >> 4 = 10 on this call and entry 171 & 15 = 11
		// on the next.
		if (highNibbleNext) {
			int value = source.read();
			if (value == -1) {
				finished = true;
				return -1;
			}
			// low nibble
			pendingDigit = digitTable[value & 15];
			// high nibble
			int returnVal = digitTable[(value & 255) >> 4];
			highNibbleNext = false;
			return returnVal;
		}
		highNibbleNext = true;
		return pendingDigit;

	}

	public void close() throws IOException {
		source.close();
	}

	/**
	 * Prints the encoded file to standard output; args[0] is the file, and args[1] must be present
	 * even when lower case is wanted.
	 */
	public static void main(String[] args) throws Exception {
		// usage: java HexEncodingInputStream filename case > out.txt
		// where case "uc" selects upper-case hex digits
		FileInputStream in = new FileInputStream(args[0]);
		HexEncodingInputStream hin = new HexEncodingInputStream(in, args[1].equals("uc"));
		int c;
		while ((c = hin.read()) != -1) {
			System.out.print((char) c);
		}
	}

}
