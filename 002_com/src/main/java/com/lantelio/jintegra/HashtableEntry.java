package com.lantelio.jintegra;

/** One entry of a JHashtable bucket chain. */
final class HashtableEntry {
	Object key;
	Object value;
	HashtableEntry next;
}
