package com.lantelio.jintegra;

/** The causality id of the incoming call that the current thread serves. */
final class AdviseRegistry {
	private static final ThreadLocal current = new ThreadLocal();

	private AdviseRegistry() {
	}

	static void attach(Uuid callerId) {
		current.set(callerId);
	}

	static void detach() {
		current.set(null);
	}

	static Object currentUuid() {
		return current.get();
	}
}
