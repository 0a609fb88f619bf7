/*
 * Holds a reference count that callers change in place through add and subtract, with no locking
 * of its own.
 */
package com.lantelio.jintegra;

/** A mutable reference count. */
final class RefCount {
	int count;

	RefCount(int count) {
		this.count = count;
	}

	void add(int n) {
		count += n;
	}

	void subtract(int n) {
		count -= n;
	}

	public String toString() {
		return "" + count;
	}
}
