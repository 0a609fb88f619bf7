/*
 * Counts, per interface pointer id and per object id, the references held on objects from one
 * remote exporter, and sends the matching requests to that exporter's endpoint. addRef and
 * releaseRef change the two count tables under this object's lock. addRefRemote, releaseRemote,
 * queryInterface and invokeRemote call ensureRegistered first, so an endpoint not yet known is
 * resolved through the OxidResolver before a request is invoked. Batched references collect in a
 * pending table, and flushBatchedRefs swaps that table out and sends it as one request. releaseAll
 * flushes, sends the remaining counts and marks the exporter released, after which queryInterface
 * and invokeRemote throw.
 */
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
	/**
	 * Passed with every request and used as the key for removeOxidEntry.
	 */
	private long				exporterId;
	/**
	 * Stays null after the two-argument constructor until updateEndpoint sets it; ensureRegistered
	 * tests it.
	 */
	private ObjRefBindings	endpoint;
	private Uuid						remUnknownIpid;
	/**
	 * Set by releaseAll and tested by checkNotReleased.
	 */
	private boolean released = false;
	/**
	 * Handed to resolveOxid when ensureRegistered has to resolve the endpoint.
	 */
	AuthInfo authInfo;

	/**
	 * Read once when the class loads; when true, releaseRef drops the resolver entry once both
	 * tables are empty.
	 */
	private static boolean unexportWhenIdle = RuntimeOptions.unexportWhenIdle();

	/**
	 * Only the two-argument constructor sets it, yet version numbers, the address given to
	 * queryInterface results and endpoint resolution all come from it.
	 */
	private OxidResolver resolver;

	long getExporterId() { return exporterId; }

	int getVersionMajor() { return resolver.getVersionMajor(); }
	int getVersionMinor() { return resolver.getVersionMinor(); }

	// Map from Uuid -> RefCount.
	private Hashtable				refsByIpid		= new Hashtable();
	// Map from Long -> RefCount
	private Hashtable				refsByOid		= new Hashtable();

	/**
	 * Uuid to RefCount, for references not yet sent; flushBatchedRefs replaces the whole table.
	 */
	private Hashtable pendingBatchRefs		= new Hashtable();

	void addRef(Uuid ipid, long oid, int refs)
	{
		Log.log(Log.LEVEL_WARN, decrypt("")+refs+decrypt("")+ipid+decrypt("")+oid);

		// Two separate counters are made so the ipid and oid counts change independently. For
		// example, with ipid count 2 and refs 3, the ipid total becomes 5 while a new oid entry
		// starts at 3.
		RefCount ipidRefs = new RefCount(refs);
		RefCount oidRefs = new RefCount(refs);
		boolean created = false;
		boolean oidCreated = false;
		Long oidKey = new Long(oid);

		int ipidTotal = 0;
		int oidTotal = 0;
		synchronized(this)
		{
			RefCount existing = (RefCount)refsByIpid.get(ipid);
			Log.log(Log.LEVEL_DEBUG, decrypt("")+existing);
			if(existing == null)
				created = true;
			if(created)
				refsByIpid.put(ipid, ipidRefs);
			else
				existing.add(refs);
			// A new entry already holds refs, so the total is refs; otherwise it is the sum just
			// added.
			ipidTotal = created ? refs : existing.count;

			existing = (RefCount)refsByOid.get(oidKey);
			Log.log(Log.LEVEL_DEBUG, decrypt("")+existing);
			if(existing == null)
				oidCreated = true;
			if(oidCreated)
				refsByOid.put(oidKey, oidRefs);
			else
				existing.add(refs);
			oidTotal = oidCreated ? refs : existing.count;
		}

		Log.log(Log.LEVEL_DEBUG, decrypt("")+ipid+decrypt("")+ipidTotal+decrypt("")+oid+decrypt("")+oidTotal);
	}

	//
	// Decrement the reference counts kept for the given ipid and oid.
	//
	void releaseRef(Uuid ipid, long oid, int refs)
	{
		// A count is removed only when it reaches exactly zero. A count of 1 released by 3 becomes
		// -2, stays in the table and is logged after the lock as released too many times.
		Log.log(Log.LEVEL_DEBUG, decrypt("")+refs+decrypt("")+ipid+decrypt("")+oid);

		String log = "";
		Long oidKey = new Long(oid);

		int ipidRefs = 0;
		int oidRefs = 0;
		RefCount ipidRef = null;
		RefCount oidRef = null;

		synchronized(this)
		{
			ipidRef = (RefCount)refsByIpid.get(ipid);
			if(ipidRef != null)
			{
				ipidRef.subtract(refs);
				ipidRefs = ipidRef.count;
				if(ipidRefs == 0)
					refsByIpid.remove(ipid);
			}

			oidRef = (RefCount)refsByOid.get(oidKey);
			if(oidRef != null)
			{
				oidRef.subtract(refs);
				oidRefs = oidRef.count;
				if(oidRefs == 0)
					refsByOid.remove(oidKey);
			}
			// Runs under the same lock as addRef, so no add can slip in between the emptiness
			// check and the removal.
			if(unexportWhenIdle && refsByIpid.size() == 0 && refsByOid.size() == 0)
			{
				// nothing is referenced any more
				resolver.removeOxidEntry(exporterId);
			}
		}

		// Logging happens outside the lock and uses the values captured inside it.
		if(ipidRef == null)
			Log.logInfo(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_RELEASE_NON_EXISTENT, decrypt(""), ipid));
		else
			log = decrypt("")+ipid+decrypt("")+ipidRefs;

		if(ipidRefs < 0)
			Log.logInfo(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_RELEASE_TOO_MANY_TIMES, decrypt(""), ipid));
		if(oidRef == null)
			Log.logInfo(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_RELEASE_NON_EXISTENT, decrypt(""), Long.toString(oid)));
		else
			log += decrypt("")+oidKey+decrypt("")+oidRefs;
		if(oidRefs < 0)
			Log.logInfo(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_RELEASE_TOO_MANY_TIMES, decrypt(""), Long.toString(oid)));

		Log.log(Log.LEVEL_DEBUG, log);
	}

	//
	// request release of all objects referenced through this exporter
	//
	synchronized void releaseAll()
	{
		// Sets a flag on the ReleaseTask class itself, not on one task, before anything is sent.
		ReleaseTask.setCancelled(true);

		// Pending batched refs go out in their own request before the remaining counts are sent.
		flushBatchedRefs();

		if(refsByIpid.size() == 0)
			return;

		Log.log(Log.LEVEL_DEBUG, decrypt("")+refsByIpid.size()+decrypt(""));

		// One request covers every ipid still counted, using each ipid's current count.
		Rpc req = new AddRefRequest(refsByIpid);
		req.setVersion(getVersionMajor(), getVersionMinor());
		try {
			ensureRegistered();
			req.invoke(CallContext.create(endpoint, WellKnownUuids.IID_IREM_UNKNOWN, null), remUnknownIpid, exporterId, WellKnownUuids.IID_IREM_UNKNOWN);
		} catch(IOException e) {
			Log.logInfo(ErrorMessages.translate(ErrorMessages.ERROR_RELEASING_ALL_OBJ_REFS, e));
		}
		// Set even when the request failed, because the catch only logs.
		released = true;
	}

	//
	// Append any keys in refsByOid that are not in the vector out
	//
	void fillUnseenKeys(Vector out)
	{
		// clone the original table so that we can iterate over the keys in a safe
		// fashion
		for(Enumeration e = ((Hashtable)refsByOid.clone()).keys();
			e.hasMoreElements();)
		{
			// The loop walks a clone, so changes made to refsByOid by other threads during the
			// loop don't affect the enumeration; keys already in out are skipped.
			Object key = e.nextElement();
			if(out.contains(key))
				continue;

			out.addElement(key);
		}
	}

	//
	// normal constructor
	//
	RemObjectExporter(long exporterId, Uuid remUnknownIpid, ObjRefBindings endpoint)
	{
		Log.log(Log.LEVEL_WARN, decrypt("")+exporterId+decrypt("")+remUnknownIpid+decrypt("")+endpoint);

		this.exporterId = exporterId;
		this.remUnknownIpid = remUnknownIpid;
		this.endpoint = endpoint;
	}

	//
	// constructor for when only the exporter id and the resolver are known;
	// the endpoint is resolved later
	//
	RemObjectExporter(long exporterId, OxidResolver resolver)
	{
		// The endpoint and remUnknownIpid stay null here; ensureRegistered fills them in later.
		Log.log(Log.LEVEL_WARN, decrypt("")+exporterId+decrypt("")+resolver);

		this.exporterId = exporterId;
		this.resolver = resolver;
	}

	//
	// set the remote object id and the endpoint
	//
	void updateEndpoint(Uuid remUnknownIpid, ObjRefBindings endpoint)
	{
		Log.log(Log.LEVEL_WARN, decrypt("")+exporterId+decrypt("")+remUnknownIpid+decrypt("")+endpoint);

		// Once these fields are set, ensureRegistered no longer calls the resolver.
		this.remUnknownIpid = remUnknownIpid;
		this.endpoint = endpoint;
	}

	// resolves the endpoint through the resolver if it is not known yet
	private void ensureRegistered() throws IOException
	{
		// The first test avoids taking the lock on every call, and the second, under the lock,
		// keeps two threads from resolving at the same time.
		if(endpoint == null)
		{
			Log.log(Log.LEVEL_DEBUG, decrypt("")+this);

			synchronized(this)
			{
				if(endpoint == null)
					resolver.resolveOxid(this, authInfo);
			}
		}
	}

	void addRefRemote(Uuid ipid, long oid, int refs, AuthInfo authInfo) throws IOException
	{
		Log.log(Log.LEVEL_DEBUG, decrypt("")+ipid);

		// The request is sent before the local counts change, so if invoke throws, addRef is never
		// reached.
		Rpc req = new RemoteRelease(ipid, refs);
		req.setVersion(getVersionMajor(), getVersionMinor());

		ensureRegistered();

		req.invoke(CallContext.create(endpoint, WellKnownUuids.IID_IREM_UNKNOWN, authInfo), remUnknownIpid, exporterId, WellKnownUuids.IID_IREM_UNKNOWN);

		addRef(ipid, oid, refs);
	}

	void addBatchedRef(Uuid ipid, long oid, int refs)
	{
		// Nothing is sent here. Two calls with 1 and then 2 for the same ipid leave a single
		// pending entry of 3.
		RefCount ipidRefs = new RefCount(refs);

		synchronized(this)
		{
			RefCount existing = (RefCount)pendingBatchRefs.get(ipid);
			if(existing == null)
				pendingBatchRefs.put(ipid, ipidRefs);
			else
				existing.add(refs);
		}
	}

	void flushBatchedRefs()
	{
		Log.log(Log.LEVEL_DEBUG, decrypt(""));

		Hashtable pending;
		Hashtable empty = new Hashtable();
		synchronized(this)
		{
			// Refs added while this batch is being sent go into the new table for the next flush.
			// A failed batch is logged and not put back.
			pending = pendingBatchRefs;
			pendingBatchRefs = empty;
		}
		if(pending.size() == 0)
		{
			Log.log(Log.LEVEL_DEBUG, decrypt(""));
			return;
		}

		Log.log(Log.LEVEL_WARN, ""+this+decrypt("")+pending.size()+decrypt(""));
		Rpc req = new AddRefRequest(pending);
		req.setVersion(getVersionMajor(), getVersionMinor());
		try {
			Log.log(Log.LEVEL_DEBUG, this+decrypt(""));
			ensureRegistered();
			Log.log(Log.LEVEL_DEBUG, this+decrypt(""));
			CallContext context = CallContext.create(endpoint, WellKnownUuids.IID_IREM_UNKNOWN, null);
			Log.log(Log.LEVEL_DEBUG, this+decrypt(""));
			req.invoke(context, remUnknownIpid, exporterId, WellKnownUuids.IID_IREM_UNKNOWN);
			Log.log(Log.LEVEL_DEBUG, decrypt(""));
		} catch(IOException e) {
			Log.logInfo(ErrorMessages.translate(ErrorMessages.ERROR_RELEASING_BATCHED_OBJ_REFS, pending, e));
		}
	}

	// asynchronous or synchronous release
	static boolean asyncRelease = Dispatch.isAsyncRelease();

	void releaseRemote(Uuid ipid, long oid, int refs, boolean flush, AuthInfo authInfo) throws IOException
	{
		// Without flush, the work goes to a ReleaseTask on the Dispatch executor and this call
		// returns before anything is counted or sent; flush forces the synchronous path.
		if(asyncRelease && !flush)
		{
			ReleaseTask rel = new ReleaseTask(this, ipid, oid, refs);
			Dispatch.getExecutor().executeOnce(rel, null, null);
			return;
		}

		// The local counts drop before the request, so they stay lowered even if sending fails.
		releaseRef(ipid, oid, refs);
		Rpc req = new AddRefRequest(ipid, refs);
		req.setVersion(getVersionMajor(), getVersionMinor());

		ensureRegistered();

		CallContext context = CallContext.create(endpoint, WellKnownUuids.IID_IREM_UNKNOWN, authInfo);
		req.invoke(context, remUnknownIpid, exporterId, WellKnownUuids.IID_IREM_UNKNOWN);
	}

	StdObjRef queryInterface(Uuid ipid, Uuid iid, AuthInfo authInfo) throws IOException
	{
		checkNotReleased();

		Log.log(Log.LEVEL_DEBUG, decrypt("")+iid+decrypt("")+ipid);

		// A null iid throws a NullPointerException here, before any request is built.
		if(iid == null)
			iid.toString();

		QueryInterfaceRequest req = new QueryInterfaceRequest(ipid, iid);
		req.setVersion(getVersionMajor(), getVersionMinor());

		ensureRegistered();
		req.invoke(CallContext.create(endpoint, WellKnownUuids.IID_IREM_UNKNOWN, authInfo), remUnknownIpid, exporterId, WellKnownUuids.IID_IREM_UNKNOWN);
		// A missing object reference is logged and returns null. Otherwise the reference is
		// attached to the resolver's address, this exporter and iid.
		if(req.getStdObjRef() == null)
		{
			Log.logInfo(ErrorMessages.translate(ErrorMessages.RESPONSE_FROM_REM_QUERY_INTERFACE_FOR_IID, iid, ipid));
			return null;
		}
		else
		{
			StdObjRef objRef = req.getStdObjRef();
			objRef.attach(resolver.getAddress(), this, iid);
			return objRef;
		}
	}

	void invokeRemote(Uuid ipid, Rpc req, Uuid iid, AuthInfo authInfo) throws IOException
	{
		checkNotReleased();
		ensureRegistered();

		// Unlike the other senders, this one targets the caller's ipid and iid rather than
		// remUnknownIpid.
		CallContext context = CallContext.create(endpoint, iid, authInfo);
		context.setInterfaceId(iid);
		req.setVersion(getVersionMajor(), getVersionMinor());

		req.invoke(context, ipid, exporterId, iid);
	}

	private void checkNotReleased()
	{
		if(released)
		{
			// The same message is logged and then thrown as an unchecked exception.
			String msg = ErrorMessages.translate(ErrorMessages.CANNOT_USE_COM_OBJS, decrypt(""));
			Log.logInfo(msg);
			throw new RuntimeException(msg);
		}
	}

	public String toString()
	{
		// The exporter id is shown in hex.
		return ErrorMessages.translate(ErrorMessages.REM_OBJECT_EXPORTER_TO_STRING, Long.toHexString(exporterId), endpoint);
	}

	// decodes a string stored XOR-ed with a repeating five-value key
	private static String decrypt(String s)
	{
		// Each char is XORed with a key picked by its position modulo 5. Applying the same
		// function again gives back the input.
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
