package com.lantelio.jintegra;

import java.util.Hashtable;

/** The Java proxies that stand for exported objects in native mode, by target object. */
final class ProxyTable {
	static final Hashtable proxies = new Hashtable();

	private ProxyTable() {
	}

	static void remove(Object target) {
		if (target != null) {
			proxies.remove(target);
		}
	}
}
