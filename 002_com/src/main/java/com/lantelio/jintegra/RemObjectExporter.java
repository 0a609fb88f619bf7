package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the reference counts of objects obtained from one remote exporter and
 * sends add-ref, release and query-interface requests to its endpoint.
 */
final class RemObjectExporter
{
	private long				exporterId;
	private ObjRefBindings	endpoint;
	private Uuid						oxid;
	private boolean released = false;
	AuthInfo authInfo;

	private static boolean unexportWhenIdle = RuntimeOptions.unexportWhenIdle();

	private OxidResolver connection;

	long getExporterId() { return exporterId; }

	int getVersionMajor() { return connection.getVersionMajor(); }
	int getVersionMinor() { return connection.getVersionMinor(); }

	// Map from Uuid -> RefCount.
	private Hashtable				refsByUuid		= new Hashtable();
	// Map from Long -> RefCount
	private Hashtable				refsByLong		= new Hashtable();

	private Hashtable pendingBatchRefs		= new Hashtable();

	void addRef(Uuid clsid, long cookie, int refs)
	{
		Log.log(2, decrypt("")+refs+decrypt("")+clsid+decrypt("")+cookie);

		RefCount clsidRefs = new RefCount(refs);
		RefCount cookieRefs = new RefCount(refs);
		boolean created = false;
		boolean cookieCreated = false;
		String log = "";
		Long cookieKey = new Long(cookie);

		int rclsidRefs = 0;
		int rcookieRefs = 0;
		synchronized(this)
		{
			RefCount tmp = (RefCount)refsByUuid.get(clsid);
			Log.log(3, decrypt("")+tmp);
			if(tmp == null)
				created = true;
			if(created)
				refsByUuid.put(clsid, clsidRefs);
			else
				tmp.add(refs);
			rclsidRefs = created ? refs : tmp.count;

			tmp = (RefCount)refsByLong.get(cookieKey);
			Log.log(3, decrypt("")+tmp);
			if(tmp == null)
				cookieCreated = true;
			if(cookieCreated)
				refsByLong.put(cookieKey, cookieRefs);
			else
				tmp.add(refs);
			rcookieRefs = cookieCreated ? refs : tmp.count;
		}

		Log.log(3, decrypt("")+clsid+decrypt("")+rclsidRefs+decrypt("")+cookie+decrypt("")+rcookieRefs);
	}

	//
	// Decrement the reference counts kept for the given object and cookie.
	//
	void releaseRef(Uuid clsid, long cookie, int currentUsage)
	{
		Log.log(3, decrypt("")+currentUsage+decrypt("")+clsid+decrypt("")+cookie);

		String log = "";
		Long cookieKey = new Long(cookie);

		int clsidRefs = 0;
		int cookieRefs = 0;
		RefCount clsidRef = null;
		RefCount cookieRef = null;

		synchronized(this)
		{
			clsidRef = (RefCount)refsByUuid.get(clsid);
			if(clsidRef != null)
			{
				clsidRef.subtract(currentUsage);
				clsidRefs = clsidRef.count;
				if(clsidRefs == 0)
					refsByUuid.remove(clsid);
			}

			cookieRef = (RefCount)refsByLong.get(cookieKey);
			if(cookieRef != null)
			{
				cookieRef.subtract(currentUsage);
				cookieRefs = cookieRef.count;
				if(cookieRefs == 0)
					refsByLong.remove(cookieKey);
			}
			if(unexportWhenIdle && refsByUuid.size() == 0 && refsByLong.size() == 0)
			{
				// nothing is referenced any more
				connection.removeOxidEntry(exporterId);
			}
		}

		if(clsidRef == null)
			Log.logInfo(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_RELEASE_NON_EXISTENT, decrypt(""), clsid));
		else
			log = decrypt("")+clsid+decrypt("")+clsidRefs;

		if(clsidRefs < 0)
			Log.logInfo(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_RELEASE_TOO_MANY_TIMES, decrypt(""), clsid));
		if(cookieRef == null)
			Log.logInfo(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_RELEASE_NON_EXISTENT, decrypt(""), Long.toString(cookie)));
		else
			log += decrypt("")+cookieKey+decrypt("")+cookieRefs;
		if(cookieRefs < 0)
			Log.logInfo(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_RELEASE_TOO_MANY_TIMES, decrypt(""), Long.toString(cookie)));

		Log.log(3, log);
	}

	//
	// request release of all objects referenced through this exporter
	//
	synchronized void releaseAll()
	{
		ReleaseTask.setCancelled(true);

		flushBatchedRefs();

		if(refsByUuid.size() == 0)
			return;

		Log.log(3, decrypt("")+refsByUuid.size()+decrypt(""));

		Rpc req = new AddRefRequest(refsByUuid);
		req.setVersion(getVersionMajor(), getVersionMinor());
		try {
			ensureRegistered();
			req.invoke(CallContext.create(endpoint, WellKnownUuids.IID_IREM_UNKNOWN, null), oxid, exporterId, WellKnownUuids.IID_IREM_UNKNOWN);
		} catch(IOException e) {
			Log.logInfo(ErrorMessages.translate(ErrorMessages.ERROR_RELEASING_ALL_OBJ_REFS, e));
		}
		released = true;
	}

	//
	// Append any keys in refsByLong that are not in the vector out
	//
	void fillUnseenKeys(Vector out)
	{
		// clone the original table so that we can iterate over the keys in a safe
		// fashion
		for(Enumeration e = ((Hashtable)refsByLong.clone()).keys();
			e.hasMoreElements();)
		{
			Object key = e.nextElement();
			if(out.contains(key))
				continue;

			out.addElement(key);
		}
	}

	//
	// normal constructor
	//
	RemObjectExporter(long exporterId, Uuid remObjUuid, ObjRefBindings endpoint)
	{
		Log.log(2, decrypt("")+exporterId+decrypt("")+remObjUuid+decrypt("")+endpoint);

		this.exporterId = exporterId;
		this.oxid = remObjUuid;
		this.endpoint = endpoint;
	}

	//
	// constructor for when only the exporter id and the connection are known;
	// the endpoint is resolved later
	//
	RemObjectExporter(long exporterId, OxidResolver resolver)
	{
		Log.log(2, decrypt("")+exporterId+decrypt("")+resolver);

		this.exporterId = exporterId;
		this.connection = resolver;
	}

	//
	// set the remote object id and the endpoint
	//
	void updateEndpoint(Uuid remObjUuid, ObjRefBindings endpoint)
	{
		Log.log(2, decrypt("")+exporterId+decrypt("")+remObjUuid+decrypt("")+endpoint);

		this.oxid = remObjUuid;
		this.endpoint = endpoint;
	}

	// resolves the endpoint through the connection if it is not known yet
	private void ensureRegistered() throws IOException
	{
		if(endpoint == null)
		{
			Log.log(3, decrypt("")+this);

			synchronized(this)
			{
				if(endpoint == null)
					connection.resolveOxid(this, authInfo);
			}
		}
	}

	void addRefRemote(Uuid clsid, long cookie, int currentUsage, AuthInfo authInfo) throws IOException
	{
		Log.log(3, decrypt("")+clsid);

		Rpc req = new RemoteRelease(clsid, currentUsage);
		req.setVersion(getVersionMajor(), getVersionMinor());

		ensureRegistered();

		req.invoke(CallContext.create(endpoint, WellKnownUuids.IID_IREM_UNKNOWN, authInfo), oxid, exporterId, WellKnownUuids.IID_IREM_UNKNOWN);

		addRef(clsid, cookie, currentUsage);
	}

	void addBatchedRef(Uuid clsid, long cookie, int currentUsage)
	{
		RefCount clsidRefs = new RefCount(currentUsage);

		synchronized(this)
		{
			RefCount tmp = (RefCount)pendingBatchRefs.get(clsid);
			if(tmp == null)
				pendingBatchRefs.put(clsid, clsidRefs);
			else
				tmp.add(currentUsage);
		}
	}

	void flushBatchedRefs()
	{
		Log.log(3, decrypt(""));

		Hashtable pending;
		Hashtable tmp = new Hashtable();
		synchronized(this)
		{
			pending = pendingBatchRefs;
			pendingBatchRefs = tmp;
		}
		if(pending.size() == 0)
		{
			Log.log(3, decrypt(""));
			return;
		}

		Log.log(2, ""+this+decrypt("")+pending.size()+decrypt(""));
		Rpc req = new AddRefRequest(pending);
		req.setVersion(getVersionMajor(), getVersionMinor());
		try {
			Log.log(3, this+decrypt(""));
			ensureRegistered();
			Log.log(3, this+decrypt(""));
			CallContext context = CallContext.create(endpoint, WellKnownUuids.IID_IREM_UNKNOWN, null);
			Log.log(3, this+decrypt(""));
			req.invoke(context, oxid, exporterId, WellKnownUuids.IID_IREM_UNKNOWN);
			Log.log(3, decrypt(""));
		} catch(IOException e) {
			Log.logInfo(ErrorMessages.translate(ErrorMessages.ERROR_RELEASING_BATCHED_OBJ_REFS, pending, e));
		}
	}

	// asynchronous or synchronous release
	static boolean asyncRelease = Dispatch.isAsyncRelease();

	void releaseRemote(Uuid clsid, long cookie, int currentUsage, boolean flush, AuthInfo authInfo) throws IOException
	{
		if(asyncRelease && !flush)
		{
			ReleaseTask rel = new ReleaseTask(this, clsid, cookie, currentUsage);
			Dispatch.getExecutor().executeOnce(rel, null, null);
			return;
		}

		releaseRef(clsid, cookie, currentUsage);
		Rpc req = new AddRefRequest(clsid, currentUsage);
		req.setVersion(getVersionMajor(), getVersionMinor());

		ensureRegistered();

		CallContext context = CallContext.create(endpoint, WellKnownUuids.IID_IREM_UNKNOWN, authInfo);
		req.invoke(context, oxid, exporterId, WellKnownUuids.IID_IREM_UNKNOWN);
	}

	StdObjRef queryInterface(Uuid clsid, Uuid iid, AuthInfo authInfo) throws IOException
	{
		checkNotReleased();

		Log.log(3, decrypt("")+iid+decrypt("")+clsid);

		if(iid == null)
			iid.toString();

		QueryInterfaceRequest req = new QueryInterfaceRequest(clsid, iid);
		req.setVersion(getVersionMajor(), getVersionMinor());

		ensureRegistered();
		req.invoke(CallContext.create(endpoint, WellKnownUuids.IID_IREM_UNKNOWN, authInfo), oxid, exporterId, WellKnownUuids.IID_IREM_UNKNOWN);
		if(req.getStdObjRef() == null)
		{
			Log.logInfo(ErrorMessages.translate(ErrorMessages.RESPONSE_FROM_REM_QUERY_INTERFACE_FOR_IID, iid, clsid));
			return null;
		}
		else
		{
			StdObjRef objRef = req.getStdObjRef();
			objRef.attach(connection.getAddress(), this, iid);
			return objRef;
		}
	}

	void invokeRemote(Uuid clsid, Rpc req, Uuid iid, AuthInfo authInfo) throws IOException
	{
		checkNotReleased();
		ensureRegistered();

		CallContext context = CallContext.create(endpoint, iid, authInfo);
		context.setInterfaceId(iid);
		req.setVersion(getVersionMajor(), getVersionMinor());

		req.invoke(context, clsid, exporterId, iid);
	}

	private void checkNotReleased()
	{
		if(released)
		{
			String msg = ErrorMessages.translate(ErrorMessages.CANNOT_USE_COM_OBJS, decrypt(""));
			Log.logInfo(msg);
			throw new RuntimeException(msg);
		}
	}

	public String toString()
	{
		return ErrorMessages.translate(ErrorMessages.REM_OBJECT_EXPORTER_TO_STRING, Long.toHexString(exporterId), endpoint);
	}

	// decodes a string stored XOR-ed with a repeating five-value key
	private static String decrypt(String s)
	{
		char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 113; break;
				case 1: key = 115; break;
				case 2: key = 106; break;
				case 3: key = 19; break;
				default: key = 95; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
