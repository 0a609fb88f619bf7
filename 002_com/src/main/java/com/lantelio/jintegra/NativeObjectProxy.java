package com.lantelio.jintegra;

/** The proxies of native mode, which this pure-Java runtime never enters: there are none. */
final class NativeObjectProxy {
	private NativeObjectProxy() {
	}

	static ObjectProxy proxyFor(Object target) {
		return (ObjectProxy) ProxyTable.proxies.get(target);
	}

	static long thunkFor(Object target, String iid) {
		return 0;
	}
}
