package com.lantelio.jintegra;

import static org.junit.Assert.*;

import org.junit.Test;

/** A client activates a class on a host by its class id, then calls the object it gets. */
public class ActivationTest {

	public static class Counter {
		private int count;

		public int getCount() {
			return count;
		}

		public int add(int n) {
			return count += n;
		}
	}

	@Test(timeout = 60000)
	public void activatedObjectAnswersCalls() throws Exception {
		String clsid = "6d0c1b9e-3f0a-4f61-9a3e-2b8f1c0d5e71";
		// The activated class is a plain Java object registered by a factory, not a registered COM
		// class.
		ActivationService.register(clsid, Counter::new);
		String host = "127.0.0.1[" + ActivationService.start(0) + "]";
		Dispatch d = new Dispatch(clsid, "00020400-0000-0000-c000-000000000046", host, null);
		d.invoke("add", d.getDispatchIdOfName("add"), 1, new Variant[] { new Variant("n", 3, new Integer(5)) });
		assertEquals(5, ((Number) d.invoke("Count", d.getDispatchIdOfName("Count"), 2, new Variant[0]).getVARIANT()).intValue());
		try {
			new Dispatch("00000000-0000-0000-0000-0000000000aa", "00020400-0000-0000-c000-000000000046", host, null);
			fail();
		} catch (AutomationException e) {
			assertEquals(0x80040154L, e.getCode() & 0xFFFFFFFFL);
		}
	}
}
