package net.n3.nanoxml;

/**
 * Bridge for the obfuscated name the licence parser calls: makes a parser
 * over the JDK's XML parser (javax.xml.parsers).
 */
public class q {
	public static g a() {
		return new g();
	}
}
