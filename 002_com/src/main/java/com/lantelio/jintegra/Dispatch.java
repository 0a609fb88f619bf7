package com.lantelio.jintegra;

import com.lantelio.spi.Executor;

import java.io.IOException;
import java.io.Serializable;
import java.security.AccessController;
import java.util.Hashtable;
import java.util.Vector;

/** A client proxy for an IDispatch object, and the switches of the runtime. */
public class Dispatch implements Serializable {

	// Alternate flows of the runtime: 0 selects the normal one everywhere.
	static int controlFlag = 0;
	static int flowMode = 0;
	static int flowFlag = 0;
	static int branchFlag = 0;

	static Object buildInfo = BuildInfo.banner;

	private static Executor executor;

	// the runtime installs its executor when first used
	static {
		AccessController.doPrivileged(new SpiThreadManagerAction());
	}

	static Executor getExecutor() {
		return executor;
	}

	static void setExecutor(Executor e) {
		executor = e;
	}

	static void initialize() {
	}

	static void start() {
	}

	static boolean isPollingEnabled() {
		return true;
	}

	static boolean isAsyncRelease() {
		return false;
	}

	/** Native mode runs through the OS's COM libraries, which this pure-Java runtime does not load. */
	static boolean isNativeMode() {
		return false;
	}

	/** Native window code is reachable once the native window system has installed its peers. */
	static boolean isNativeAvailable(boolean load) {
		return CanvasHandleGetter.peers != null;
	}

	// ---- the client proxy

	private transient StdObjRef objRef;
	private transient Uuid iid = WellKnownUuids.IID_IDISPATCH;
	private transient AuthInfo authInfo;
	private transient Hashtable dispIds = new Hashtable();
	private transient ConnectionPointContainer container;
	// {event IID, listener, connection point, cookie} of each subscription
	private transient Vector listeners = new Vector();

	/** An unbound proxy. */
	public Dispatch() {
	}

	/**
	 * A proxy on an object reference (a StdObjRef, another proxy or a RemoteObjRef),
	 * or on a Java object exported for the purpose; an empty iid means IDispatch.
	 */
	public Dispatch(Object obj, String iid) throws IOException {
		if (iid != null && iid.length() != 0) {
			this.iid = new Uuid(iid);
		}
		if (obj instanceof RemoteObjRef) {
			obj = ((RemoteObjRef) obj).getJintegraDispatch();
		}
		if (obj instanceof Dispatch) {
			Dispatch d = (Dispatch) obj;
			authInfo = d.authInfo;
			objRef = d.objRef.iid != null && d.objRef.iid.equals(this.iid) ? d.objRef : d.objRef.queryInterface(this.iid, authInfo);
			if (objRef == null) {
				throw new AutomationException(AutomationException.ERR_80004002);
			}
		} else if (obj instanceof StdObjRef) {
			objRef = (StdObjRef) obj;
		} else {
			objRef = ExportTable.marshalObject(obj, this.iid, null);
		}
	}

	/** Creates the object of class progIdOrClsid (a CLSID) on host, through its activation service. */
	public Dispatch(String progIdOrClsid, String iid, String host, AuthInfo authInfo) throws IOException {
		this.iid = new Uuid(iid);
		this.authInfo = authInfo;
		// no registry maps a ProgID to its class id here: only a class id in its text form is known;
		// an empty one is absent and activates as the nil class id
		if (progIdOrClsid == null || progIdOrClsid.length() != 36 && progIdOrClsid.length() != 0) {
			throw new AutomationException(0x800401F3L);
		}
		Uuid clsid = progIdOrClsid.length() == 0 ? WellKnownUuids.NULL_UUID : new Uuid(progIdOrClsid);
		objRef = OxidResolver.getResolverForHost(host).remoteActivate(clsid, this.iid, authInfo);
	}

	/** Objects running on another machine are not reachable by name from a pure DCOM client. */
	public static Dispatch getActiveObject(String id) throws AutomationException, IOException {
		throw new AutomationException(0x800401E3L);
	}

	public static Dispatch bindUsingMoniker(String moniker) throws AutomationException, IOException {
		throw new AutomationException(0x800401E3L);
	}

	protected String getJintegraVersion() {
		return "" + buildInfo;
	}

	StdObjRef getObjRef() {
		return objRef;
	}

	/** Asks the object for this proxy's interface again, which gives it references of its own. */
	void queryInterface() throws IOException {
		StdObjRef ref = objRef.queryInterface(iid, authInfo);
		if (ref != null) {
			objRef = ref;
		}
	}

	/** Gives the object's references back. */
	public void release() {
		if (objRef != null) {
			objRef.release(authInfo);
		}
	}

	/** The DISPID of a member name (IDispatch::GetIDsOfNames); NoSuchFieldException if the object has none such. */
	public int getDispatchIdOfName(String name) throws NoSuchFieldException, IOException {
		Integer id = (Integer) dispIds.get(name);
		if (id == null) {
			GetIdsOfNames req = new GetIdsOfNames(name);
			objRef.invoke(req, WellKnownUuids.IID_IDISPATCH, authInfo);
			if (req.isFailed()) {
				throw new NoSuchFieldException(name);
			}
			id = new Integer(req.getId());
			dispIds.put(name, id);
		}
		return id.intValue();
	}

	/** IDispatch::Invoke: wFlags 1 method, 2 property get, 4 property put; args in their natural order. */
	public Variant invoke(String name, int dispid, long wFlags, Variant[] args) throws IOException, AutomationException {
		InvokeRequest req = new InvokeRequest(name, dispid, wFlags, args == null ? new Variant[0] : args);
		objRef.invoke(req, WellKnownUuids.IID_IDISPATCH, authInfo);
		if (req.hresult != 0) {
			throw new AutomationException(req.code != 0 ? req.code : req.hresult, req.source, req.description);
		}
		return req.result;
	}

	/** Calls slot vtblIndex of this proxy's interface, as its description marshals it. */
	void vtblInvoke(String methodName, int vtblIndex, Object[] params) throws IOException {
		Marshaller m = new Marshaller(iid, vtblIndex, params);
		m.setUuid(new Uuid());
		m.setVersion(5, 7);
		RpcWriter w = m.buildRequest();
		Request req = new Request(vtblIndex, w.toByteArray(), methodName, null);
		objRef.invoke(req, iid, authInfo);
		m.readOutParams(req.getResponse());
	}

	/** Subscribes listener to the object's events of interface eventIid. */
	public void addListener(String eventIid, Object listener, Object source) throws IOException {
		if (container == null) {
			container = new ConnectionPointContainer(objRef, authInfo);
		}
		ConnectionPoint cp = container.getConnectionPoint(new Uuid(eventIid), authInfo);
		listeners.addElement(new Object[] {eventIid, listener, cp, cp.advise(listener, source, authInfo)});
	}

	public void removeListener(String eventIid, Object listener) throws IOException {
		for (int i = 0; i < listeners.size(); i++) {
			Object[] entry = (Object[]) listeners.elementAt(i);
			if (entry[0].equals(eventIid) && entry[1] == listener) {
				listeners.removeElementAt(i);
				((ConnectionPoint) entry[2]).unadvise((Long) entry[3], listener, authInfo);
				return;
			}
		}
	}

	/** IDispatch::Invoke (opnum 6). */
	static final class InvokeRequest extends Rpc {
		private final String name;
		private final int dispid;
		private final long wFlags;
		private final Variant[] args;
		Variant result;
		long code;
		String source;
		String description;
		long hresult;

		InvokeRequest(String name, int dispid, long wFlags, Variant[] args) {
			this.name = name;
			this.dispid = dispid;
			this.wFlags = wFlags;
			this.args = args;
		}

		String getOperationName() {
			return name;
		}

		int getOpnum() {
			return 6;
		}

		void writeBody(RpcWriter out) throws IOException {
			writeHeader(out);
			boolean put = (wFlags & 12) != 0;
			out.writeInt32(dispid, name, null);
			out.writeUuid(WellKnownUuids.NULL_UUID, null);
			out.writeUInt32(1033, null, null);
			out.writeUInt32(wFlags, null, null);
			out.writeUInt32(out.nextReferentId(), null, null);
			out.writeUInt32(put ? out.nextReferentId() : 0, null, null);
			out.writeUInt32(args.length, null, null);
			out.writeUInt32(put ? 1 : 0, null, null);
			out.writeUInt32(args.length, null, null);
			for (int i = 0; i < args.length; i++) {
				out.writeUInt32(out.nextReferentId(), null, null);
			}
			// rgvarg[0] is the last argument
			for (int i = args.length - 1; i >= 0; i--) {
				out.alignTo(8);
				(args[i] == null ? new Variant(name, 10, AutomationException.ERR_80020004) : args[i]).write(out);
			}
			if (put) {
				out.writeUInt32(1, null, null);
				out.writeInt32(-3, null, null);
			}
			// no by-reference arguments
			out.writeUInt32(0, null, null);
			out.writeUInt32(0, null, null);
			out.writeUInt32(0, null, null);
		}

		void readBody(RpcReader in) throws IOException {
			readResponseHeader(in);
			in.readUnsignedInt(null, null);
			in.readUnsignedInt(null, null);
			result = new Variant(name);
			result.read(in);
			in.readUnsignedInt(null, null);
			in.readUnsignedInt(null, null);
			in.readShort(null, null);
			in.readShort(null, null);
			in.readUnsignedInt(null, null);
			in.readUnsignedInt(null, null);
			code = in.readUnsignedInt(null, null);
			source = in.readBstr(null);
			description = in.readBstr(null);
			in.readBstr(null);
			in.readUnsignedInt(null, null);
			long n = in.readUnsignedInt(null, null);
			if (n != 0) {
				throw new IOException("Unexpected by-reference results: " + n);
			}
			hresult = in.readUnsignedInt(null, null);
		}
	}
}
