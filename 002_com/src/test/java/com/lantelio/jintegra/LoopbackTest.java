/*
 * Runs a second JVM that exports Account objects, reads their marshalled references from its
 * standard output, and calls them from this JVM through Dispatch. The tests cover property get and
 * put, named method calls, errors, enumeration, reference counting and events in both directions.
 * The two processes talk over stdin and stdout: the server prints three hex references in order,
 * then answers one line for each line it is sent. refs[0] is shared by most tests, while refs[1]
 * and refs[2] are each used by one test that ends the life of its object. Both JVMs restrict the
 * runtime to the loopback address first.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A Java object exported in one JVM and called through Dispatch from another,
 * its reference passed between them as bytes, on 127.0.0.1.
 */
public class LoopbackTest {
	static final String IID_IDISPATCH = "00020400-0000-0000-c000-000000000046";

	/**
	 * The interface id under which the server registers the event proxy class; the client passes
	 * it when adding a listener.
	 */
	static final String IID_BALANCE_EVENTS = "6b1d0a52-7c1e-4f0a-9d55-3e2f1a0b9c47";

	/** The events an Account fires. */
	public interface BalanceListener {
		void changed(int balance);
	}

	/** The server's proxy for a client's listener, as a generated proxy would be. */
	public static class BalanceListenerProxy extends Dispatch implements BalanceListener {
		/**
		 * Wraps a reference to the client's listener object and talks to it through IDispatch.
		 */
		public BalanceListenerProxy(Object ref) throws java.io.IOException {
			super(ref, IID_IDISPATCH);
		}

		public void changed(int balance) {
			try {
				// Looks up the dispatch id by name on every call, then invokes with flag 1, the
				// flag these tests use for method calls, passing the balance as the single
				// argument.
				invoke("changed", getDispatchIdOfName("changed"), 1, new Variant[] {new Variant("b", 12, new Integer(balance))});
			} catch (Exception e) {
				// The listener interface declares no checked exceptions, so remote failures come
				// out unchecked.
				throw new RuntimeException(e);
			}
		}
	}

	/** The object the server exports. */
	public static class Account {
		/**
		 * Every Account starts with a balance of 5.
		 */
		int balance = 5;
		Vector listeners = new Vector();

		public int getBalance() {
			return balance;
		}

		public void setBalance(int b) {
			balance = b;
			// Notifies each listener in order, synchronously in the caller's thread; an exception
			// from one listener stops the rest and reaches setBalance's caller.
			for (int i = 0; i < listeners.size(); i++) {
				((BalanceListener) listeners.elementAt(i)).changed(b);
			}
		}

		public void addBalanceListener(BalanceListener l) {
			listeners.addElement(l);
		}

		public void removeBalanceListener(BalanceListener l) {
			listeners.removeElement(l);
		}

		public String describe(String name, double rate, Object note) {
			return name + "|" + rate + "|" + note;
		}

		public void close() throws AutomationException {
			// Carries a code, a source and a description; the client test checks that the code and
			// description arrive unchanged.
			throw new AutomationException(0x80041234L, "Account", "closed");
		}

		public Vector history() {
			// Mixes a String and an Integer, so the client sees both element types through the
			// enumerator.
			Vector v = new Vector();
			v.addElement("opened");
			v.addElement(new Integer(2));
			return v;
		}
	}

	/**
	 * The server JVM: exports three objects, prints their references, then answers whether the second is still
	 * exported, or on "expire" lets the third's clients time out and answers whether an IPID still leads to it.
	 */
	public static class Server {
		public static void main(String[] args) throws Exception {
			// Runs ahead of the exports below.
			loopbackOnly();
			// Registers BalanceListenerProxy for the events interface id before any client can add
			// a listener.
			InterfaceDesc.add(IID_BALANCE_EVENTS, BalanceListenerProxy.class, null, 0, null);
			Object spare = new Account();
			Object third = new Account();
			// The first Account is held only by the export table, while the other two are also
			// held by locals used below. The order of these three lines is the order startServer
			// reads them into refs.
			System.out.println(hex(ExportTable.marshalObject(new Account(), WellKnownUuids.IID_IDISPATCH, null)));
			System.out.println(hex(ExportTable.marshalObject(spare, WellKnownUuids.IID_IDISPATCH, null)));
			System.out.println(hex(ExportTable.marshalObject(third, WellKnownUuids.IID_IDISPATCH, null)));
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			// Loops until the pipe closes or the process is destroyed; each line read produces
			// exactly one line of reply.
			while ((line = in.readLine()) != null) {
				if (line.equals("expire")) {
					BridgeObjectProxy p = (BridgeObjectProxy) ExportTable.getProxy(third);
					// Passes a time 400000 ms after now, which on expire lets the third object's
					// clients time out.
					p.remainingLifetime(System.currentTimeMillis() + 400000);
					java.lang.reflect.Field ipids = ExportTable.class.getDeclaredField("objectsByIpid");
					ipids.setAccessible(true);
					// Hashtable.contains searches values, so this prints whether any IPID still
					// maps to the proxy.
					System.out.println(((java.util.Hashtable) ipids.get(null)).contains(p));
				} else {
					// Any other line, including the empty one ask() sends, asks whether spare is
					// still exported.
					System.out.println(ExportTable.getProxy(spare) != null);
				}
			}
		}

		/**
		 * Marshals the reference for IDispatch and prints every byte as two lowercase hex digits.
		 * For example, 0x100 | b & 0xFF turns byte 0x0A into 0x10A, whose text "10a" without its
		 * first character is "0a".
		 */
		static String hex(StdObjRef ref) throws Exception {
			RpcWriter w = new RpcWriter(true, null);
			ref.writeTo(w, WellKnownUuids.IID_IDISPATCH, false);
			StringBuffer s = new StringBuffer();
			byte[] b = w.toByteArray();
			for (int i = 0; i < b.length; i++) {
				s.append(Integer.toHexString(0x100 | b[i] & 0xFF).substring(1));
			}
			return s.toString();
		}
	}

	static Process server;
	static BufferedReader serverOut;
	static PrintStream serverIn;
	/**
	 * Filled in startServer, in the order the server prints them.
	 */
	static String[] refs = new String[3];

	/** This JVM's listener binds to 127.0.0.1 and hands out that address, before anything starts it. */
	static void loopbackOnly() throws Exception {
		// Overwrites a private static field of the transport by reflection.
		java.lang.reflect.Field hosts = PDUManagerImpl.class.getDeclaredField("localHostNames");
		hosts.setAccessible(true);
		hosts.set(null, new String[] {"127.0.0.1"});
	}

	@BeforeClass
	public static void startServer() throws Exception {
		loopbackOnly();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Starts the server JVM with this JVM's java binary and classpath; its stderr goes
		// straight to the test output.
		server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Server.class.getName())
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		serverOut = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Auto-flush makes each println reach the server at once; ask waits for a reply and would
		// hang without it.
		serverIn = new PrintStream(server.getOutputStream(), true);
		refs[0] = serverOut.readLine();
		refs[1] = serverOut.readLine();
		refs[2] = serverOut.readLine();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/**
	 * Turns the hex text back into bytes two digits at a time, for example "0a" into 10, reads a
	 * StdObjRef from them and wraps it in a Dispatch for IDispatch.
	 */
	static Dispatch connect(String hex) throws Exception {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		StdObjRef ref = new StdObjRef(false, new RpcReader(true, new ByteArrayInputStream(b), null));
		return new Dispatch(ref, IID_IDISPATCH);
	}

	@Test(timeout = 60000)
	public void propertyByDispidAndNameAndMethodWithOmittedArgument() throws Exception {
		Dispatch d = connect(refs[0]);
		// The name is looked up once as Balance and once as balance below. Both reach the same
		// property, since the 42 written with flag 4 is read back with flag 2.
		int id = d.getDispatchIdOfName("Balance");
		d.invoke("Balance", id, 4, new Variant[] {new Variant("v", 12, new Integer(42))});
		assertEquals(new Integer(42), d.invoke("Balance", d.getDispatchIdOfName("balance"), 2, null).getVARIANT());
		// The note argument, type 10 with that code, reaches describe as null, as the result
		// string shows.
		Variant[] args = {new Variant("name", 12, "rent"), new Variant("rate", 12, new Double(2.5)),
				new Variant("note", 10, 0x80020004L)};
		assertEquals("rent|2.5|null", d.invoke("describe", d.getDispatchIdOfName("describe"), 1, args).getVARIANT());
	}

	@Test(timeout = 60000)
	public void propertyPutWithIndexArgumentsKeepsThemBeforeTheValue() throws Exception {
		Dispatch d = connect(refs[0]);
		Variant[] args = {new Variant("name", 12, "rent"), new Variant("rate", 12, new Double(2.5)),
				new Variant("note", 12, "due")};
		// With flag 4, all three arguments still reach describe in their order, and the last one
		// is not taken out as a value.
		assertEquals("rent|2.5|due", d.invoke("describe", d.getDispatchIdOfName("describe"), 4, args).getVARIANT());
	}

	@Test(timeout = 60000)
	public void javaExceptionAndUnknownNameReachTheClient() throws Exception {
		Dispatch d = connect(refs[0]);
		try {
			// The Java exception thrown by close comes back as an AutomationException carrying its
			// code and description.
			d.invoke("close", d.getDispatchIdOfName("close"), 1, new Variant[0]);
			fail();
		} catch (AutomationException e) {
			assertEquals(0x80041234L, e.getCode());
			assertEquals("closed", e.getDescription());
		}
		try {
			d.getDispatchIdOfName("missing");
			fail();
		} catch (NoSuchFieldException e) {
			// the server knows no such member
		}
		try {
			// An id the server never handed out fails with code 0x80020003.
			d.invoke("x", 999, 1, new Variant[0]);
			fail();
		} catch (AutomationException e) {
			assertEquals(0x80020003L, e.getCode());
		}
	}

	@Test(timeout = 60000)
	public void returnedVectorEnumeratesThroughIEnumVariant() throws Exception {
		Dispatch d = connect(refs[0]);
		// The Vector returned by history arrives as a Dispatch, on which _NewEnum, dispid -4, is
		// read with flag 2.
		Dispatch history = (Dispatch) d.invoke("history", d.getDispatchIdOfName("history"), 1, new Variant[0]).getVARIANT();
		VariantEnumeration e = new VariantEnumeration(history.invoke("_NewEnum", -4, 2, new Variant[0]).getVARIANT());
		Vector seen = new Vector();
		while (e.hasMoreElements()) {
			seen.addElement(e.nextElement());
		}
		assertEquals("[opened, 2]", seen.toString());
	}

	@Test(timeout = 60000)
	public void queryInterfaceAddRefAndReleaseLetTheServerDropTheObject() throws Exception {
		// Only this test uses the second reference, so dropping its object leaves the others in
		// place.
		Dispatch d = connect(refs[1]);
		// QueryInterface for IUnknown yields a reference to the same object id.
		StdObjRef unknown = d.getObjRef().queryInterface(WellKnownUuids.IID_IUNKNOWN, null);
		assertEquals(d.getObjRef().oid, unknown.oid);
		StdObjRef more = d.getObjRef().marshal(null, null);
		assertEquals(5, more.getCPublicRefs());
		// Before any release the server still exports spare; after the IUnknown reference, the
		// marshalled copy and the Dispatch are released, it no longer does.
		assertEquals("true", ask());
		unknown.release(null);
		more.release(null);
		d.release();
		assertEquals("false", ask());
	}

	@Test(timeout = 60000)
	public void listenerAddedOnTheClientHearsTheServerObjectsEvents() throws Exception {
		Dispatch d = connect(refs[0]);
		final Vector heard = new Vector();
		BalanceListener l = new BalanceListener() {
			public void changed(int balance) {
				heard.addElement(new Integer(balance));
			}
		};
		// Registers the local listener with the remote Account, which then calls it back through
		// the proxy class the server registered.
		d.addListener(IID_BALANCE_EVENTS, l, d);
		int id = d.getDispatchIdOfName("balance");
		d.invoke("balance", id, 4, new Variant[] {new Variant("v", 12, new Integer(7))});
		d.removeListener(IID_BALANCE_EVENTS, l);
		d.invoke("balance", id, 4, new Variant[] {new Variant("v", 12, new Integer(8))});
		// Only 7 arrives: it was set while the listener was registered, and the 8 set after
		// removal is not delivered.
		assertEquals("[7]", heard.toString());
	}

	@Test(timeout = 60000)
	public void remoteObjectAsListenerAndConnectionPointGoneWithItsObject() throws Exception {
		// The third object is its own listener, so its connection point holds a reference back to
		// the same object.
		Dispatch d = connect(refs[2]);
		d.addListener(IID_BALANCE_EVENTS, d, d);
		// After expire, no IPID in the server leads to that object's proxy any more.
		assertEquals("false", ask("expire"));
	}

	static String ask() throws Exception {
		return ask("");
	}

	/**
	 * Sends one line and blocks until the server's one-line answer arrives.
	 */
	static String ask(String what) throws Exception {
		serverIn.println(what);
		return serverOut.readLine();
	}
}
