/*
 * Represents a 128-bit UUID that is made from the clock and a per-process node, parsed from text,
 * or read from a binary stream, and that can be written back to a binary writer. Each instance has
 * either its binary fields or only its text. Text-only instances get their fields filled in by
 * writeTo when they are first written. Binary instances get their interned text from toString,
 * which the constructors call to compute the hash. Since the text is interned, equals can compare
 * by identity. Static setup builds the shared six-byte node and its hex once, and also chooses
 * between the two text formats.
 */
package com.lantelio.jintegra;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Random;

public final class Uuid {

	private long timeLow;
	private int timeMid;
	private /* unsigned short */ int timeHigh;
	private /* unsigned byte */ int clockHigh;
	private /* unsigned byte */ int clockLow;
	/**
	 * Generated instances share the defaultNode array itself, so toString and oldToString can test
	 * identity and reuse defaultNodeHex. This field stays null for instances built from text until
	 * writeTo parses it.
	 */
	private int[/* unsigned byte */] node = null; // Not cloned, not modified.

	/**
	 * Like Object.hashCode().
	 */
	private int hash;	

	/**
	 * Each entry holds 0..255. If the local address has only 4 bytes, entries 4 and 5 stay 0.
	 */
	private static /* unsigned byte */ int[] defaultNode = new int[6];

	/**
	 * Twelve lowercase hex digits, two per byte of defaultNode, built once in the static block.
	 */
	private static String defaultNodeHex;

/**
 * Parses the hex digits between first and last.
 */
private static int parseHex(String uuid, int first, int last) {
	// first is inclusive and last is exclusive. Text that is not hex throws NumberFormatException.
	return Integer.parseInt (uuid.substring(first, last), 16);
}

static {
	byte[] nodeBytes = null;
	
	try {
		// An address longer than six bytes is cut to its first six by the loop below. If any
		// Throwable occurs, the node is six random bytes instead.
		nodeBytes = InetAddress.getLocalHost().getAddress();
	} catch(Throwable th) {
		Log.logInfo (ErrorMessages.translate (ErrorMessages.CANNOT_GENERATE_UUIDS_USING_IP_ADDRESS, th));
		nodeBytes = new byte[6];
		new Random().nextBytes(nodeBytes); 
	}
	for(int i = 0; i < nodeBytes.length; i++) {
		if(i >= 6) break;
		defaultNode[i] = nodeBytes[i] & 0xFF;
	}
	
	StringBuffer hex = new StringBuffer();
	for(int i = 0; i < defaultNode.length; i++) {
		// Bytes below 16 get a leading zero, so every byte gives exactly two digits, for example
		// 10 becomes "0a".
		hex.append(defaultNode[i] < 16 ? "0" : "");
		hex.append(Integer.toHexString ( defaultNode[i] & 0xFF ));
	}
	defaultNodeHex = hex.toString();
	useOldFormat = false;
	useOldFormat = SystemSettings.useOldUuidFormat();
}

/**
 * Parses a UUID from its text form.
 */
public Uuid(String uuid) {
	// The text field's "= null" initializer runs before this body, so the assignment here is kept.
	// Only the text is set, so binary fields wait for writeTo.
	text = uuid.toLowerCase().intern();
	hash = text.hashCode();
}


/**
 * Reads a UUID in its marshalled form.
 */
Uuid(RpcReader reader) throws IOException {
	// The read order must match the write order in writeTo: 4-byte timeLow, two 2-byte fields, two
	// single bytes, then six node bytes.
	timeLow = reader.readUnsignedInt(null, null);
	timeMid = reader.readUnsignedShort(null, null);
	timeHigh = reader.readUnsignedShort(null, null);
	clockHigh = reader.readUnsignedByte(null, null);
	clockLow = reader.readUnsignedByte(null, null);
	byte[] temp = new byte[6];
	reader.readFully(temp, null);
	ByteArrayInputStream in = new ByteArrayInputStream(temp);
	node = new int[6];
	for (int i = 0; i < 6; ++i) {
		node[i] = in.read();
	}
	hash = toString().hashCode();
}


/**
 * Reads a UUID from a data stream.
 */
Uuid(DataInputStream in) throws IOException {
	// Masking with 0xFFFFFFFFL keeps the 32 bits unsigned, so a negative int such as -1 becomes
	// 4294967295.
	timeLow = in.readInt() & 0xFFFFFFFFL;
	timeMid = in.readUnsignedShort();
	timeHigh = in.readUnsignedShort();
	clockHigh = in.readUnsignedByte();
	clockLow = in.readUnsignedByte();
	node = new int[6];
	for (int i = 0; i < 6; ++i) {
		node[i] = /*unsigned*/ in.read();
	}
	hash = toString().hashCode();
}

/**
 * Returns the marshalled bytes of the UUID given as text.
 */
static byte[] parseBytes(String uuid) throws IOException {
	return (new Uuid(uuid)).getBytes();
}

/* Cache the marshaled bytes for this Uuid. */
byte[] cachedBytes;

/**
 * The bytes are built once through writeTo and cached, and later calls return the same array.
 */
byte[] getBytes() throws IOException {
	if(cachedBytes==null) {
		RpcWriter w = new RpcWriter(true, null);
		writeTo(w);
		cachedBytes = w.takeBytes();
	}
	return cachedBytes;
}

/**
 * Used to ensure two UUIDs created in the same millisecond are different.
 */
private static Object lock = new Object();

/**
 * Together with lock, used to ensure two UUIDs created in the same millisecond are different.
 */
private static int counter = 0;

public Uuid() {
	long timeMillis;
	int sequence;

	timeMillis = System.currentTimeMillis();
	synchronized (lock) {
		// The sequence runs 0..16383 and then starts again at 1, so it fits in the 14 bits split
		// over clockLow and clockHigh.
		if (counter >= 16384) counter = 1;
		sequence = counter++;
	}
	// The millisecond time is split into its low 32 bits, the next 16 bits and the next 12 bits.
	// Setting 0x1000 then puts 1 in the top four bits of timeHigh.
	timeLow = (timeMillis & 0x00000000FFFFFFFFL);
	timeMid = (int)((timeMillis >>> 32) & 0x000000000000FFFFL);
	timeHigh = (int)((timeMillis >>> 48) & 0x0000000000000FFFL);
	/* Set the version bits. */
	timeHigh |= 0x1000;
	clockLow = sequence & 0x000000FF; /* unsigned byte */
	// Worked example: sequence 300 (0x12C) gives clockLow 0x2C and clockHigh 0x01. After OR-ing in
	// 0x50, clockHigh is 0x51.
	clockHigh = (sequence >>> 8) & 0x0000003F; /* unsigned byte */
	/* Set the reserved clock bits. */
	clockHigh |= 0x50;
	node = defaultNode; // Not cloned, not modified.
	hash = toString().hashCode();
}

/**
 * Interned text form.
 */
private String text = null;

/*private*/ static boolean useOldFormat;

/**
 * Turns each field into hex with Long/Integer.toHexString, adjusts it by its digit count, and
 * appends the results in field order. The result is interned and cached in text.
 */
public String oldToString() {
	if(text != null)
		return text;

	StringBuffer out = new StringBuffer(36);

	StringBuffer timeLowBuffer = new StringBuffer(Long.toHexString(timeLow));
	switch(timeLowBuffer.length()) {
		default: break;
		case 1: timeLowBuffer.insert(0, decodeString("")); break;
		case 2: timeLowBuffer.insert(0, decodeString("")); break;
		case 3: timeLowBuffer.insert(0, decodeString("")); break;
		case 4: timeLowBuffer.insert(0, decodeString("")); break;
		case 5: timeLowBuffer.insert(0, decodeString("")); break;
		case 6: timeLowBuffer.insert(0, decodeString("")); break;
		case 7: timeLowBuffer.insert(0, ""); break;
	}
	out.append(timeLowBuffer.append("").toString());
	
	StringBuffer timeMidBuffer = new StringBuffer(Integer.toHexString(timeMid));
	switch(timeMidBuffer.length()) {
		default: break;
		case 1: timeMidBuffer.insert(0, decodeString("")); break;
		case 2: timeMidBuffer.insert(0, decodeString("")); break;
		case 3: timeMidBuffer.insert(0, ""); break;
	}
	out.append(timeMidBuffer.append("").toString());

	StringBuffer timeHighBuffer = new StringBuffer(Integer.toHexString(timeHigh));
	switch(timeHighBuffer.length()) {
		default: break;
		case 1: timeHighBuffer.insert(0, decodeString("")); break;
		case 2: timeHighBuffer.insert(0, decodeString("")); break;
		case 3: timeHighBuffer.insert(0, ""); break;
	}
	out.append(timeHighBuffer.append("").toString());

	StringBuffer clockHighBuffer = new StringBuffer(Integer.toHexString(clockHigh));
	switch(clockHighBuffer.length()) {
		default: break;
		case 1: clockHighBuffer.insert(0, "");
	}
	out.append(clockHighBuffer);

	StringBuffer clockLowBuffer = new StringBuffer(Integer.toHexString(clockLow));
	switch(clockLowBuffer.length()) {
		default: break;
		case 1: clockLowBuffer.insert(0, "");
	}
	out.append(clockLowBuffer.append("").toString());

	if (node == defaultNode) {
		out.append(defaultNodeHex);
	}
	else {
		for(int i = 0; i < node.length; i++) {
			out.append(node[i] < 16 ? "" : "");
			out.append(Integer.toHexString( node[i] & 0xFF ));
		}
	}
	text = out.toString().intern();
	return text;
}


/**
 * Returns the interned text form, building it on first use.
 */
public String toString() {
	if(text != null)
		return text;

	if(useOldFormat) {
		return oldToString();
	}

	// The template supplies the dashes and leading zeros. Each section is right-aligned by copying
	// its digits so that they end at the section's end offset.
	char[] out = "00000000-0000-0000-0000-000000000000".toCharArray();

	// Build the UUID one section at a time.

	// Time low section.	
	char[] timeLowBuffer = Long.toHexString(timeLow).toCharArray();
	// Example: timeLow 0x1a2b gives "1a2b", which is copied to offset 8 - 4 = 4 and fills chars
	// 4..7, so chars 0..3 keep the template's zeros.
	System.arraycopy( timeLowBuffer, 0, out, 8 - timeLowBuffer.length, timeLowBuffer.length );

	// Time mid section.
	char[] timeMidBuffer = Integer.toHexString(timeMid).toCharArray();
	System.arraycopy( timeMidBuffer, 0, out, 13 - timeMidBuffer.length, timeMidBuffer.length );
	
	// Time high section.
	char[] timeHighBuffer = Integer.toHexString(timeHigh).toCharArray();
	System.arraycopy( timeHighBuffer, 0, out, 18 - timeHighBuffer.length, timeHighBuffer.length );

	// Clock high section.
	char[] clockHighBuffer = Integer.toHexString(clockHigh).toCharArray();
	System.arraycopy( clockHighBuffer, 0, out, 21 - clockHighBuffer.length, clockHighBuffer.length );

	// Clock low section.
	char[] clockLowBuffer = Integer.toHexString(clockLow).toCharArray();
	System.arraycopy( clockLowBuffer, 0, out, 23 - clockLowBuffer.length, clockLowBuffer.length );

	// Node section.
	if(node == defaultNode) {
		char[] defaultNodeHexBuffer = defaultNodeHex.toCharArray();
		// The node digits fill chars 24..35, the last twelve characters of the template.
		System.arraycopy( defaultNodeHexBuffer, 0, out, 24, defaultNodeHexBuffer.length );
	}
	else {
		StringBuffer nodeBuffer = new StringBuffer();
		for(int i = 0; i < node.length; i++) {
			nodeBuffer.append(node[i] < 16 ? "0" : "");
			nodeBuffer.append(Integer.toHexString( node[i] & 0xFF ));
		}
		char[] nodeBytes = nodeBuffer.toString().toCharArray();
		System.arraycopy( nodeBytes, 0, out, 24, nodeBytes.length );
	}
	text = new String(out).intern();

	return text;
}


/**
 * A text-only instance has its fields parsed from fixed offsets first: 0..7, 9..12, 14..17,
 * 19..20, 21..22, then two chars per node byte from 24.
 */
final void writeTo(RpcWriter writer) throws IOException {
	if (node == null) {
		timeLow = Long.valueOf( text.substring( 0, 8 ), 16 );
		timeMid = parseHex( text, 9, 13 );
		timeHigh = parseHex( text, 14, 18 );
		clockHigh = parseHex( text, 19, 21 );
		clockLow = parseHex( text, 21, 23 );
		node = new int[6];
		for( int i = 0; i < node.length; i++ ) {
			node[i] = parseHex( text, 24 + i * 2, 24 + i * 2 + 2 );
		}
	}
	writer.writeUInt32Aligned(timeLow, null, null);
	writer.writeInt16Aligned(timeMid, null, null);
	writer.writeInt16Aligned(timeHigh, null, null);
	writer.writeByteAligned(clockHigh, null, null);
	writer.writeByteAligned(clockLow, null, null);
	for(int i = 0; i < node.length; i++)
		writer.writeByteAligned(node[i], null, null);
}


/**
 * Every constructor sets this from the lowercase text form, so equal UUIDs have equal hashes.
 */
public int hashCode() {
	return hash;
}

/**
 * Text from the String constructor is lowercased but otherwise kept as given, so it equals a
 * binary instance only if the two texts match character for character.
 */
public boolean equals(Object obj) {
	// The texts are interned, so identity comparison suffices.
	return obj instanceof Uuid && ((Uuid) obj).text == this.text;
}

/**
 * XORs each character with one of five values chosen by its index modulo 5. Applying it twice
 * gives back the input.
 */
private static String decodeString(String b) {
	char[]out = b.toCharArray();
	for(int i = 0, n = out.length; i < n; i++) {
		out[i] ^= 
			(i%5==0) ? 55 : (i%5==1) ? 47 : (i%5==2) ? 24 : (i%5==3) ? 120 : 62;
	}
	return new String(out);
}

}
