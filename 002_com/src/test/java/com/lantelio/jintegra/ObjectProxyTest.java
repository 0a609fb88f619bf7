/*
 * Calls ObjectProxy and BridgeObjectProxy directly to check how names map to members, how
 * overloads are chosen by argument type, how failures turn into AutomationException codes, and how
 * a Vector is enumerated.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** The IDispatch server's reflection rules, without the wire. */
public class ObjectProxyTest {
	public static class Target {
		public String last;

		public String pick(String s) {
			return "string " + s;
		}

		public String pick(int i) {
			return "int " + i;
		}

		public boolean isOpen() {
			return true;
		}

		public void fail(String why) {
			throw new IllegalArgumentException(why);
		}
	}

	/**
	 * Wraps each argument in a type-12 Variant and invokes the member found by name; an unknown
	 * name passes -1 on as the id.
	 */
	static Variant call(ObjectProxy p, String name, long flags, Object[] args) throws AutomationException {
		Variant[] v = new Variant[args.length];
		for (int i = 0; i < args.length; i++) {
			v[i] = new Variant("a", 12, args[i]);
		}
		return p.performIDispatchInvoke(p.getIdOfName(name), flags, v);
	}

	@Test
	public void membersAreFoundByNameTypeAndKind() throws Exception {
		ObjectProxy p = new ObjectProxy(new Target(), null);
		// An unknown name gives -1 rather than throwing.
		assertEquals(-1, p.getIdOfName("NOSUCH"));
		// Names match regardless of case: PICK finds pick, a Short selects the int overload and a
		// String the String one, and OPEN with flag 2 reads isOpen.
		assertEquals("int 3", call(p, "PICK", 1, new Object[] {new Short((short) 3)}).getVARIANT());
		assertEquals("string x", call(p, "PICK", 1, new Object[] {"x"}).getVARIANT());
		assertEquals(Boolean.TRUE, call(p, "OPEN", 2, new Object[0]).getVARIANT());
		try {
			// A Boolean fits neither overload and fails with code 0x8002000E.
			call(p, "PICK", 1, new Object[] {Boolean.TRUE});
			fail();
		} catch (AutomationException e) {
			assertEquals(0x8002000EL, e.getCode());
		}
		try {
			call(p, "FAIL", 1, new Object[] {"why"});
			fail();
		} catch (AutomationException e) {
			// An exception thrown by the member becomes code 0x80020005, with its message as the
			// description.
			assertEquals(0x80020005L, e.getCode());
			assertEquals("why", e.getDescription());
		}
	}

	@Test
	public void namedArgumentOfAMethodTakesItsPlaceAndPositionalOnesStay() {
		Variant a = new Variant("a");
		Variant b = new Variant("b");
		Variant[] args = {a, b};
		// b, first on the wire, is named as parameter 1
		new BridgeObjectProxy(new Target(), null).reorderArgs(args, new int[] {1}, 1);
		// After reordering, both variants sit at the same indexes as before.
		assertSame(a, args[0]);
		assertSame(b, args[1]);
	}

	@Test
	public void newEnumOfAVectorIsAnEnumerationWrapper() throws Exception {
		Vector v = new Vector();
		v.addElement("a");
		Object e = new ObjectProxy(v, null).performIDispatchInvoke(-4, 2, new Variant[0]).getVARIANT();
		Object[] out = new Object[1];
		int[] n = new int[1];
		// Asked for 2 elements, Next returns 1 and sets n[0] to 1, since the Vector holds one;
		// out[0] is an array holding that element.
		assertEquals(1, ((EnumerationWrapper) e).Next(2, out, n, null));
		assertEquals(1, n[0]);
		assertEquals("a", ((Object[]) out[0])[0]);
		try {
			// An object that is not a collection has no _NewEnum and fails with 0x80020003.
			new ObjectProxy(new Target(), null).performIDispatchInvoke(-4, 2, new Variant[0]);
			fail();
		} catch (AutomationException x) {
			assertEquals(0x80020003L, x.getCode());
		}
	}
}
