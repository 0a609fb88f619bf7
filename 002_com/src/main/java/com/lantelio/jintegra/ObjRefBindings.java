/*
 * Holds an object reference's string bindings (type code and text) and security bindings
 * (authentication service, authorization service, principal) in fixed-size parallel arrays. They
 * are filled by reading an RpcReader record or through the add methods, and writeTo serializes
 * them back. A name-type string becomes bindingName, with a set port appended as [port];
 * getHostName and getPort split that suffix off again. Equality and hashing use bindingName alone.
 * rewind and nextName step through the name-type strings with a shared cursor.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.io.Serializable;

/**
 * A group of string and security bindings.
 */
final class ObjRefBindings implements Serializable {

	static final int MAX_PORT = 65535;
	static final int TYPE_CLSID	= 0x0004;
	/**
	 * TYPE_NAME is the only type code the code here compares against.
	 */
	static final int TYPE_NAME = 0x0007;
	static final int TYPE_AUTH = 0x0008;
	static final int TYPE_SECURITY = 0x000C;
	static final int TYPE_ACL = 0x0012;
	static final int DECIMAL_BASE = 10;
	static final int TYPE_PORT = 0x000E;
	static final int TYPE_TOWER = 0x000D;

	/** Capacity of the string and security binding arrays. */
	private static final int MAX_BINDINGS = 0xff;
	static final int HASH_PRIME = 31;

	/**
	 * Name with an optional [port] suffix; the matching string binding keeps the raw value.
	 */
	private String   bindingName;
	private String[] stringValues;
	private int[]    stringTypes;
	private int      stringCount;
	private String[] securityPrincipals;
	private int[]    securityAuthzSvcs;
	private int[]    securityAuthnSvcs;
	private int      securityCount;
	/**
	 * -1 means no port has been set.
	 */
	private int      port;
	/**
	 * Index of the last name binding returned by nextName; -1 after rewind so the scan starts at
	 * slot 0.
	 */
	private int      cursor;

	private String   cachedString;

	public String toString() {
		// Built on the first call and reused, so bindings added after that do not show up in the
		// text.
		if (cachedString != null) return cachedString;

		cachedString  = xorString("");
		for (int i = 0; i < stringCount; i++) {
			if (i != 0) cachedString = cachedString + xorString("");
			cachedString = cachedString 
					+ xorString("") + Integer.toHexString(stringTypes[i]) 
					+ xorString("") + stringValues[i]
					+ "";
		}
		cachedString = cachedString + xorString("");
		
		for (int i = 0; i < securityCount; i++) {
			if (i != 0) cachedString = cachedString + xorString("");
			cachedString = cachedString 
					+ xorString("") + Integer.toHexString(securityAuthnSvcs[i])
					+ xorString("") + Integer.toHexString(securityAuthzSvcs[i])
					+ xorString("") + securityPrincipals[i]
					+ "";
		}
		cachedString = cachedString + "";
		return cachedString;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ObjRefBindings)) return false;
		ObjRefBindings bindings = (ObjRefBindings) obj;
		// Two bindings with null names are equal; the binding arrays are not compared.
		return bindingName == null ? bindings.bindingName == null : bindingName.equals(bindings.bindingName);
	}

	public int hashCode() {
		return bindingName.hashCode();
	}

	void rewind() {
		cursor = -1; 
	}
	
	/**
	 * Advances to the next string binding of the name type and returns its part
	 * before the delimiter.
	 *
	 * @return name, or null when no further name binding exists
	 */
	String nextName() {
    	// Moves past the previous match so repeated calls return successive name bindings.
    	cursor++;
		while (true) {
			// Bounded by the array capacity, not stringCount; unused slots keep type 0 and never
			// match TYPE_NAME.
			if (cursor >= stringValues .length) return null; 
			if (stringTypes[cursor] == TYPE_NAME) break;
			cursor++;
		}
		String name = stringValues[cursor];
		int index = name.indexOf("[");
		if (index == -1) return name;
    	// Example: "srv[135]" gives "srv".
    	return name.substring(0, index);
 	}

	String getName() {
		return bindingName;
	}
	
	/**
	 * Returns the binding name up to the delimiter, if any.
	 *
	 * @return host name
	 */
	String getHostName() {
		if (bindingName == null ) return null; 
    	int index = bindingName.indexOf("[");
		if (index == -1) return bindingName;
		else return bindingName.substring(0, index);
	}

	void setPort(int port) {
		this.port = port;
		if (bindingName == null) return;
    	int index = bindingName.indexOf("[");
		// Appends only when the name has no bracket yet; if it already has one, the port field
		// changes but the name keeps its own port, which getPort prefers. Example: "srv" with port
		// 1234 becomes "srv[1234]".
		if (index == -1 && this.port != -1) 
			bindingName = bindingName + ("[" + this.port) + "]";
	}

	/**
	 * Returns the port parsed from the binding name, or the port that was set
	 * when the name carries none.
	 *
	 * @return port number
	 */
	int getPort() {
		int start = bindingName.indexOf("[");
		if (start == -1) {
			// With no suffix and no port set there is nothing to return, so it fails with the
			// binding text in the message.
			if (this.port == -1) throw new RuntimeException(xorString("") + this);
			else return this.port;
		}
		int end = bindingName.indexOf("]");
		// Example: for "srv[1234]" start is 3 and end is 8, so substring(4, 8) parses to 1234.
		return Integer.parseInt(bindingName.substring(start + 1, end));
	}

	/**
	 * Default constructor
	 */

	ObjRefBindings() {
		super();
		port           = -1;
		cursor         = -1;
		stringCount    = 0;
		stringTypes    = new int[MAX_BINDINGS];
		stringValues   = new String[MAX_BINDINGS];

		securityCount		= 0;
		securityAuthnSvcs	= new int[MAX_BINDINGS];
		securityAuthzSvcs	= new int[MAX_BINDINGS];
		securityPrincipals  = new String[MAX_BINDINGS];		
	}

	void addSecurityBinding(int authnSvc, int authzSvc, String principal) {
		// Callers must stay below MAX_BINDINGS entries; past that the array store throws
		// ArrayIndexOutOfBoundsException.
		securityAuthnSvcs [securityCount] = authnSvc;
		securityAuthzSvcs [securityCount] = authzSvc;
		securityPrincipals[securityCount++] = principal;
	}

	void addStringBinding(int type, String value) {
		if (type == ObjRefBindings.TYPE_NAME) {
			// Each name-type call replaces bindingName, so the last one wins, unlike the reader
			// constructor, which keeps the first; the port suffix goes only on bindingName.
			bindingName = value;
			if (bindingName.indexOf("[") == -1 && this.port != -1)
				bindingName = bindingName + ("[" + this.port) + "]";
		}
		stringTypes [stringCount  ] = type;
		stringValues[stringCount++] = value;
	}	

	ObjRefBindings(RpcReader reader) throws IOException {
		super();
		
		port         = -1;
		cursor       = -1;
		stringCount  = 0;
		stringTypes  = new int[MAX_BINDINGS];
		stringValues = new String[MAX_BINDINGS];

		securityCount     = 0;
		securityAuthnSvcs = new int[MAX_BINDINGS];
		securityAuthzSvcs = new int[MAX_BINDINGS];
		securityPrincipals = new String[MAX_BINDINGS];
		
		reader.expectTag(xorString(""));

		// Both counts are doubled below, so they measure 16-bit units.
		int bindingLength    = reader.readUnsignedShort(xorString(""), xorString(""));
		int stringBindings   = reader.readUnsignedShort(xorString(""), xorString(""));

		// end positions of the string and security binding sections
		int stringsEnd         = reader.position() + stringBindings * 2 - 3;
		// Example: at position 100 with stringBindings 10, stringsEnd is 117 and the loop below
		// runs while the position is under 115.
		int securityEnd        = reader.position() + bindingLength * 2 - 2;

		// get the string bindings
		while (reader.position() < stringsEnd - 2) {
			reader.expectTag(xorString(""));
			stringTypes [stringCount] = reader.readUnsignedShort(xorString(""), xorString(""));
			stringValues[stringCount] = reader.readWideCString(xorString(""));

			// Only the first name binding sets bindingName and the cursor, so nextName skips it
			// until rewind is called.
			if (stringTypes[stringCount] == TYPE_NAME && bindingName == null) {
				cursor = stringCount;
				bindingName = stringValues[stringCount];
				if (bindingName.indexOf("[") == -1 && this.port != -1) 
					bindingName = bindingName + ("[" + this.port) + "]";
			}
			
			// Counting the 255th entry throws, even though its slot was already filled.
			if (++stringCount == MAX_BINDINGS)
				throw new RuntimeException(ErrorMessages.TOO_MANY_STRING_BINDINGS);

			reader.endRecord();
		}
		
		// end of strings encoding marker
		reader.readUnsignedShort(xorString(""), xorString(""));

		// next security binding encoded
		while (reader.position() < securityEnd - 2) {
			reader.expectTag(xorString(""));
			securityAuthnSvcs[securityCount] = reader.readUnsignedShort(xorString(""), xorString(""));
			securityAuthzSvcs[securityCount] = reader.readUnsignedShort(xorString(""), xorString(""));
			securityPrincipals[securityCount] = reader.readWideCString(xorString(""));

			if (++securityCount == MAX_BINDINGS)
				throw new RuntimeException(ErrorMessages.TOO_MANY_SECURITY_BINDINGS);

			reader.endRecord();
		}
		
		// end of security bindings marker
		reader.readUnsignedShort(xorString(""), xorString(""));

		reader.endRecord();
	}
	
	int getByteLength() {
		int byteLength = 4; // offsets and lengths
		// Example: one string "ab" and one principal "x" give 4 + (1+2+1) + (2+1+1) = 12.
		for (int i = 0; i < stringCount; i++) {
			byteLength = byteLength + 1 + stringValues[i].length() + 1;// + extra zero byte 
		}
		
		for (int i = 0; i < securityCount; i++) {
			// security principal length as word + padded zero byte
			byteLength = byteLength + (2 + securityPrincipals[i].length() + 1);
		}
		// no extra padding

		return byteLength;
	}
	
	private int getStringBindingsLength() {
		int stringBindingsLength = 0;
		for (int i = 0; i < stringCount; i++) {
			stringBindingsLength = stringBindingsLength + 1 + stringValues[i].length() + 1;
		}
		// Adds one for the terminating marker; one string "ab" gives 5.
		stringBindingsLength = stringBindingsLength + 1;
		return stringBindingsLength;
	}

	void writeTo(RpcWriter writer) throws IOException {
		writer.writeTag(xorString(""));

		// With no string bindings the short form is written and any security bindings are left
		// out.
		if (stringCount == 0) {
			// no bindings, so special short form
			writer.writeUInt32(0L, xorString(""), xorString(""));
			
			writer.endRecord();
			return;
		}		
		
		// The header lengths come from getByteLength and getStringBindingsLength, so they follow
		// the character counts of the stored values.
		writer.writeInt16Aligned(getByteLength() - 2, xorString(""), xorString(""));
		writer.writeInt16Aligned(getStringBindingsLength(), xorString(""), xorString(""));
		
		for (int i = 0; i < stringCount; i++) {
			writer.writeTag(xorString(""));

			writer.writeInt16Aligned(stringTypes[i], xorString(""), xorString(""));
			// The appended NUL terminates each value within its record.
			writer.writeWideString(stringValues[i] + "\0", xorString(""));

			writer.endRecord();
		}
	
		// final 2 byte zero marker
		writer.writeInt16Aligned(0, xorString(""), xorString(""));

		for (int i = 0; i < securityCount; i++) {
			writer.writeTag(xorString(""));
		
			writer.writeInt16Aligned(securityAuthnSvcs[i], xorString(""), xorString(""));
			writer.writeInt16Aligned(securityAuthzSvcs[i], xorString(""), xorString(""));
			writer.writeWideString(securityPrincipals[i] + "\0", xorString(""));
		
			writer.endRecord();
		}
		
		// final 2 byte zero marker
		writer.writeInt16Aligned(0, xorString(""), xorString(""));

		writer.endRecord();
	}
    
        /**
         * XORs each character with a five-entry mask cycled by position; applying it twice
         * restores the input.
         */
        private static String xorString(String s) {
            char[] chars = s.toCharArray();
            char[] mask = {60, 25, 105, 121, 42};
            for (int idx = 0; idx < chars.length; idx++) {
            	chars[idx] ^= mask [idx % 5];
            }
            return new String(chars);
        }    
}
