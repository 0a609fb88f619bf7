package com.lantelio.jintegra;

import java.io.IOException;

/**
 * A reference to a COM interface of an object (OBJREF with its STDOBJREF and
 * string bindings), and the client handle that calls, counts and releases it.
 */
class StdObjRef {
	private static final long SIGNATURE = 0x574f454dL;
	private static final int REFS_HANDED_OUT = 5;

	long flags;
	int cPublicRefs = REFS_HANDED_OUT;
	long oxid;
	long oid;
	Uuid ipid;
	Uuid iid;
	ObjRefBindings bindings;

	// an error object (custom OBJREF) carries these instead
	private AutomationException error;

	private RemObjectExporter exporter;
	private boolean released;

	/** A reference to an object exported by this JVM. */
	StdObjRef(long oid, long oxid, ObjRefBindings bindings, Uuid ipid) {
		this.oid = oid;
		this.oxid = oxid;
		this.bindings = bindings;
		this.ipid = ipid;
	}

	/** An MInterfacePointer: count, conformance, then the OBJREF. */
	StdObjRef(boolean unused, RpcReader in) throws IOException {
		this(unused, true, in);
	}

	/** An MInterfacePointer, with or without its conformance count. */
	StdObjRef(boolean unused, boolean withCount, RpcReader in) throws IOException {
		long size = in.readUnsignedInt(null, null);
		if (withCount) {
			in.readUnsignedInt(null, null);
		}
		if (size < 0 || size > Math.max(in.available(), 0x10000)) {
			throw new IOException("Invalid OBJREF size: " + size);
		}
		byte[] data = new byte[(int) size];
		in.readBytes(data, null);
		RpcReader r = in.fromBytes(data);
		if (r.readUnsignedInt(null, null) != SIGNATURE) {
			throw new IOException(ErrorMessages.OBJREF_SIG_NOT_FOUND);
		}
		long kind = r.readUnsignedInt(null, null);
		iid = r.readUuid(null, null);
		if (kind == 4) {
			readCustom(r);
		} else {
			readStd(r);
			bindings = new ObjRefBindings(r);
		}
	}

	/** A bare STDOBJREF, as a RemQueryInterface result carries it. */
	StdObjRef(RpcReader in) throws IOException {
		readStd(in);
	}

	private void readStd(RpcReader r) throws IOException {
		flags = r.readUnsignedInt(null, null);
		cPublicRefs = (int) r.readUnsignedInt(null, null);
		oxid = r.readInt64(null, null);
		oid = r.readInt64(null, null);
		ipid = r.readUuid(null, null);
	}

	// The error object: code, source and description
	private void readCustom(RpcReader r) throws IOException {
		r.readUuid(null, null);
		r.readUnsignedInt(null, null);
		r.readUnsignedInt(null, null);
		long code = r.readUnsignedInt(null, null);
		String source = r.readBstr(null);
		String description = r.readBstr(null);
		error = new AutomationException(source, description, code);
	}

	int getCPublicRefs() {
		return cPublicRefs;
	}

	ObjRefBindings getBindings() {
		return bindings;
	}

	/** Writes this reference as an MInterfacePointer for the interface iid. */
	void writeTo(RpcWriter out, Uuid iid, boolean unused) throws IOException {
		RpcWriter w = new RpcWriter(true, null);
		w.writeUInt32(SIGNATURE, null, null);
		w.writeUInt32(1, null, null);
		w.writeUuid(iid == null ? this.iid : iid, null);
		writeTo(w);
		if (bindings == null) {
			w.writeUInt32(0, null, null);
		} else {
			bindings.writeTo(w);
		}
		byte[] data = w.toByteArray();
		out.writeUInt32(data.length, null, null);
		out.writeUInt32(data.length, null, null);
		out.writeBytes(data, 0, data.length, null);
	}

	/** Writes the STDOBJREF. */
	void writeTo(RpcWriter w) throws IOException {
		w.writeUInt32(flags, null, null);
		w.writeUInt32(cPublicRefs, null, null);
		w.writeInt64Aligned(oxid, null, null);
		w.writeInt64Aligned(oid, null, null);
		w.writeUuid(ipid, null);
	}

	/** Writes an AutomationException as the error object of an ORPCTHAT, padded to 8 bytes. */
	static void writeErrorCustomObjRef(RpcWriter out, AutomationException e) throws IOException {
		RpcWriter w = new RpcWriter(true, null);
		w.writeUInt32(SIGNATURE, null, null);
		w.writeUInt32(4, null, null);
		w.writeUuid(WellKnownUuids.IID_IUNKNOWN, null);
		w.writeUuid(WellKnownUuids.NULL_UUID, null);
		w.writeUInt32(0, null, null);
		w.writeUInt32(0, null, null);
		w.writeUInt32(e.getCode(), null, null);
		w.writeBstr(e.getSource() == null ? "" : e.getSource(), null);
		w.writeBstr(e.getDescription() == null ? "" : e.getDescription(), null);
		w.alignTo(4);
		int pad = (8 - (w.position() + 4) % 8) % 8;
		for (int i = 0; i < pad; i++) {
			w.writeByte(0, null, null);
		}
		byte[] data = w.toByteArray();
		out.writeUInt32(data.length, null, null);
		out.writeBytes(data, 0, data.length, null);
	}

	AutomationException toAutomationException() {
		return error != null ? error : new AutomationException(0x80004005L);
	}

	/** The Java object this reference points at, when it was exported by this JVM; else null. */
	Object getTarget() {
		if (oxid != ExportTable.getStartTime() || ipid == null) {
			return null;
		}
		BridgeObjectProxy p = ExportTable.lookupIpid(ipid);
		return p == null ? null : p.targetObject;
	}

	Object getLocalObject() {
		return getTarget();
	}

	/** Joins a reference obtained through an exporter (RemQueryInterface) to it. */
	void attach(ObjRefBindings bindings, RemObjectExporter exporter, Uuid iid) {
		this.bindings = bindings;
		this.iid = iid;
		this.exporter = exporter;
		exporter.addRef(ipid, oid, cPublicRefs);
	}

	private synchronized RemObjectExporter exporter(AuthInfo auth) throws IOException {
		if (exporter == null) {
			exporter = OxidResolver.getResolver(bindings, auth).getOxidEntry(oxid);
			exporter.addRef(ipid, oid, cPublicRefs);
		}
		return exporter;
	}

	void invoke(Rpc req, Uuid iid, AuthInfo auth) throws IOException {
		exporter(auth).invokeRemote(ipid, req, iid, auth);
	}

	/** Another interface of the same object, or null if it has none such. */
	StdObjRef queryInterface(Uuid iid, AuthInfo auth) throws IOException {
		Object local = getTarget();
		if (local != null) {
			return ExportTable.marshalObject(local, iid, auth);
		}
		return exporter(auth).queryInterface(ipid, iid, auth);
	}

	/** A reference to hand on to another party, with references of its own. */
	StdObjRef marshal(Uuid iid, AuthInfo auth) throws IOException {
		Object local = getTarget();
		if (local != null) {
			return ExportTable.marshalObject(local, iid, auth);
		}
		StdObjRef ref = iid == null || iid.equals(this.iid) ? this : queryInterface(iid, auth);
		if (ref == null) {
			return null;
		}
		ref.exporter(auth).addRefRemote(ref.ipid, ref.oid, REFS_HANDED_OUT, auth);
		StdObjRef copy = new StdObjRef(ref.oid, ref.oxid, ref.bindings, ref.ipid);
		copy.iid = ref.iid;
		return copy;
	}

	StdObjRef forInterface(Uuid iid, AuthInfo auth) throws IOException {
		return marshal(iid, auth);
	}

	/** Gives the references held back to the object's exporter. */
	void release(AuthInfo auth) {
		synchronized (this) {
			if (released || getTarget() != null) {
				return;
			}
			released = true;
		}
		try {
			exporter(auth).releaseRemote(ipid, oid, cPublicRefs, false, auth);
		} catch (IOException e) {
			Log.logInfo("" + e);
		}
	}

	String describe() {
		return toString();
	}

	public String toString() {
		return "OBJREF(oxid=" + Long.toHexString(oxid) + ", oid=" + Long.toHexString(oid) + ", ipid=" + ipid
				+ ", refs=" + cPublicRefs + ", " + bindings + ")";
	}
}
