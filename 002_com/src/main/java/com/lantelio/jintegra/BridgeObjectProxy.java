package com.lantelio.jintegra;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Extension of ObjectProxy that serves ORPC calls made by out-of-process COM clients on the target object.
 */
final class BridgeObjectProxy extends ObjectProxy {

	/**
	 * Records the interface description for each IPID handed out for the target object.
	 */
	private Hashtable interfaceDescs = new Hashtable();
	/**
	 * Connection point registries, keyed by the IPID of the connection point.
	 */
	private Hashtable sinks = new Hashtable();
	/**
	 * IPID of the IDispatch interface.
	 */
	private Uuid dispatchIpid = new Uuid();
	/**
	 * IPID of the IConnectionPointContainer interface.
	 */
	private Uuid connectionPointContainerIpid = new Uuid();
	/**
	 * IPID of the ISupportErrorInfo interface.
	 */
	private Uuid supportErrorInfoIpid = new Uuid();
	/**
	 * IPID of the ITypeInfo interface.
	 */
	private Uuid typeInfoIpid = new Uuid();
	/**
	 * IPID of the IVBCollection interface.
	 */
	private Uuid vbCollectionIpid = new Uuid();
	/**
	 * IPID of the IEnumConnections interface.
	 */
	private Uuid enumConnectionsIpid = new Uuid();

	/**
	 * The object id (OID) which references the proxy.
	 */
	private long objectId;

	/**
	 * Seed for the creation of IDs.
	 */
	private static long idSeed = System.currentTimeMillis();

	/**
	 * Counter of the number of instances of this class.
	 */
	static volatile int instanceCounter = 0;

	/**
	 * Number of this instance.
	 */
	int instanceNumber;

	/**
	 * The reference count of the /targetObject/ when this class has a reference to it. When this counter reaches zero,
	 * this class cleans up the state and internal tables in JIntegra.
	 */
	long refCount = 0;

	/**
	 * Time of the last access, in milliseconds.
	 */
	private long lastAccessTime = System.currentTimeMillis();

	/**
	 * Lock used to ensure that object IDs are managed correctly.
	 */
	private static Object idLock = new Object();

	Throwable pendingError = null;

	// Public ----------------------------------------------------------

	/*
	 * Creates a proxy for the target object.
	 */
	BridgeObjectProxy(Object targetObject, Object key) {
		super(targetObject, key);
		instanceNumber = instanceCounter++;
		addRef(1);
		synchronized (idLock) {
			objectId = idSeed++;
		}
		ExportTable.registerIpid(dispatchIpid, this);
		ExportTable.registerIpid(connectionPointContainerIpid, this);
		ExportTable.registerIpid(supportErrorInfoIpid, this);
		ExportTable.registerIpid(typeInfoIpid, this);
		ExportTable.registerIpid(enumConnectionsIpid, this);
		ExportTable.registerOid(objectId, this);
		// With a release delay configured, hold an extra reference.
		if (releaseDelay != 0)
			addRef(1);
	}

	/*
	 * Creates a proxy for the target object. The OID passed in is used to key the object.
	 */
	BridgeObjectProxy(Object targetObject, long id, Object key) {
		super(targetObject, key);
		instanceNumber = instanceCounter++;

		objectId = id;
		ExportTable.registerIpid(dispatchIpid, this);
		ExportTable.registerIpid(connectionPointContainerIpid, this);
		ExportTable.registerIpid(supportErrorInfoIpid, this);
		ExportTable.registerIpid(typeInfoIpid, this);
		ExportTable.registerIpid(enumConnectionsIpid, this);
		ExportTable.registerOid(id, this);
		// With a release delay configured, hold an extra reference.
		if (releaseDelay != 0)
			addRef(1);
	}

	/*
	 * Creates a StdObjRef to return to the caller.
	 */
	StdObjRef createStdObjRef() {
		StdObjRef ref = new StdObjRef(objectId, ExportTable.getStartTime(), OxidResolverHandler.getStringBindingTable(),
				dispatchIpid);

		addRef(ref.getCPublicRefs());

		return (ref);
	}

	/*
	 * Creates a StdObjRef for an interface.
	 */
	StdObjRef createStdObjRefFor(Uuid ipid) {
		StdObjRef ref = new StdObjRef(objectId, ExportTable.getStartTime(), OxidResolverHandler.getStringBindingTable(),
				ipid);

		addRef(ref.getCPublicRefs());

		return (ref);
	}

	AutomationException invokeOnInterface(RpcReader reader, RpcWriter writer, Uuid ipid, int methodId)
			throws IOException {
		if (ipid.equals(connectionPointContainerIpid)) {
			handleConnectionPointContainer(reader, writer, methodId);
			return (null);
		}
		if (sinks.containsKey(ipid)) {
			handleConnectionPoint(reader, writer, methodId, ipid);
			return (null);
		}
		if (ipid.equals(dispatchIpid)) {
			invokeIDispatch(reader, writer, methodId);
			return (null);
		}
		// ISupportErrorInfo handling.
		if (ipid.equals(supportErrorInfoIpid)) {
			handleSupportErrorInfo(reader, writer, methodId);
			return (null);
		}
		// ITypeInfo handling.
		if (ipid.equals(typeInfoIpid)) {
			handleTypeInfo(reader, writer, methodId);
			return (null);
		}
		// IEnumConnections handling.
		if (ipid.equals(enumConnectionsIpid)) {
			handleEnumConnections(reader, writer, methodId, ipid);
			return (null);
		}
		return invokeMethod(reader, writer, ipid, methodId);
	}

	/**
	 * Handle calls on the ITypeInfo IPID.
	 */
	private void handleTypeInfo(RpcReader reader, RpcWriter writer, int methodId) throws IOException {
		switch (methodId) {
		case 0x03:
			Log.log(Log.LEVEL_WARN, unscramble("") + this
					+ unscramble(""));

			writer.writeInt32(1, unscramble(""), unscramble(""));
			writer.writeInt32(1, unscramble(""), unscramble(""));
			writer.writeInt32(1, unscramble(""), unscramble(""));
			break;

		case 0x05:
			Log.log(Log.LEVEL_WARN, unscramble("") + this
					+ unscramble(""));

			writer.writeInt32(1, unscramble(""), unscramble(""));
			writer.writeInt32(1, unscramble(""), unscramble(""));
			writer.writeInt32(0, unscramble(""), unscramble(""));
			break;

		default:
			String message = ErrorMessages.translate(ErrorMessages.ITYPE_INFO_METHOD_NOT_IMPLEMENTED,
					Integer.toString(methodId));

			Log.log(Log.LEVEL_ERROR, message);
			throw new FaultReader(AutomationException.CODE_1745);
		}
	}

	/**
	 * Handle ISupportErrorInfo calls.
	 * 
	 * @param reader
	 *            Client call arguments.
	 * @param writer
	 *            Reply for client.
	 * @param methodId
	 *            Method being called.
	 */
	private void handleSupportErrorInfo(RpcReader reader, RpcWriter writer, int methodId) throws IOException {

		switch (methodId) {
		case 0x03:
			// InterfaceSupportsErrorInfo()
			reader.begin(unscramble(""));
			// In.
			Uuid iid = reader.readUuid(unscramble(""), unscramble(""));

			// Finished reading the input.
			reader.end();

			Log.log(Log.LEVEL_WARN, unscramble("") + this);
			Log.log(Log.LEVEL_DEBUG, unscramble("")
					+ this + unscramble("") + iid);

			// Reply saying that the interface is supported.
			writer.begin(unscramble(""));
			writer.writeInt32(0, unscramble(""), unscramble(""));
			writer.end();
			break;

		default:
			String message = ErrorMessages.translate(ErrorMessages.ISUPPORT_ERROR_INFO_METHOD_NOT_IMPLEMENTED,
					Integer.toString(methodId));

			Log.log(Log.LEVEL_ERROR, message);
			throw new FaultReader(AutomationException.CODE_1745);
		}
	}

	/**
	 * Handle IConnectionPoint calls.
	 * 
	 * @param reader
	 *            Client call arguments.
	 * @param writer
	 *            Reply for client.
	 * @param methodId
	 *            Method being called.
	 * @param ipid
	 *            IPID of the interface.
	 */
	private void handleConnectionPoint(RpcReader reader, RpcWriter writer, int methodId, Uuid ipid)
			throws IOException {

		switch (methodId) {
		case 0x05:
			advise(reader, writer, ipid);
			break;

		case 0x06:
			unadvise(reader, writer, ipid);
			break;

		case 0x07:
			enumConnections(reader, writer, ipid);
			break;

		default:
			String message = ErrorMessages.translate(ErrorMessages.ICONNECTION_POINT_METHOD_NOT_IMPLEMENTED,
					Integer.toString(methodId));

			Log.log(Log.LEVEL_ERROR, message);
			throw new FaultReader(AutomationException.CODE_1745);
		}
	}

	/**
	 * Connects a sink object to the connection point and replies with its cookie.
	 */
	private void advise(RpcReader reader, RpcWriter writer, Uuid ipid) throws IOException {

		Log.log(Log.LEVEL_WARN, unscramble("") + this
				+ unscramble(""));

		// In.
		reader.begin(unscramble(""));
		reader.readInt32(unscramble(""), unscramble(""));
		StdObjRef ref = new StdObjRef(false, reader);

		reader.end();

		try {
			long cookie = ((DispatchRegistry) sinks.get(ipid)).exportObject(ref);

			// Out.
			writer.begin(unscramble(""));
			writer.writeInt32(cookie, unscramble(""), unscramble(""));
			// Success.
			writer.writeInt32(0, unscramble(""), unscramble(""));
			writer.end();
			return;
		} catch (InvocationTargetException e) {
			String message = ErrorMessages.translate(ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e);
			Log.logInfo(message);
			e.getTargetException().printStackTrace();
			throw new RuntimeException(ErrorMessages.translate(ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e
					.getTargetException()));
		} catch (Exception e) {
			String message = ErrorMessages.translate(ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e);
			Log.logInfo(message);
			e.printStackTrace();
			throw new RuntimeException(ErrorMessages.translate(ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e));
		}
	}

	private void unadvise(RpcReader reader, RpcWriter writer, Uuid ipid) throws IOException {

		Log.log(Log.LEVEL_WARN, unscramble("") + this
				+ unscramble(""));

		// In.
		reader.begin(unscramble(""));
		long cookie = reader.readInt32(unscramble(""), unscramble(""));

		reader.end();

		long hResult = AutomationException.ERR_80020009;
		try {
			((DispatchRegistry) sinks.get(ipid)).releaseObject(cookie);
			hResult = 0;
		} catch (IllegalAccessException e) {
			String message = ErrorMessages.translate(ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e);
			Log.logInfo(message);
			throw new RuntimeException(ErrorMessages.translate(ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e));
		} catch (InvocationTargetException e) {
			String message = ErrorMessages.translate(ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e);
			Log.logInfo(message);
			throw new RuntimeException(ErrorMessages.translate(ErrorMessages.PROXY_NOT_FOUND_OR_NOT_CREATED, e
					.getTargetException()));
		} finally {
			// Out.
			writer.begin(unscramble(""));
			writer.writeInt32(hResult, unscramble(""), unscramble(""));
			writer.end();
		}
	}

	private void enumConnections(RpcReader reader, RpcWriter writer, Uuid ipid) throws IOException {

		Log.log(Log.LEVEL_WARN, unscramble("") + this
				+ unscramble(""));

		// In.
		reader.begin(unscramble(""));
		reader.end();

		// Out.
		// Create an enumerator
		writer.begin(unscramble(""));
		writer.writeInt32(writer.nextReferentId(), unscramble(""), unscramble(""));
		DispatchRegistry sink = (DispatchRegistry) sinks.get(ipid);
		StdObjRef ref = ExportTable.marshalObject(new EnumConnectionsProxy(sink),
				WellKnownUuids.IID_IENUM_CONNECTIONS, null);

		ref.writeTo(writer, WellKnownUuids.IID_IENUM_CONNECTIONS, false);
		Log.logDebug(unscramble("") + enumConnectionsIpid);

		// Success.
		writer.writeInt32(0, unscramble(""), unscramble(""));
		writer.end();
	}

	/**
	 * Handles IEnumConnections calls.
	 * 
	 * @param reader
	 *            Client call arguments.
	 * @param writer
	 *            Reply for client.
	 * @param methodId
	 *            Method being called.
	 */
	private void handleEnumConnections(RpcReader reader, RpcWriter writer, int methodId, Uuid ipid)
			throws IOException {

		switch (methodId) {
		case 0x03:
			enumInterfaceRefs(reader, writer, ipid);
			break;

		default:
			String message = ErrorMessages.translate(ErrorMessages.IENUM_CONNECTION_POINTS_METHOD_NOT_IMPLEMENTED,
					Integer.toString(methodId));
			Log.log(Log.LEVEL_ERROR, message);
			throw new FaultReader(AutomationException.CODE_1745);
		}
	}

	/*
	 * Client has called IEnumConnections::Next() on the sink.
	 */
	private void enumInterfaceRefs(RpcReader reader, RpcWriter writer, Uuid ipid) throws IOException {

		Log.log(Log.LEVEL_WARN, unscramble(""));

		// In.
		reader.begin(unscramble(""));
		long cConnections = reader.readInt32(unscramble(""), unscramble(""));

		// Invoke.
		EnumConnectionsProxy enumProxy = (EnumConnectionsProxy) targetObject;

		reader.end();

		if (cConnections < 0 || cConnections > Integer.MAX_VALUE) {
			throw new FaultReader(AutomationException.ERR_8001FFFF);
		}

		// No registry holds more sinks than cookies were handed out.
		int size = (int) Math.min(cConnections, DispatchRegistry.nextId - 1);
		long[] pConnIdArray = new long[size];
		StdObjRef[] pConnectionsArray = new StdObjRef[size];

		int lConnUsed = enumProxy.fetch(ipid, pConnIdArray, pConnectionsArray);
		// Out.
		writer.begin(unscramble(""));
		writer.writeInt32(cConnections, unscramble(""), unscramble(""));
		writer.writeInt32(0, unscramble(""), unscramble(""));
		writer.writeInt32(lConnUsed, unscramble(""), unscramble(""));

		for (int i = 0; i < lConnUsed; i++) {
			writer.writeInt32(pConnIdArray[i], unscramble(""), unscramble(""));
			writer.writeInt32(pConnIdArray[i], unscramble(""), unscramble(""));
		}
		for (int i = 0; i < lConnUsed; i++) {
			if (pConnectionsArray[i] != null) {
				StdObjRef ref = pConnectionsArray[i];
				ref.forInterface(WellKnownUuids.IID_IUNKNOWN, null).writeTo(writer, WellKnownUuids.IID_IUNKNOWN,
						false);
			}
		}
		writer.writeInt32(lConnUsed, unscramble(""), unscramble(""));
		// Returns S_OK(0) unless output size smaller than requested.
		writer.writeInt32(cConnections == lConnUsed ? 0 : 1, unscramble(""), unscramble(""));
		writer.end();
	}

	/**
	 * Handle IConnectionPointContainer calls.
	 * 
	 * @param reader
	 *            Client call arguments.
	 * @param writer
	 *            Reply for client.
	 * @param methodId
	 *            Method being called.
	 */
	private void handleConnectionPointContainer(RpcReader reader, RpcWriter writer, int methodId)
			throws IOException {

		switch (methodId) {
		case 0x04:
			findConnectionPoint(reader, writer);
			break;

		default:
			String message = ErrorMessages.translate(ErrorMessages.ICONNECTION_POINT_CONTAINER_METHOD_NOT_IMPLEMENTED,
					Integer.toString(methodId));
			Log.log(Log.LEVEL_ERROR, message);
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
			throw new FaultReader(AutomationException.CODE_1745);
		}
	}

	private void findConnectionPoint(RpcReader reader, RpcWriter writer) throws IOException {

		reader.begin(unscramble(""));
		Uuid iid = reader.readUuid(unscramble(""), unscramble(""));

		reader.end();

		Log.log(Log.LEVEL_DEBUG, unscramble("")
				+ iid + unscramble("") + this);

		DispatchRegistry sinkRegistry = (DispatchRegistry) sinksByIid.get(iid);
		if (sinkRegistry == null) {
			String sinkName = getSinkName(iid);
			Class sinkClass = findSinkClass(sinkName);
			Method beginMethod = findBeginMethod(sinkName, describeSink(sinkClass));
			Method endMethod = findEndMethod(beginMethod);
			if (beginMethod != null && endMethod != null) {
				Uuid ipid = new Uuid();

				Log.log(Log.LEVEL_DEBUG, unscramble(""));

				try {
					if (sinkClass != null) {
						sinkRegistry = new DispatchRegistry(targetObject, beginMethod, endMethod, sinkClass, ipid,
								iid);
					} else {
						Class[] paramList = beginMethod.getParameterTypes();
						sinkRegistry = new DispatchRegistry(targetObject, beginMethod, endMethod,
								paramList[0].getName(), ipid, iid);
					}
					ExportTable.registerIpid(ipid, this);
					sinks.put(ipid, sinkRegistry);
					sinksByIid.put(iid, sinkRegistry);
				} catch (ClassNotFoundException e) {
				} catch (NoSuchMethodException e) {
				}
			}
		}

		if (sinkRegistry != null) {
			Uuid connectionIpid = (Uuid) sinkRegistry.getIpid();

			writer.begin(unscramble(""));
			writer.writeInt32(writer.nextReferentId(), unscramble(""), unscramble(""));

			StdObjRef cpRef = createStdObjRefFor(connectionIpid);
			cpRef.writeTo(writer, WellKnownUuids.IID_ICONNECTION_POINT, false);

			// Success.
			writer.writeInt32(0, unscramble(""), unscramble(""));
			writer.end();
			return;
		}

		Log.logInfo(ErrorMessages.translate(ErrorMessages.ICONNECTION_POINT_CONTAINER_FIND_CONNECTION_POINT_FAILED, this));

		writer.begin(unscramble(""));
		writer.writeInt32(0, unscramble(""), unscramble(""));
		writer.writeInt32(-2147220992L, unscramble(""),
				unscramble(""));
		writer.end();
	}

	/*
	 * Marshals an interface of the target object. This must create a StdObjRef that points the IPID for the interface.
	 */
	StdObjRef marshalInterface(Uuid iid) {
		if (iid.equals(WellKnownUuids.IID_IENUM_CONNECTIONS) && targetObject instanceof EnumConnectionsProxy) {
			Log.log(Log.LEVEL_DEBUG, unscramble("")
					+ this);
			return (createStdObjRefFor(enumConnectionsIpid));
		}
		if (iid.equals(WellKnownUuids.IID_ICONNECTION_POINT_CONTAINER)) {
			Log.log(Log.LEVEL_DEBUG, unscramble("")
					+ this);
			return (createStdObjRefFor(connectionPointContainerIpid));
		}
		if (iid.equals(WellKnownUuids.IID_IDISPATCH)) {
			Log.log(Log.LEVEL_DEBUG, unscramble("") + this);
			return (createStdObjRefFor(dispatchIpid));
		}
		if (iid.equals(WellKnownUuids.IID_IUNKNOWN)) {
			Log.log(Log.LEVEL_DEBUG, unscramble("") + this);
			return (createStdObjRefFor(dispatchIpid));
		}
		if (iid.equals(WellKnownUuids.IID_ISUPPORT_ERROR_INFO)) {
			Log.log(Log.LEVEL_DEBUG, unscramble("")
					+ this);
			return (createStdObjRefFor(supportErrorInfoIpid));
		}
		if (iid.equals(WellKnownUuids.IID_VB_COLLECTION)) {
			Collectionable coll = _CollectionProxy.findCollectionable(targetObject);
			if (coll != null) {
				Uuid ipid = new Uuid();
				ExportTable.registerIpid(ipid, this);
				// Mapping the IPID to the interface and the actual
				// interface we select.
				interfaceDescs.put(ipid, _CollectionProxy.interfaceDesc);
				addIntermediary(iid, coll);
				Log.log(Log.LEVEL_DEBUG, unscramble("")
						+ this);
				return (createStdObjRefFor(ipid));
			}

			Log.log(Log.LEVEL_DEBUG, unscramble("")
					+ this);
			return (null);
		}
		if (iid.equals(WellKnownUuids.IID_IENUM_VARIANT)) {
			if (targetObject instanceof EnumerationWrapper) {
				Uuid ipid = new Uuid();
				ExportTable.registerIpid(ipid, this);
				interfaceDescs.put(ipid, InterfaceDesc.lookup(WellKnownUuids.IID_IENUM_VARIANT));

				Log.log(Log.LEVEL_DEBUG, unscramble("")
						+ this);
				return (createStdObjRefFor(ipid));
			} else {
				Log.log(Log.LEVEL_DEBUG, unscramble("")
						+ this);
				return (null);
			}
		}
		// Any other interface is served if the target object implements it.
		loadInterface(iid);
		InterfaceDesc desc = InterfaceDesc.lookup(iid);
		if (desc != null) {
			if (desc.javaClass.isInstance(targetObject)) {
				Uuid ipid = new Uuid();
				ExportTable.registerIpid(ipid, this);
				interfaceDescs.put(ipid, desc);
				StdObjRef objRef = createStdObjRefFor(ipid);

				Log.log(Log.LEVEL_DEBUG, unscramble("")
						+ WellKnownUuids.getInterfaceName(iid) + unscramble("")
						+ this + unscramble("") + objRef);
				return (objRef);
			} else {
				Log.logInfo(ErrorMessages.translate(ErrorMessages.TARGET_NOT_INTERFACE_DESC_TARGET_CLASS, targetObject,
						desc.javaClass));
			}
		} else {
			Log.logInfo(ErrorMessages.translate(ErrorMessages.INTERFACE_IS_NULL, iid));
		}
		Log.log(Log.LEVEL_DEBUG, unscramble("")
				+ WellKnownUuids.getInterfaceName(iid) + unscramble("") + this);
		return (null);
	}

	/*
	 * Register an interface on this object proxy.
	 */
	void registerInterface(Uuid ipid, Uuid iid) {
		ExportTable.registerIpid(ipid, this);
		interfaceDescs.put(ipid, InterfaceDesc.lookup(iid));
	}

	/*
	 * Invokes a specific method on the target object.
	 */
	private AutomationException invokeMethod(RpcReader reader, RpcWriter writer, Uuid ipid, int methodId)
			throws IOException {

		MemberDesc mDesc = null;

		try {
			InterfaceDesc iDesc = (InterfaceDesc) interfaceDescs.get(ipid);

			// An unknown IPID is treated as a fault.
			if (iDesc == null) {
				Object[] values = { Integer.toString(methodId), ipid, this };
				String message = ErrorMessages.translate(ErrorMessages.CALL_METHOD_ON_NONEXISTANT_IPID, values);
				Log.log(Log.LEVEL_ERROR, message);
				throw new FaultReader(AutomationException.CODE_1745);
			}
			// If there is no IID, we are an interface of last resort. If this
			// is the case then we treat all of the first seven methods as
			// IDispatch methods.
			if (iDesc.iid == null && methodId <= 0x06 && (iDesc.kind == 7 || iDesc.members == null)) {
				invokeIDispatch(reader, writer, methodId);
				return (null);
			}

			mDesc = iDesc.getMember(methodId);

			Marshaller marshaller = new Marshaller(mDesc);
			Object[] args = marshaller.readArgs(reader);
			// Call the method.
			Object returnValue = null;
			AutomationException ex = null;
			try {
				returnValue = invokeMember(iDesc, methodId, args);
			} catch (AutomationException e) {
				// Raised by the method itself; it is marshalled back to the caller.
				ex = e;
			}

			marshaller.writeReturnValue(writer, returnValue);

			if (ex == null) {
				// Success - no exception thrown from method call.
				writer.writeInt32(0, unscramble(""), unscramble(""));
				return (null);
			} else if (ex instanceof AutomationException) {
				// ComException - thrown as part of method call.
				writer.writeInt32(ex.getCode(), unscramble(""),
						unscramble(""));
			} else {
				// Non-ComException - merits a warning.
				writer.writeInt32(AutomationException.ERR_80010105, unscramble(""), unscramble(""));
			}

			return AutomationException.wrap(ex);

		} catch (FaultReader wex) {
			throw wex;
		} catch (Throwable e) {
			Log.logInfo(ErrorMessages.translate(ErrorMessages.UNEXPECTED_ERROR_INVOKING, e, mDesc));
			Log.printStackTrace(e);
			e.printStackTrace();
			throw new FaultReader(AutomationException.ERR_8001FFFF);
		}
	}

	/*
	 * Dispatches an IDispatch call by its method number.
	 */
	private void invokeIDispatch(RpcReader reader, RpcWriter writer, int methodId) throws IOException {

		switch (methodId) {
		case 0x03:
			// GetTypeInfoCount()
			handleGetTypeInfoCount(reader, writer);
			break;

		case 0x04:
			// GetTypeInfo()
			handleGetTypeInfo(reader, writer);
			break;

		case 0x05:
			// GetIDsOfNames()
			handleGetIDsOfNames(reader, writer);
			break;

		case 0x06:
			// Invoke()
			handleInvoke(reader, writer);
			break;

		default:
			String message = ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_INVOKE_UNSUPPORTED_IDISPATCH_METHOD,
					Integer.toString(methodId), this);
			Log.log(Log.LEVEL_ERROR, message);
			throw new FaultReader(AutomationException.CODE_1745);
		}
	}

	/*
	 * Client has requested the number of supported types. This replies with a count of /zero/ and E_NOTIMPL.
	 */
	private void handleGetTypeInfoCount(RpcReader reader, RpcWriter writer) throws IOException {

		// In.
		Log.log(Log.LEVEL_WARN, unscramble("") + this
				+ unscramble(""));
		reader.begin(unscramble(""));
		reader.end();

		// Out.
		writer.begin(unscramble(""));
		// Total count is 0.
		writer.writeInt32(0, unscramble(""), unscramble(""));
		writer.writeInt32(AutomationException.ERR_80004001, unscramble(""), unscramble(""));
		writer.end();
	}

	/*
	 * Client has requested type information, which is not available.
	 */
	private void handleGetTypeInfo(RpcReader reader, RpcWriter writer) throws IOException {

		// In.
		Log.log(Log.LEVEL_WARN, unscramble("") + this
				+ unscramble(""));
		reader.begin(unscramble(""));
		reader.readInt32(unscramble(""), unscramble(""));
		reader.readInt32(unscramble(""), unscramble(""));
		reader.end();

		// Out.
		writer.begin(unscramble(""));
		writer.writeInt32(0, unscramble(""), unscramble(""));
		writer.writeInt32(AutomationException.ERR_8002000B, unscramble(""), unscramble(""));
		writer.end();
	}

	/*
	 * Client has asked for the dispid of a named method on this object.
	 */
	private void handleGetIDsOfNames(RpcReader reader, RpcWriter writer) throws IOException {

		int id = -1;
		long hResult = AutomationException.ERR_80020006;

		// In.
		reader.begin(unscramble(""));
		reader.readUuid(unscramble(""), unscramble(""));
		long nNames = reader.readInt32(unscramble(""), unscramble(""));

		if (nNames != 1) {
			id = 0;
			hResult = AutomationException.ERR_80020007;
			Log.log(Log.LEVEL_ERROR, ErrorMessages.translate(ErrorMessages.IDISPATCH_GET_IDS_OF_NAMES_NAMED_PARAMETERS_NOT_SUPPORTED,
					this));
		} else {
			// Read name data.
			reader.readInt32(unscramble(""), unscramble(""));
			reader.readInt32(unscramble(""), unscramble(""));
			reader.readInt32(unscramble(""), unscramble(""));
			reader.readInt32(unscramble(""), unscramble(""));
			String comMemberName = reader.readString(unscramble("")).toUpperCase();
			reader.readInt32(unscramble(""), unscramble(""));
			reader.readInt32(unscramble(""), unscramble(""));
			reader.end();

			id = getIdOfName(comMemberName);
			if (id != -1) {
				hResult = 0;
				Log.log(Log.LEVEL_WARN, unscramble("") + this
						+ unscramble("") + comMemberName + unscramble("") + id);
			} else {
				Log.log(Log.LEVEL_ERROR, ErrorMessages.translate(ErrorMessages.IDISPATCH_GET_IDS_OF_NAMES_UNKNOWN_MEMBER, this,
						comMemberName));

			}

		}
		// Reply to client.
		writer.begin(unscramble(""));
		// One DISPID follows.
		writer.writeInt32(1, unscramble(""), unscramble(""));
		writer.writeInt32(id, unscramble(""), unscramble(""));
		writer.writeInt32(hResult, unscramble(""), unscramble(""));
		writer.end();
	}

	/*
	 * Client has invoked a specific method. This is actually unmarshalled and the appropriate method invoked on the
	 * target object.
	 */
	private void handleInvoke(RpcReader reader, RpcWriter writer) throws IOException {

		int id = -1;
		Variant output = null;
		Variant[] inAndOut = null;
		AutomationException ex;
		try {
			// In.
			reader.begin(unscramble(""));
			int dispidMember = reader.readSignedInt32(unscramble(""), unscramble(""));
			reader.readUuid(unscramble(""), unscramble(""));
			reader.readInt32(unscramble(""), unscramble(""));
			long wFlags = reader.readInt32(unscramble(""), unscramble(""));
			int[] namedArgCount = { 0 };
			Variant[] args = readVariantArgs(reader, wFlags, namedArgCount);
			int[] namedArgIds = readIntArray(reader, namedArgCount[0]);
			// Read the map for /by reference/ arguments.
			int byRefCount = (int) reader.readInt32(unscramble(""), unscramble(""));
			if (byRefCount < 0 || byRefCount > args.length) {
				throw new FaultReader(AutomationException.ERR_8001FFFF);
			}
			int[] byRefPositions = new int[byRefCount];
			inAndOut = readVariantsByRef(reader, args, byRefPositions);
			reorderArgs(args, namedArgIds, wFlags);
			// Invoke the method.
			output = performIDispatchInvoke(dispidMember, wFlags, args);
			// By reference arguments.
			for (int i = 0; i < byRefCount; ++i) {
				if (args[args.length - byRefPositions[i] - 1] == null) {
					inAndOut[i] = null;
				}
			}

			// Out.
			writeInvokeResult(writer, null, output, inAndOut);
			return;
		} catch (AutomationException axe) {
			// Reported back to the caller below.
			ex = axe;
		} catch (Throwable uhe) {
			Log.logInfo(ErrorMessages.translate(ErrorMessages.UNEXPECTED_ERROR_AT_STAGE, Integer.toString(id), uhe));
			uhe.printStackTrace();

			throw new FaultReader(AutomationException.ERR_8001FFFF);
		}

		// Do we return the by reference arguments?
		String byRefKey = unscramble("");
		if (byRefKey.length() != 0 && unscramble("").equals(System.getProperty(byRefKey))) {
			writeInvokeResult(writer, ex, null, inAndOut);
		} else {
			writeInvokeResult(writer, ex, null, null);
		}
	}

	/*
	 * Reads the DISPPARAMS arguments, which arrive in reverse order.
	 */
	private Variant[] readVariantArgs(RpcReader reader, long wFlags, int[] namedArgCount) throws IOException {

		// pDispParams
		reader.begin(unscramble(""));
		reader.readInt32(unscramble(""), unscramble(""));
		reader.readInt32(unscramble(""), unscramble(""));
		int argCount = (int) reader.readInt32(unscramble(""), unscramble(""));
		int namedCount = (int) reader.readInt32(unscramble(""), unscramble(""));
		reader.readInt32(unscramble(""), unscramble(""));
		if (argCount < 0 || namedCount < 0 || namedCount > argCount) {
			throw new FaultReader(AutomationException.ERR_8001FFFF);
		}
		for (int i = 0; i < argCount; ++i) {
			reader.readRaw(4, unscramble(""));
		}
		Variant[] args = new Variant[argCount];
		for (int i = args.length - 1; i >= 0; --i) {
			reader.align(8);
			args[i] = new Variant(unscramble("") + i);
			args[i].read(reader);
		}
		if (reader.alignmentGap(8) >= 4) {
			reader.align(4);
		} else {
			reader.align(8);
		}
		namedArgCount[0] = namedCount;
		reader.end();
		return (args);
	}

	/*
	 * Reads an integer array.
	 */
	int[] readIntArray(RpcReader reader, int numElements) throws IOException {

		int[] values = null;

		if (numElements != 0) {
			values = new int[numElements];
			reader.readInt32(unscramble(""), unscramble(""));
			for (int i = 0; i < numElements; ++i) {
				values[i] = (int) reader.readInt32(unscramble(""), unscramble(""));
			}
		}
		return (values);
	}

	/*
	 * Moves the arguments to the positions given by the named argument ids.
	 */
	void reorderArgs(Variant[] args, int[] namedArgIds, long wFlags) {
		if (namedArgIds == null) {
			return;
		}
		// Move the arguments aside; the positional ones stay where they are.
		Variant[] givenArgs = new Variant[args.length];
		for (int i = 0; i < args.length; i++) {
			givenArgs[i] = args[i];
			if (i >= args.length - namedArgIds.length)
				args[i] = null;
		}

		// The value of a property put, by value or by reference, is its last argument.
		if (((wFlags & 12L) != 0) && namedArgIds.length == 1) {
			namedArgIds[0] = args.length - 1;
		}
		for (int i = 0; i < namedArgIds.length; i++) {
			if (namedArgIds[i] < 0 || namedArgIds[i] >= args.length || i >= args.length) {
				throw new IllegalArgumentException();
			}
			args[namedArgIds[i]] = givenArgs[args.length - i - 1];
		}
	}

	/**
	 * Collect the by-reference Variants into an array at the requested position.
	 * 
	 * @param reader
	 *            RPC reader for the data.
	 * @param args
	 *            Source arguments used for mapping.
	 * @param byRefPositions
	 *            Filled with the position each /by reference/ variant corresponds to.
	 * @return Array of variants in their correct order.
	 */
	private Variant[] readVariantsByRef(RpcReader reader, Variant[] args, int[] byRefPositions)
			throws IOException {

		reader.readInt32(unscramble(""), unscramble(""));
		int count = byRefPositions.length;

		for (int i = 0; i < count; i++) {
			byRefPositions[i] = (int) reader.readInt32(unscramble(""),
					unscramble("") + i + "");
			if (byRefPositions[i] < 0 || byRefPositions[i] >= args.length) {
				throw new FaultReader(AutomationException.ERR_8001FFFF);
			}
		}
		reader.readInt32(unscramble(""), unscramble(""));

		if (count > 0) {
			if (!reader.readRaw(4, unscramble("")).equals(unscramble("")))
				reader.readRaw(4, unscramble(""));
			for (int i = 1; i < count; ++i) {
				reader.readRaw(4, unscramble(""));
			}
		}

		Variant[] variants = new Variant[count];
		for (int i = 0; i < count; i++) {
			reader.align(8);
			int idx = (args.length - (byRefPositions[i] + 1));
			variants[i] = new Variant(unscramble("") + idx);
			args[idx] = variants[i];
			args[idx].read(reader);
		}
		return (variants);
	}

	/*
	 * Writes the reply to IDispatch::Invoke(): the result, the exception information and the by-reference arguments.
	 */
	void writeInvokeResult(RpcWriter writer, AutomationException explicitException, Variant result,
			Variant[] inAndOut) throws IOException {
		writer.begin(unscramble(""));
		writer.writePointer(unscramble(""), unscramble(""));
		writer.writeInt32(1, unscramble(""), unscramble(""));
		if (result == null) {
			Variant.writeNull(writer);
		} else {
			result.write(writer);
		}
		writer.writeInt32(0, unscramble(""), unscramble(""));
		writer.writePointer(unscramble(""), unscramble(""));

		long code = 0;
		String source = null;
		String helpFile = null;
		String description = null;
		if (explicitException != null) {
			code = explicitException.getCode();
			description = explicitException.getDescription();
			source = explicitException.getSource();
			helpFile = unscramble("");
		}

		// Exception information.
		writer.begin(unscramble(""));
		writer.writeInt16(0, unscramble(""), unscramble(""));
		writer.writeInt16(0, unscramble(""), unscramble(""));
		writer.writeInt32(0, unscramble(""), unscramble(""));
		writer.writeInt32(0, unscramble(""), unscramble(""));
		writer.writeInt32(code, unscramble(""), unscramble(""));
		writer.writeBstr(source, unscramble(""));
		writer.writeBstr(description, unscramble(""));
		writer.writeBstr(helpFile, unscramble(""));
		writer.end();
		writer.writeInt32(0, unscramble(""), unscramble(""));

		if (inAndOut != null && inAndOut.length > 0) {
			writer.writeInt32(inAndOut.length, unscramble(""), unscramble(""));
			// Null VT_DISPATCH (9) and VT_UNKNOWN (13) values are written as null pointers.
			for (int i = 0; i < inAndOut.length; i++) {
				if (inAndOut[i] != null && (inAndOut[i].getVT() != 9 || inAndOut[i].getVARIANT() != null)
						&& (inAndOut[i].getVT() != 13 || inAndOut[i].getVARIANT() != null)) {
					writer.writePointer(unscramble(""), unscramble(""));
				} else {
					writer.writeInt32(0, unscramble(""), unscramble(""));
				}
			}
			writer.align(8);
			for (int i = 0; i < inAndOut.length; i++) {
				if (inAndOut[i] != null && (inAndOut[i].getVT() != 9 || inAndOut[i].getVARIANT() != null)
						&& (inAndOut[i].getVT() != 13 || inAndOut[i].getVARIANT() != null)) {
					inAndOut[i].write(writer);
					writer.align(8);
				}
			}
		} else {
			writer.writeInt32(0, unscramble(""), unscramble(""));
		}
		writer.writeInt32(code, unscramble(""), unscramble(""));
		writer.end();
	}

	/*
	 * Releases one reference on this object.
	 */
	void release() {
		releaseRefs(1);
	}

	/*
	 * Adds references to this object.
	 */
	synchronized void addRef(int additionalReferences) {

		// Increment count.
		refCount += additionalReferences;
		if (countZeroTime != -1)
			countZeroTime = 0;

		Log.log(Log.LEVEL_DEBUG, unscramble("") + refCount + unscramble("") + this);
	}

	/*
	 * Releases the specified number of references on this object and disposes of it when none remain.
	 */
	synchronized void releaseRefs(long references) {
		// Decrement count.
		refCount -= references;
		Log.log(Log.LEVEL_DEBUG, unscramble("") + refCount + unscramble("") + this);

		// If we have no more references then clean up.
		if (refCount == 0) {
			Log.log(Log.LEVEL_DEBUG, this + unscramble(""));
			dispose();
			return;
		}

		// If we have only one reference left then start count-down timeout.
		if (countZeroTime != -1 && refCount == 1 && releaseDelay != 0)
			countZeroTime = System.currentTimeMillis() + releaseDelay;
	}

	/*
	 * Returns the number of milliseconds until we time out.
	 */
	synchronized long remainingLifetime(long currentTime) {

		// Initial default assumption.
		long lifetime = WellKnownUuids.PONG_SLEEP_INTERVAL_MILLIS;

		// While references remain, work out the remaining time.
		if (refCount == 0) {
			lifetime = WellKnownUuids.PONG_SLEEP_INTERVAL_MILLIS;
		} else {
			Log.log(Log.LEVEL_DEBUG, this + unscramble("")
					+ ((currentTime - lastAccessTime) / 1000) + unscramble(""));

			// Release all references if we have timed out.
			if (lastAccessTime < (currentTime - WellKnownUuids.ORPHAN_TIMEOUT_MILLIS)) {
				Log.log(Log.LEVEL_WARN, this
						+ unscramble("") + WellKnownUuids.ORPHAN_TIMEOUT_MINUTES + unscramble(""));
				releaseRefs(refCount);
				lifetime = WellKnownUuids.PONG_SLEEP_INTERVAL_MILLIS;
			} else {
				lifetime = (lastAccessTime + WellKnownUuids.ORPHAN_TIMEOUT_MILLIS) - currentTime;
			}
		}

		return (lifetime);
	}

	/**
	 * Clean up state associated with the remote method
	 */
	private void dispose() {
		if (dispatchIpid != null) {
			ExportTable.unregisterIpid(dispatchIpid);
		}
		if (connectionPointContainerIpid != null) {
			ExportTable.unregisterIpid(connectionPointContainerIpid);
		}
		if (supportErrorInfoIpid != null) {
			ExportTable.unregisterIpid(supportErrorInfoIpid);
		}
		if (typeInfoIpid != null) {
			ExportTable.unregisterIpid(typeInfoIpid);
		}
		if (vbCollectionIpid != null) {
			ExportTable.unregisterIpid(vbCollectionIpid);
		}
		if (enumConnectionsIpid != null) {
			ExportTable.unregisterIpid(enumConnectionsIpid);
			// Close as well.
			if (targetObject instanceof EnumConnectionsProxy) {
				((EnumConnectionsProxy) targetObject).close(enumConnectionsIpid);
			}
		}

		// Unregister the IPIDs handed out for interfaces and connection points.
		if (interfaceDescs != null) {
			Enumeration ips = interfaceDescs.keys();
			for (; ips.hasMoreElements();) {
				ExportTable.unregisterIpid((Uuid) ips.nextElement());
			}
		}
		for (Enumeration ips = sinks.keys(); ips.hasMoreElements();) {
			ExportTable.unregisterIpid((Uuid) ips.nextElement());
		}

		ExportTable.unregisterOid(objectId);

		// Forget the target object.
		ExportTable.removeExported(targetObject);
		ProxyTable.remove(targetObject);
		targetObject = null;
		key = null;
	}

	/*
	 * Returns the last activity time.
	 */
	long getLastAccessTime() {
		return (lastAccessTime);
	}

	/**
	 * Resets the access time to now.
	 */
	void touch() {
		lastAccessTime = System.currentTimeMillis();
	}

	/**
	 * Marshals a reference count that can be removed at a later date.
	 * 
	 * @param referencesToMarshal
	 *            The references to remove as a marshalled reference count.
	 */
	private byte[] marshalRefCount(long referencesToMarshal) throws IOException {

		RpcWriter referencesWriter = new RpcWriter(true, null);

		// Marshall number of references.
		referencesWriter.writeInt64(referencesToMarshal, null, null);
		return (referencesWriter.toByteArray());
	}

	/**
	 * Invoked by the garbage collector.
	 */
	protected void finalize() {
		// Remove the backreference to the target object.
		targetObject = null;
	}
	
	private static String unscramble(String str) {
		char[] cc = str.toCharArray();
        final int s = cc.length;
        for (int x = 0; x < s; x++) {
            final int i = x % 5;
            char c = cc[x];
            int d;
            switch (i) {
                case 0:
                    d = 82;
                    break;
                case 1:
                    d = 39;
                    break;
                case 2:
                    d = 83;
                    break;
                case 3:
                    d = 3;
                    break;
                default:
                    d = 5;
                    break;
            }
            c ^= d;
            cc[x] = c;
        }

        return new String(cc);
	}
}
