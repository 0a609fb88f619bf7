package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executable;
import com.lantelio.spi.Executor;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Records information about the objects that have been exported to
 * the DCOM world.
 *
 */
class ExportTable implements Executable {

	/* Records exported BridgeObjectProxies by OID */
	private static Hashtable	objectsById = new Hashtable();

	/* Records all exported BridgeObjectProxies by IPID */
	private static Hashtable	objectsByIpid = new Hashtable();

	static String describeTables()
	{
		return decode("") + objectsById.size() +
			decode("") + objectsByIpid.size();
	}

	static void printTableSizes(PrintStream out)
	{
		out.println(decode("") + objectsById.size());
		out.println(decode("") + objectsByIpid.size());
	}

	private static ObjectExportChecker	exportChecker = null;

	/**
	 * Sets the ObjectExportChecker to use for this application.
	 * This checker object is used to determine whether individual
	 * objects are allowed to be exported. By default, all
	 * objects are allowed to be exported. Applications
	 * should only install one object export checker.
	 *
	 * @param checker The object export checker
	 * @exception SecurityException if a checker already exists
	 */
	static synchronized void setExportChecker(
		ObjectExportChecker checker) throws SecurityException
	{
		if (exportChecker != null) {
			throw new SecurityException(
				ErrorMessages.OBJECT_EXPORT_CHECKER_ALREADY_INSTALLED);
		}
		exportChecker = checker;
	}

	static void logTables()
	{
		Log.log(Log.LEVEL_DEBUG, decode("") + objectsById);
		Log.log(Log.LEVEL_DEBUG, decode("") + objectsByIpid);
	}

	/**
	 * @return the object that ref refers to, or null if ref is null.
	 */
	static Object resolveRef(StdObjRef ref) {
		return ref == null ? null : ref.getTarget();
	}


	/* The time at which this class was loaded */

	private static long startTime = System.currentTimeMillis();

	/**
	 * @return the time at which this class was loaded, in
	 *         milliseconds since January 1 1970
	 */
	static long getStartTime() { return startTime; }


	private static ObjRefBindings	host;

	static void registerIpid(Uuid ipid, BridgeObjectProxy proxy) {
		objectsByIpid.put(ipid, proxy);
	}

	static void registerOid(long oid, BridgeObjectProxy proxy) {
		objectsById.put(new Long(oid), proxy);
	}
	static void unregisterIpid(Uuid ipid) {
		objectsByIpid.remove(ipid);
	}
	static void unregisterOid(long oid) {
		objectsById.remove(new Long(oid));
	}

	private static Uuid	zeroUuid = new Uuid();
	static Uuid	getZeroUuid() {
		return zeroUuid;
	}
	
	static BridgeObjectProxy lookupIpid(Uuid ipid) {
		return (BridgeObjectProxy) objectsByIpid.get(ipid);
	}
	static BridgeObjectProxy lookupOid(Long oid) {
		return (BridgeObjectProxy) objectsById.get(oid);
	}

	private static volatile int counter = 0;


	/* Executor that supplies the current thread's context */
	private static Executor	executor = Dispatch.getExecutor();

	static ObjRefBindings getHost() { return host; }

	ExportTable(ObjRefBindings host) {
		this.host = host;

		Log.log(Log.LEVEL_WARN, decode("") + host + decode("") + startTime);
		executor.executeRepeatedly(this, 10000);
	}

	/** Every tick: drops the objects whose clients stopped pinging, and the references held past their release delay. */
	public void execute() {
		expireUnusedEntries();
		expireProxyCounts();
	}


	private int	state;

	/**
	 * Hands an incoming request over for dispatch, with a new writer
	 * for the reply.
	 */
	void dispatchRequest(ServerConnection	connection
			, RpcReader		in
			, int				opnum
			, long				callId
			, int				contextId
			, Uuid				ipid
			, Uuid				contextUuid
			, int				authLevel
			, CallerCredentials	callerCredentials
			, PrintStream		debug_out)
	{
		RpcWriter out = new RpcWriter(true
				, debug_out
				);

		out.setFlag(true);
		ServerRequest.dispatch(new ServerRequest(
			this
			, connection
			, in
			, out
			, opnum
			, callId
			, contextId
			, ipid
			, contextUuid
			, authLevel
			, callerCredentials
			));
	}

	/**
	 * Handles an IRemUnknown QueryInterface request on an exported object.
	 */
	void handleQueryInterface(RpcReader in, RpcWriter out)
		throws IOException
	{
		in.readPointer(decode(""));
		Uuid ipid = in.readUuid(decode(""), decode(""));
		in.readUnsignedInt(decode(""), decode(""));
		int count = in.readInt(decode(""), decode(""));
		in.readUnsignedInt(decode(""), decode(""));
		if (count < 0) {
			throw new IOException("Invalid interface count: " + count);
		}
		Vector	iidList = new Vector();

		for (int i=0; i < count; ++ i) {
			iidList.addElement(in.readUuid(decode(""), decode("") + i + ""));
		}
		Uuid[]	iids = new Uuid[iidList.size()];
		iidList.copyInto(iids);

		in.endBlock();

		out.writePointer(decode(""));
		out.writePointer(decode(""));

        BridgeObjectProxy proxy = lookupIpid(ipid);
		boolean success = true;
		boolean allFailed = true;

		if (proxy != null) {
		    Log.log(Log.LEVEL_WARN, decode("") + proxy);

			out.writeUnsignedInt(out.getReferentId(), decode(""), decode(""));

			out.writeUnsignedInt(count, decode(""), decode(""));

            for (int i=0; i < count; ++ i) {
            	StdObjRef ref = proxy.marshalInterface(iids[i]);
				if (ref == null) {
					/* The requested interface is not supported */
					Object[] x = {ipid, proxy, iids[i]};
					Log.log(Log.LEVEL_ERROR, ErrorMessages.translate(ErrorMessages.IREM_UNKNOWN_IID_NOT_SUPPORTED, x));

					out.writeUnsignedInt(AutomationException.ERR_80004002, decode(""), decode(""));

                    /* Empty object reference in place of the interface */
                    out.writeInt(8);
                    out.writeUnsignedInt(0L, decode(""), decode(""));
                    out.writeUnsignedInt(0L, decode(""), decode(""));
                    out.writeLong(0L, decode(""), decode(""));
                    out.writeLong(0L, decode(""), decode(""));
                    out.writeUuid(WellKnownUuids.NULL_UUID, decode(""));
					success = false;
				}
				else {
					Log.log(Log.LEVEL_DEBUG, decode("") + ref.describe());

					out.writeUnsignedInt(0L, decode(""), decode(""));
					out.writeUnsignedInt(out.getReferentId(), decode(""), decode(""));

					ref.writeTo(out);
					allFailed = false;
				}
		    }
		}
		else {
			Log.log(Log.LEVEL_ERROR,
					ErrorMessages.translate(
						ErrorMessages.IREM_UNKNOWN_RECEIVED_ON_UNKNOWN_IPID
						, decode("")
						, ipid));
			out.writeUnsignedInt(0L, decode(""), decode(""));
			out.writeUnsignedInt(AutomationException.ERR_80010114, decode(""), decode(""));

			out.endBlock();
			out.endBlock();

			return;
		}

		/* 0 if every interface was returned, E_NOINTERFACE if none was, 1 otherwise */
		long result = 1L;
		if (success) {
			result = 0L;
		}
		else if (allFailed) {
			result = AutomationException.ERR_80004002;
		}
		out.writeUnsignedInt(result, decode(""), decode(""));

		out.endBlock();
		out.endBlock();
	}

	/**
	 * Handles a remote reference count request by adding the given
	 * number of references to each of the listed interfaces.
	 */
	void handleRemoteAddRef(RpcReader in, RpcWriter out)
		throws IOException
	{
		in.readPointer(decode(""));
		int count = in.readInt(decode(""), decode(""));
		in.readUnsignedInt(decode(""), decode(""));
		if (count < 0) {
			throw new IOException("Invalid interface count: " + count);
		}
		Vector statuses = new Vector();
		
		Log.log(Log.LEVEL_WARN, decode("") + count + decode(""));

		for (int i=0; i < count; ++ i) {
			in.readPointer(decode("") + i + "");
				Uuid ipid = in.readUuid(decode(""), decode(""));
				long cPublicRefs = in.readUnsignedInt(decode(""), decode(""));
				in.readUnsignedInt(decode(""), decode(""));
			
			long status;
			BridgeObjectProxy proxy = lookupIpid(ipid);
			if (proxy != null) {

				Log.log(Log.LEVEL_DEBUG, decode("") + cPublicRefs + decode("") + zeroUuid + decode("") + proxy + "");
				
				status = 0;
				proxy.addRef((int)cPublicRefs);
				if (Dispatch.branchFlag != 0) {
					Log.log(Log.LEVEL_ERROR,
							ErrorMessages.translate(
								ErrorMessages.IREM_UNKNOWN_REQUEST_RECEIVED_ON_UNKNOWN_IPID
								, decode("")
								, ipid));
					status = 1;
				}
			}
			else {
				Log.log(Log.LEVEL_ERROR,
						ErrorMessages.translate(
							ErrorMessages.IREM_UNKNOWN_REQUEST_RECEIVED_ON_UNKNOWN_IPID
							, decode("")
							, ipid));
				status = 1;	// Bad ref
			}
			statuses.addElement(new Long(status));
            in.endBlock();
		}

        in.endBlock();

		out.writePointer(decode(""));

		out.writeUnsignedInt(statuses.size(), decode(""), decode(""));

		for (int k=0; k < statuses.size(); ++ k) {
                out.writeUnsignedInt(((Long) statuses.elementAt(k)).longValue(), decode("") ,decode("") + k + "");
		}

		out.writeUnsignedInt(0L, decode(""), decode(""));
		out.endBlock();
	}

	/**
	 * Handles a remote reference count request by releasing the given
	 * number of references from each of the listed interfaces.
	 */
	void handleRemoteRelease(RpcReader in, RpcWriter out)
		throws IOException
	{
		in.readPointer(decode(""));
		int count = in.readInt(decode(""), decode(""));
		in.readUnsignedInt(decode(""), decode(""));
		if (count < 0) {
			throw new IOException("Invalid interface count: " + count);
		}
		Vector statuses = new Vector();
		
		Log.log(Log.LEVEL_WARN, decode("") + count + decode(""));

		for (int i=0; i < count; ++ i) {
			in.readPointer(decode("") + i + "");
				Uuid ipid = in.readUuid(decode(""), decode(""));
				long cPublicRefs = in.readUnsignedInt(decode(""), decode(""));
				in.readUnsignedInt(decode(""), decode(""));
			
			long status;
			BridgeObjectProxy proxy = lookupIpid(ipid);
			if (proxy != null) {

				Log.log(Log.LEVEL_DEBUG, decode("") + cPublicRefs + decode("") + ipid + decode("") + proxy + "");
				
				status = 0;
				synchronized(exportedObjects) {
					proxy.releaseRefs((int) cPublicRefs);
				}
			}
			else {
				Log.log(Log.LEVEL_ERROR,
						ErrorMessages.translate(
							ErrorMessages.IREM_UNKNOWN_REQUEST_RECEIVED_ON_UNKNOWN_IPID
							, decode("")
							, ipid));
				status = 1;	// Bad ref
			}
			statuses.addElement(new Long(status));
            in.endBlock();
		}

        in.endBlock();

		out.writePointer(decode(""));

		out.writeUnsignedInt(statuses.size(), decode(""), decode(""));

		for (int k=0; k < statuses.size(); ++ k) {
			out.writeUnsignedInt(((Long) statuses.elementAt(k)).longValue(), decode("") ,decode("") + k + "");
		}

		out.writeUnsignedInt(0L, decode(""), decode(""));
		out.endBlock();
	}

	/*
	 * Holds hard links to all the local objects that we have exported,
	 * keyed by the object itself.
	 */
	static JHashtable	exportedObjects = new JHashtable();

	static void removeExported(Object object) {
	    exportedObjects.remove(object);
	}

	/**
	 * @return the proxy associated with "object", or null if there is none
	 */
	static ObjectProxy getProxy(Object object) {
	    if (Dispatch.isNativeMode()) {
	        return NativeObjectProxy.proxyFor(object);
	    }
	    return (ObjectProxy) exportedObjects.get(object);
	}

	/**
	 * Records proxy as the export of object.
	 */
	static void putExported(Object object, BridgeObjectProxy proxy) {
	    exportedObjects.put(object, proxy);
	}
	
	/**
	 * Marshals an object, creating a new BridgeObjectProxy as needed.
	 * The exported objects are keyed by the object itself, so if
	 * marshalObject() is called more than once on the same object, the
	 * existing BridgeObjectProxy is reused.
	 *
	 * @param jint  an object to export, a RemoteObjRef, a Dispatch or a StdObjRef
	 * @param iid   the interface to marshal, or null for the default
	 *              reference (IDispatch in native mode)
	 * @return a StdObjRef for the object
	 */
	static StdObjRef marshalObject(Object jint, Uuid iid, AuthInfo remote_auth_info)
			throws IOException
	{
		/* Unwrap references to remote objects into their StdObjRef */
		StdObjRef	stdobj = null;
		if (jint instanceof RemoteObjRef) {
			stdobj = ((RemoteObjRef) jint).getJintegraDispatch().getObjRef();
		}
		else if (jint instanceof Dispatch) {
			stdobj = ((Dispatch) jint).getObjRef();
		}
		else if (jint instanceof StdObjRef) {
			stdobj = (StdObjRef) jint;
		}

		if (stdobj != null) {
			return stdobj.marshal(iid, remote_auth_info);
		}
		else {
		    if (Dispatch.isNativeMode()) {
		        if (iid == null) {
		            iid = WellKnownUuids.IID_IDISPATCH;
		        }
		        long thunk = NativeObjectProxy.thunkFor(jint, iid.toString());
		        if (thunk == 0) return null;
		        return new NativeObjRef(iid.toString(), 0, thunk);
		    }
		    
	        /*
	         * Reuse the proxy already exported for this object if there
	         * is one, otherwise create a new one.
	         */

	        BridgeObjectProxy	proxy = null;
	        try {
	    		synchronized (ExportTable.exportedObjects) {
	    			Log.log(Log.LEVEL_DEBUG, decode("") + jint);

                    proxy = (BridgeObjectProxy) exportedObjects.get(jint);
                    if (proxy == null) {
    		            proxy = createExport(jint);

    			        if (Dispatch.branchFlag != 0) { proxy.addRef(1);
    			            Log.log(Log.LEVEL_DEBUG, decode(""));
    			        }
                    }
                    else {
                        /*
                         * Extra reference while the reference is marshalled;
                         * released again in the finally block below.
                         */
                        proxy.addRef(1);
                        Log.log(Log.LEVEL_DEBUG, decode(""));
                    }
                }

				return iid == null
						? proxy.createStdObjRef()
						: proxy.marshalInterface(iid)
						;

	           }
	        finally {
				if (proxy != null) {
	        		proxy.releaseRefs(1);
				}
	        }
		}
	}

    /**
	 * @param jint the object to export
	 */
	private static BridgeObjectProxy createExport(Object jint) throws FaultReader {

        BridgeObjectProxy proxy = null;

		/* Allow checker to veto this export */
		if (exportChecker != null) {
			if (!exportChecker.exportAllowed(jint)) {
				Log.log(Log.LEVEL_DEBUG,
						decode("") + jint + decode(""));
				throw new FaultReader(AutomationException.ERR_8001011B);
			}
		}

		/* Use the current thread's context, or a default one if it has none */
		Object context = executor.getCurrentThreadContext();
		if (context == null) {
			context = AdviseRegistry.currentUuid();
		}

		proxy = new BridgeObjectProxy(jint, context);

		/* Record this entity */
		exportedObjects.put(jint, proxy);

		return proxy;
	}
	

	/**
	 * Updates the remaining lifetime of every exported object whose
	 * context is not a Jvm.
	 */
	static void expireUnusedEntries()
	{
		long time = System.currentTimeMillis();

		Log.log(Log.LEVEL_DEBUG, decode(""));

		for (Enumeration e = exportedObjects.elements(); e.hasMoreElements(); )
		{
			BridgeObjectProxy o = (BridgeObjectProxy)e.nextElement();
			if (!(o.getContext() instanceof Jvm)) {
				o.remainingLifetime(time);
			}
		}
		Log.log(Log.LEVEL_DEBUG, decode(""));
	}

	/**
	 * expire all proxy counts that have timed out.
	 */
	static void expireProxyCounts()
	{
		long time = System.currentTimeMillis();
		Log.log(Log.LEVEL_DEBUG, decode(""));

		for (Enumeration e = exportedObjects.elements(); e.hasMoreElements(); )
		{
			ObjectProxy o = (ObjectProxy)e.nextElement();
			
			synchronized (o) {
				/* -1 and 0 mean no expiry is pending */
				if (o.countZeroTime != -1L
						&& o.countZeroTime != 0L
						&& o.countZeroTime < time) {
					Log.log(Log.LEVEL_DEBUG, decode("") + o);
					o.countZeroTime = -1L;
					o.expireCount();
				}
			}
		}
		Log.log(Log.LEVEL_DEBUG, decode(""));
	}

    private static String decode(String s) {
	char[] chars = s.toCharArray();
	for (int i=0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 5; break;
				case 1: key = 89; break;
				case 2: key = 127; break;
				case 3: key = 49; break;
				default: key = 19; break;
			}
			chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars);
    }
}
