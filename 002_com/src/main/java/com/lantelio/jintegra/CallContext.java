package com.lantelio.jintegra;

import com.lantelio.spi.PDUFeedable;
import com.lantelio.spi.PDUManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A client connection to one server endpoint. It binds the interfaces called on it, sends the
 * request fragments and collects the response fragments by call id. Connections are pooled per
 * endpoint and authentication: create takes an idle one or opens a new one, release hands it back.
 */
final class CallContext implements PDUFeedable {
	private static final PDUManager transport = new PDUManagerImpl();
	private static final Hashtable idle = new Hashtable();
	private static long authContexts = 0;

	boolean inUse;
	private final String key;
	private final AuthBase auth;
	private final long authContextId;
	private OutputStream out;
	private boolean closed;
	int maxFragmentSize = 5840;
	private long assocGroupId;
	private long callId = 1;
	private final Hashtable contextIds = new Hashtable();
	private final Hashtable responses = new Hashtable();
	private final Vector skipped = new Vector();

	private CallContext(String key, AuthBase auth) {
		this.key = key;
		this.auth = auth;
		synchronized (CallContext.class) {
			authContextId = auth instanceof NullAuth ? 0 : ++authContexts;
		}
	}

	/** A connection to the endpoint of the bindings, authenticated as info says (null: the thread's default). */
	static CallContext create(ObjRefBindings address, Uuid iid, AuthInfo info) throws IOException {
		AuthBase auth = info == null ? AuthManager.getAuthentication() : new PureAuth(info);
		String host = address.getHostName();
		int port = address.getPort();
		String key = host + "[" + port + "]";
		CallContext c = null;
		synchronized (idle) {
			Vector v = (Vector) idle.get(key);
			for (int i = v == null ? -1 : v.size() - 1; c == null && i >= 0; i--) {
				CallContext idleOne = (CallContext) v.get(i);
				if (idleOne.closed)
					v.remove(i);
				else if (idleOne.sameAuth(auth))
					c = (CallContext) v.remove(i);
			}
		}
		if (c == null) {
			c = new CallContext(key, auth);
			c.out = transport.openConnection(host, port, -1, 0, c);
		}
		c.inUse = true;
		return c;
	}

	private boolean sameAuth(AuthBase other) {
		return auth instanceof NullAuth ? other instanceof NullAuth : auth.equals(other);
	}

	/** Hands the connection back for reuse, unless it has closed. */
	static void release(CallContext c) {
		c.inUse = false;
		if (c.closed)
			return;
		synchronized (idle) {
			Vector v = (Vector) idle.get(c.key);
			if (v == null)
				idle.put(c.key, v = new Vector());
			v.add(c);
		}
	}

	/** Bindings returned by a server name it by its own host: reach it by the host the client already used. */
	static void fixupBindings(ObjRefBindings bindings, ObjRefBindings address) {
		bindings.addStringBinding(ObjRefBindings.TYPE_NAME, address.getHostName() + "[" + bindings.getPort() + "]");
	}

	/** Binds the interface on this connection the first time it is called: bind, else alter context. */
	synchronized void bindInterface(Uuid iid) throws IOException {
		if (contextIds.get(iid) != null)
			return;
		int index = getContextIndex(iid);
		RpcWriter w = newOutputStream();
		boolean first = contextIds.isEmpty();
		BindRequest request = first ? new BindRequest(iid, 0, this, auth) : new AlterContextRequest(iid, 0, this);
		request.writeTo(w);
		byte[] pdu = w.takeBytes();
		CausalityHeader.writeLengths(pdu, pdu.length, request.getAuthLength(), true);
		send(pdu);
		byte[] reply = (byte[]) waitForResponse(new Long(request.getCallId())).firstElement();
		RpcReader in = newInputStream(reply);
		CausalityHeader header = new CausalityHeader(in);
		BindAck ack = first ? new BindAck(in, header, auth) : new AlterContextAck(in, header);
		if (first) {
			maxFragmentSize = Math.min(maxFragmentSize, ack.maxRecvFrag);
			assocGroupId = ack.getAssocGroupId();
			if (!(auth instanceof NullAuth)) {
				w = newOutputStream();
				RpcMessage auth3 = new RpcMessage(auth, authContextId);
				auth3.write(w);
				pdu = w.takeBytes();
				CausalityHeader.writeLengths(pdu, pdu.length, auth3.length, true);
				send(pdu);
			}
		}
		contextIds.put(iid, new Integer(index));
	}

	void setInterfaceId(Uuid iid) throws IOException {
		bindInterface(iid);
	}

	RpcWriter newOutputStream() {
		return new RpcWriter(true, null);
	}

	RpcReader newInputStream(byte[] pdu) {
		return new RpcReader(true, new ByteArrayInputStream(pdu), null);
	}

	RpcReader newResponseStream(byte[] body, boolean littleEndian) {
		return new RpcReader(littleEndian, new ByteArrayInputStream(body), null);
	}

	int getMaxFragmentSize() {
		return maxFragmentSize;
	}

	AuthBase getAuth() {
		return auth;
	}

	long getAuthContextId() {
		return authContextId;
	}

	synchronized long nextCallId() {
		return callId++;
	}

	/** The call id of a bind. */
	long getCallId() {
		return nextCallId();
	}

	int getContextId(Uuid iid) {
		return ((Integer) contextIds.get(iid)).intValue();
	}

	int getContextIndex(Uuid iid) {
		return contextIds.size();
	}

	long getAssocGroupId() {
		return assocGroupId;
	}

	void send(byte[] pdu) throws IOException {
		synchronized (out) {
			out.write(pdu);
			out.flush();
		}
	}

	/** The response to this call is not waited for: its fragments are dropped. */
	synchronized void skipResponse(Long callId) {
		skipped.add(callId);
		responses.remove(callId);
	}

	/** Waits for every fragment of the response to the call, headers included. */
	synchronized Vector waitForResponse(Long callId) throws IOException {
		for (;;) {
			Vector fragments = (Vector) responses.get(callId);
			if (fragments != null && fragments.size() > 0
					&& CausalityHeader.isLastFragment((byte[]) fragments.lastElement())) {
				responses.remove(callId);
				return fragments;
			}
			if (closed)
				throw new IOException(ErrorMessages.UNEXPECTED_IO_EXCEPTION_WHILE_HANDLING_A_REQUEST);
			try {
				wait();
			} catch (InterruptedException e) {
				throw new IOException(e.toString());
			}
		}
	}

	public synchronized void newPDU(InputStream pdu) throws IOException {
		byte[] copy = new byte[pdu.available()];
		pdu.read(copy);
		Long id = new Long(CausalityHeader.readCallId(copy, true));
		if (skipped.contains(id)) {
			if (CausalityHeader.isLastFragment(copy))
				skipped.remove(id);
			return;
		}
		Vector fragments = (Vector) responses.get(id);
		if (fragments == null)
			responses.put(id, fragments = new Vector());
		fragments.add(copy);
		notifyAll();
	}

	public synchronized void connectionClosed() {
		closed = true;
		notifyAll();
	}
}
