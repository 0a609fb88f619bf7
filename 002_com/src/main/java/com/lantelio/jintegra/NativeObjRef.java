package com.lantelio.jintegra;

/** A reference handed out by the OS's COM libraries in native mode, which this pure-Java runtime never enters. */
class NativeObjRef extends StdObjRef {
	NativeObjRef(String iid, int flags, long thunk) {
		super(0, 0, null, null);
		this.iid = new Uuid(iid);
	}

	ObjectProxy getObjectProxy() {
		return null;
	}

	/** Native COM is not loaded: there is no result to report. */
	static String initializeCOM(int flags, boolean a, boolean b, boolean c, boolean d, boolean e) {
		return null;
	}
}
