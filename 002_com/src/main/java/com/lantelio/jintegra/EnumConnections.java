package com.lantelio.jintegra;

/** A client handle on a remote IEnumConnections. */
class EnumConnections {
	final StdObjRef ref;
	final AuthInfo authInfo;

	EnumConnections(StdObjRef ref, AuthInfo authInfo) {
		this.ref = ref;
		this.authInfo = authInfo;
	}
}
