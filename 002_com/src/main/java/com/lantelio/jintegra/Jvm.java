package com.lantelio.jintegra;

import java.util.Hashtable;

/** A Java VM known to the COM side by an id; the context of objects that live as long as it does. */
final class Jvm {
	private static final Hashtable jvms = new Hashtable();
	private static Jvm current;

	final String id;

	private Jvm(String id) {
		this.id = id;
	}

	static synchronized Jvm register(String id) {
		Jvm jvm = new Jvm(id);
		jvms.put(id, jvm);
		current = jvm;
		return jvm;
	}

	static Jvm lookup(String id) {
		return (Jvm) jvms.get(id);
	}

	static Jvm current() {
		return current;
	}
}
