package com.lantelio.jintegra;

/** Hands out the common-header constants; the key only names who asks. */
final class InternalInstanciator {
	private static final CommonHeaderFactory header = new CommonHeaderFactory();

	static Object getObj(Object key) {
		return header;
	}
}
