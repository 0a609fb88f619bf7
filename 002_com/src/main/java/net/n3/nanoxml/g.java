package net.n3.nanoxml;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/** Bridge for the obfuscated name the licence parser calls: an XML parser, by the JDK's DOM parser. */
public class g {
	private InputSource source;

	public void a(InputSource source) {
		this.source = source;
	}

	/** Parses the input and returns its root element. */
	public Object e() throws Exception {
		return new e(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement());
	}
}
