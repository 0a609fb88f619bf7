/*
 * Holds the cursor, byte order, alignment switch and indented trace log that a concrete NDR reader
 * or writer advances, while each subclass decides in alignTo how padding moves the position.
 * Tracing runs only when a stream was given; the begin-style methods print a name and indent, and
 * the end-style methods outdent. Static helpers turn DECIMAL and COM DATE wire values into Java
 * types and back.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.TimeZone;

/** The state shared by the NDR reader and writer: byte order, position, alignment and tracing. */
abstract class NDRStream {
	static PrintStream defaultLog;

	int position;
	boolean littleEndian;
	boolean alignEnabled = true;
	boolean tracing;
	PrintStream traceStream;
	Object context;
	private String tab = "";

	NDRStream(boolean littleEndian, PrintStream trace) {
		this.littleEndian = littleEndian;
		this.traceStream = trace;
		this.tracing = trace != null;
	}

	abstract void alignTo(int boundary) throws IOException;

	void align(int boundary) throws IOException {
		alignTo(boundary);
	}

	int alignmentGap(int boundary) {
		return paddingFor(boundary);
	}

	int paddingFor(int boundary) {
		// The outer modulo turns a full boundary into zero: at position 13 with boundary 8 the gap
		// is (8 - 5) % 8 = 3, and at 16 it is 8 % 8 = 0.
		return (boundary - position % boundary) % boundary;
	}

	boolean isLittleEndian() {
		return littleEndian;
	}

	int position() {
		return position;
	}

	int getPosition() {
		return position;
	}

	void setAligned(boolean aligned) {
		alignEnabled = aligned;
	}

	void setAlignmentBase(boolean aligned) {
		setAligned(aligned);
	}

	/** Traces a whole PDU. */
	void dump(byte[] pdu) {
		trace("", "", pdu);
	}

	void trace(String target, String label, String value) {
		if (tracing)
			traceStream.println(tab + position + " " + target + " " + label + " " + value);
	}

	void trace(String target, String label, byte[] value) {
		if (tracing) {
			StringBuffer hex = new StringBuffer();
			// OR-ing with 0x100 forces three hex digits, so substring(1) keeps two with a leading
			// zero, for example byte 0x0A gives "10a" and then "0a".
			for (int i = 0; i < value.length; i++)
				hex.append(Integer.toHexString(0x100 | value[i] & 0xFF).substring(1));
			trace(target, label, hex.toString());
		}
	}

	void trace(String target, String label, int value) {
		trace(target, label, String.valueOf(value));
	}

	void trace(String target, String label, long value) {
		trace(target, label, String.valueOf(value));
	}

	void trace(String target, String label, short value) {
		trace(target, label, String.valueOf(value));
	}

	void traceEnter(String name) {
		appendTab(name);
	}

	void traceExit() {
		removeTab();
	}

	void appendTab(String name) {
		if (tracing) {
			traceStream.println(tab + name);
			tab += " ";
		}
	}

	void removeTab() {
		// Outdenting runs even when tracing is off, and the length check stops an extra exit from
		// failing on an empty indent.
		if (tab.length() > 0)
			tab = tab.substring(1);
	}

	// One begin/end pair of a traced section, under the names its callers use.
	void begin(String name) { traceEnter(name); }
	void beginSection(String name) { traceEnter(name); }
	void beginStruct(String name) { traceEnter(name); }
	void beginBlock(String name) { traceEnter(name); }
	void startSection(String name) { traceEnter(name); }
	void writeFixed(String name) { traceEnter(name); }
	void end() { traceExit(); }
	void align() { traceExit(); }
	void endSection() { traceExit(); }
	void endStruct() { traceExit(); }
	void endBlock() { traceExit(); }
	void endRecord() { traceExit(); }

	/** The value of a DECIMAL: 96-bit magnitude hi:lo divided by 10^scale, negative when the sign's top bit is set. */
	static BigDecimal toBigDecimal(int scale, int sign, long hi, long lo) {
		// The low 64 bits are unsigned, so they are halved with >>> and doubled back before the
		// last bit is restored; lo of -1 thus becomes 2^64 - 1, not -1.
		BigInteger low = BigInteger.valueOf(lo >>> 1).shiftLeft(1).or(BigInteger.valueOf(lo & 1));
		BigInteger magnitude = BigInteger.valueOf(hi).shiftLeft(64).or(low);
		// The scale moves the decimal point: magnitude 12345 with scale 2 gives 123.45.
		BigDecimal value = new BigDecimal(magnitude, scale);
		return (sign & 0x80) != 0 ? value.negate() : value;
	}

	private static final long DAY = 86400000L;
	private static final double EPOCH_DAYS = 25569; // 1899-12-30 to 1970-01-01

	/** A COM DATE (local days since 1899-12-30) as a Java Date. */
	static Date comDateToJavaDate(double comDate) {
		// Subtracting 25569 days counts from 1970, so 25569.5 gives 43200000 ms, local noon.
		long local = Math.round((comDate - EPOCH_DAYS) * DAY);
		// The zone offset is subtracted so that the local wall-clock time becomes a UTC instant.
		return new Date(local - TimeZone.getDefault().getOffset(local));
	}

	static double javaDateToComDate(Date date) {
		long t = date.getTime();
		// This is the inverse of comDateToJavaDate: the offset is added to get local time, which
		// is then turned into days since 1899-12-30.
		return (t + TimeZone.getDefault().getOffset(t)) / (double) DAY + EPOCH_DAYS;
	}
}
