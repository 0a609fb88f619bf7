/*
 * Adapts a ListIterator to the Enumeration interface, forwarding hasMoreElements to hasNext and
 * nextElement to next, moving forward only.
 */
package com.lantelio.jintegra;

import java.util.Enumeration;
import java.util.ListIterator;

/** A ListIterator seen as an Enumeration. */
final class ListIteratorAdapter implements Enumeration {
	private final ListIterator iterator;

	ListIteratorAdapter(ListIterator iterator) {
		this.iterator = iterator;
	}

	public boolean hasMoreElements() {
		return iterator.hasNext();
	}

	public Object nextElement() {
		return iterator.next();
	}
}
