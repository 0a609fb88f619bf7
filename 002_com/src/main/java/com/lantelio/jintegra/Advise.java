package com.lantelio.jintegra;

import java.io.IOException;

/** IConnectionPoint::Advise (opnum 5): hands a Java listener to the connection point, which answers a cookie. */
class Advise extends Rpc {
	private final Object listener;
	private StdObjRef objRef;
	private long connectionCookie;
	long result;

	Advise(Object listener) {
		this.listener = listener;
	}

	long getCookie() {
		return connectionCookie;
	}

	/** The reference to the exported listener that was sent. */
	StdObjRef getObjRef() {
		return objRef;
	}

	String getOperationName() {
		return "";
	}

	int getOpnum() {
		return 5;
	}

	void writeBody(RpcWriter out) throws IOException {
		writeHeader(out);
		objRef = ExportTable.marshalObject(listener, WellKnownUuids.IID_IDISPATCH, null);
		out.writeUInt32(out.nextReferentId(), null, null);
		objRef.writeTo(out, WellKnownUuids.IID_IUNKNOWN, false);
	}

	void readBody(RpcReader in) throws IOException {
		readResponseHeader(in);
		connectionCookie = in.readUnsignedInt(null, null);
		result = in.readUnsignedInt(null, null);
		if (result != 0) {
			throw new AutomationException(result);
		}
	}
}
