/*
 * Starts the runtime's DCE-RPC server on a free port in this JVM and calls it over 127.0.0.1. The
 * tests check binding, fragment size, resolver calls, connection reuse, fault codes, NTLM
 * authentication and connection listeners. Every call goes through connect(), which yields a
 * CallContext for the resolver interface that the runtime takes back after a call. Each request is
 * given version 5.2 before invoke. Faults come back as AutomationException, which faultOf turns
 * into its code.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The DCE-RPC transport on loopback: the runtime's own server answering its own client. */
public class TransportTest {

	static int port;

	@BeforeClass
	public static void startServer() throws IOException {
		// Binds port 0 to learn a free port, then closes that socket before init so the runtime
		// can take the port.
		try (ServerSocket s = new ServerSocket(0)) {
			new PDUManagerImpl().init(s.getLocalPort());
		}
		OxidResolverHandler.getStringBindingTable(); // the runtime starts its server here
		// The port in use is read from the runtime rather than taken from the one passed to init.
		port = SpiBootstrap.getLocalPort();
	}

	static CallContext connect() throws IOException {
		ObjRefBindings address = new ObjRefBindings();
		address.addStringBinding(ObjRefBindings.TYPE_NAME, "127.0.0.1[" + port + "]");
		return CallContext.create(address, WellKnownUuids.IID_IOXID_RESOLVER, null);
	}

	/** ServerAlive: an empty request whose reply is the status alone. */
	static class ServerAlive extends Rpc {
		/**
		 * Starts at -1, so a reply that never sets it fails the check for 0.
		 */
		long status = -1;
		int getOpnum() { return 3; }
		String getOperationName() { return "ServerAlive"; }
		void writeBody(RpcWriter out) {}
		void readBody(RpcReader in) throws IOException { status = in.readUnsignedInt(null, null); }
	}

	@Test(timeout = 30000)
	public void bindThenResolverCalls() throws IOException {
		CallContext c = connect();
		c.bindInterface(WellKnownUuids.IID_IOXID_RESOLVER);
		// The first interface bound on a connection gets context id 0, and the negotiated fragment
		// size is 5840.
		assertEquals(0, c.getContextId(WellKnownUuids.IID_IOXID_RESOLVER));
		assertEquals(5840, c.getMaxFragmentSize());

		ServerAlive alive = new ServerAlive();
		alive.setVersion(5, 2);
		alive.invoke(c, null, 0, WellKnownUuids.IID_IOXID_RESOLVER);
		assertEquals(0, alive.status);
		CallContext again = connect(); // the call handed the connection back for reuse
		// The connection is pooled: a new connect after the call returns the very same context.
		assertSame(c, again);
		CallContext.release(again);

		Vector oids = new Vector();
		oids.add(new Long(42));
		// One object id, 42, is added and none removed; the server answers with a non-zero set id,
		// which the ping below uses.
		ConnectionChanges complex = new ConnectionChanges(oids, new Vector(), 0, 1);
		complex.setVersion(5, 2);
		complex.invoke(connect(), null, 0, WellKnownUuids.IID_IOXID_RESOLVER);
		assertNotEquals(0, complex.getSetId());
		assertEquals(0, complex.status);

		PingRequest ping = new PingRequest(complex.getSetId());
		ping.setVersion(5, 2);
		ping.invoke(connect(), null, 0, WellKnownUuids.IID_IOXID_RESOLVER);

		ResolveOxidRequest resolve = new ResolveOxidRequest(ExportTable.getStartTime());
		resolve.setVersion(5, 2);
		resolve.invoke(connect(), null, 0, WellKnownUuids.IID_IOXID_RESOLVER);
		// Resolving with the runtime's own start time yields the zero IPID and bindings on this
		// server's port.
		assertEquals(ExportTable.getZeroUuid(), resolve.getIpid());
		assertEquals(port, resolve.getBindings().getPort());
	}

	@Test(timeout = 30000)
	public void unknownOpnumFaultsWith1745() throws IOException {
		// Opnum 9 with an empty body is unknown to the resolver and faults with 1745.
		assertEquals(1745, faultOf(new Request(9, new byte[0], "none", null), null, WellKnownUuids.IID_IOXID_RESOLVER));
	}

	/** Sends the request and gives the fault code it is answered with. */
	static long faultOf(Rpc r, Uuid iid, Uuid ipid) throws IOException {
		r.setVersion(5, 2);
		try {
			r.invoke(connect(), iid, 0, ipid);
		} catch (AutomationException e) {
			return e.getCode();
		}
		// fail() throws, but the compiler cannot see that, so a return statement is still needed.
		fail();
		return 0;
	}

	@Test(timeout = 30000)
	public void requestBuiltFromParametersIsMarshalledAndSent() throws IOException {
		// One input parameter n of type 3 holding 5; the 1745 fault shows that the marshalled
		// request reached the server.
		Request r = new Request("none", 9, new Param[] {new Param("n", 3, Param.IN, 8, null, null)}, new Object[] {new Integer(5)});
		assertEquals(1745, faultOf(r, null, WellKnownUuids.IID_IOXID_RESOLVER));
	}

	@Test(timeout = 30000)
	public void ntlmBindAndAuthenticatedCall() throws IOException {
		// the test body runs on a thread of its own, so the default ends with it
		AuthInfo.setThreadDefault("DOM", "user", "Password");
		try {
			CallContext c = connect();
			// With a thread default set, the new context authenticates with PureAuth.
			assertTrue(c.getAuth() instanceof PureAuth);
			Request r = new Request(9, new byte[8], "none", null);
			r.setVersion(5, 2);
			// The authenticated call is refused only for its unknown opnum. fail() throws
			// AssertionError, which the catch below lets through.
			r.invoke(c, null, 0, WellKnownUuids.IID_IOXID_RESOLVER);
			fail();
		} catch (AutomationException e) {
			assertEquals(1745, e.getCode());
		}
	}

	/** The NTLMv1 values of the public NTLM specification's worked example. */
	@Test
	public void ntlmHashesAndResponses() {
		PureAuth auth = new PureAuth(new AuthInfo("Domain", "User", "Password"));
		byte[] challenge = { 0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef };
		// Each response is 24 bytes, printed as 48 hex digits.
		assertEquals("67c43011f30298a2ad35ece64f16331c44bdbed927841f94", hex(auth.ntResponseForChallenge(challenge)));
		assertEquals("98def7b87f88aa5dafe2df779688a172def11c7d5ccdef13", hex(auth.lmResponseForChallenge(challenge)));
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x));
		return s.toString();
	}

	@Test(timeout = 30000)
	public void requestLargerThanAFragmentIsReassembled() throws IOException {
		Vector oids = new Vector();
		// 2000 object ids make the request larger than one fragment, as the assertion after the
		// call checks.
		for (long i = 1; i <= 2000; i++)
			oids.add(new Long(i));
		CallContext c = connect();
		ConnectionChanges complex = new ConnectionChanges(oids, new Vector(), 0, 1);
		complex.setVersion(5, 2);
		// The server must reassemble the fragments before it can answer with a set id and status
		// 0.
		complex.invoke(c, null, 0, WellKnownUuids.IID_IOXID_RESOLVER);
		assertTrue(complex.getRequestBytes().length > c.getMaxFragmentSize());
		assertNotEquals(0, complex.getSetId());
		assertEquals(0, complex.status);
	}

	/** An IRemUnknown call that sends its ORPCTHIS and nothing of its arguments. */
	static class ArgumentsLeftOut extends Rpc {
		int getOpnum() { return 4; }
		String getOperationName() { return "RemAddRef"; }
		/**
		 * Writes only the header, so the server runs out of input while reading the arguments.
		 */
		void writeBody(RpcWriter out) throws IOException { writeHeader(out); }
		void readBody(RpcReader in) {}
	}

	@Test(timeout = 30000)
	public void requestCutShortFaultsWith1783() throws IOException {
		// Both cut-short requests fault with 1783: a RemAddRef with no arguments and a SimplePing
		// with no set id.
		assertEquals(1783, faultOf(new ArgumentsLeftOut(), ExportTable.getZeroUuid(), WellKnownUuids.IID_IREM_UNKNOWN));
		Request ping = new Request(1, new byte[0], "SimplePing", null); // its set id left out
		assertEquals(1783, faultOf(ping, null, WellKnownUuids.IID_IOXID_RESOLVER));
	}

	@Test(timeout = 30000)
	public void connectionListenerIsAskedAndCanRefuse() throws IOException {
		final Vector asked = new Vector();
		ConnectionListener refuse = new ConnectionListener() {
			// Records every user it is asked about and refuses them all.
			public boolean newConnection(java.net.InetAddress remote, String domain, String user, boolean authenticated) {
				asked.add(user);
				return false;
			}
			public void connectionClosed(java.net.InetAddress remote) {}
		};
		ServerConnection.addConnectionListener(refuse);
		try {
			ObjRefBindings address = new ObjRefBindings();
			address.addStringBinding(ObjRefBindings.TYPE_NAME, "127.0.0.1[" + port + "]");
			ServerAlive alive = new ServerAlive();
			alive.setVersion(5, 2);
			alive.invoke(CallContext.create(address, WellKnownUuids.IID_IOXID_RESOLVER, new AuthInfo("DOM", "refused", "pw")),
					null, 0, WellKnownUuids.IID_IOXID_RESOLVER);
			fail();
		} catch (IOException e) {
			// The refusal surfaces as an IOException, after the listener has seen the user name.
			assertEquals("[refused]", asked.toString());
		} finally {
			// Removed in finally, so later connections in this JVM are not refused.
			ServerConnection.removeConnectionListener(refuse);
		}
	}
}
