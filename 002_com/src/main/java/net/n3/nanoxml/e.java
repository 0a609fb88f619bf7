package net.n3.nanoxml;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Bridge for the obfuscated name the licence parser calls: an XML element, over a DOM element. */
public class e {
	private final Element element;

	e(Element element) {
		this.element = element;
	}

	/** The element's name. */
	public String c() {
		return element.getTagName();
	}

	/** The element's text. */
	public String o() {
		return element.getTextContent();
	}

	/** The child elements. */
	public Enumeration e() {
		Vector children = new Vector();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				children.addElement(new e((Element) n));
		return children.elements();
	}

	/** The attribute of that name, or the default when the element has none. */
	public String e(String name, String defaultValue) {
		return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
	}
}
