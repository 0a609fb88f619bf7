package com.lantelio.jintegra;

import java.util.Enumeration;

/**
 * A hashtable keyed by object identity: an exported object is the same export
 * whatever its equals() says. Callers synchronize on the table.
 */
final class JHashtable {
	private HashtableEntry[] table = new HashtableEntry[101];
	private int count;

	private int indexOf(Object key) {
		return (System.identityHashCode(key) & 0x7FFFFFFF) % table.length;
	}

	Object get(Object key) {
		for (HashtableEntry e = table[indexOf(key)]; e != null; e = e.next) {
			if (e.key == key) {
				return e.value;
			}
		}
		return null;
	}

	Object put(Object key, Object value) {
		int index = indexOf(key);
		for (HashtableEntry e = table[index]; e != null; e = e.next) {
			if (e.key == key) {
				Object old = e.value;
				e.value = value;
				return old;
			}
		}
		if (count >= table.length * 3 / 4) {
			rehash();
			index = indexOf(key);
		}
		HashtableEntry e = new HashtableEntry();
		e.key = key;
		e.value = value;
		e.next = table[index];
		table[index] = e;
		count++;
		return null;
	}

	Object remove(Object key) {
		int index = indexOf(key);
		for (HashtableEntry e = table[index], prev = null; e != null; prev = e, e = e.next) {
			if (e.key == key) {
				if (prev == null) {
					table[index] = e.next;
				} else {
					prev.next = e.next;
				}
				count--;
				return e.value;
			}
		}
		return null;
	}

	int size() {
		return count;
	}

	/** The values, over a copy of the buckets so that removals while enumerating are safe. */
	Enumeration elements() {
		HashtableEntry[] copy = new HashtableEntry[count];
		int i = 0;
		for (int b = 0; b < table.length; b++) {
			for (HashtableEntry e = table[b]; e != null; e = e.next) {
				HashtableEntry c = new HashtableEntry();
				c.key = e.key;
				c.value = e.value;
				copy[i++] = c;
			}
		}
		return new HashtableEnumerator(copy, false);
	}

	private void rehash() {
		HashtableEntry[] old = table;
		table = new HashtableEntry[old.length * 2 + 1];
		for (int b = 0; b < old.length; b++) {
			for (HashtableEntry e = old[b], next; e != null; e = next) {
				next = e.next;
				int index = indexOf(e.key);
				e.next = table[index];
				table[index] = e;
			}
		}
	}
}
