package com.lantelio.jintegra;

import java.io.IOException;

/** The exported IEnumConnections of a connection point: the sinks of its registry, one enumeration per IPID. */
final class EnumConnectionsProxy {
	private final DispatchRegistry registry;

	EnumConnectionsProxy(DispatchRegistry registry) {
		this.registry = registry;
	}

	int fetch(Uuid key, long[] ids, StdObjRef[] refs) throws IOException {
		return registry.enumerateRefs(key, ids, refs);
	}

	void close(Uuid key) {
		registry.endEnumeration(key);
	}
}
