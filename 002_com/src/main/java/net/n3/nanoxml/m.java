package net.n3.nanoxml;

import java.io.InputStream;

import org.xml.sax.InputSource;

/** Bridge for the obfuscated name the licence parser calls: the input of a parse, with its system id. */
public class m {
	public static InputSource a(String systemId, InputStream in) {
		InputSource source = new InputSource(in);
		source.setSystemId(systemId);
		return source;
	}
}
