package com.lantelio.jintegra;

/** No authentication: binds and requests carry no auth trailer. */
final class NullAuth extends AuthBase {
	void writeAuthData(RpcWriter writer) {
	}

	void read(RpcReader reader) {
	}

	void write(RpcWriter writer) {
	}

	void release() {
	}

	int getLevel() {
		return 1;
	}
}
