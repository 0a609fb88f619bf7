package com.lantelio.ocxhost;

import static org.junit.Assert.*;

import com.lantelio.jintegra.ActivationService;
import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;

import org.junit.Test;

/** A Container activated on a host creates a control, keeps its window's state, and hands out a second container. */
public class ContainerTest {

	@Test(timeout = 60000)
	public void containerHostsControls() throws Exception {
		ContainerServer.register();
		Container c = new Container("127.0.0.1[" + ActivationService.start(0) + "]");
		assertTrue(c.create("java.awt.Canvas") instanceof java.awt.Canvas); // in this JVM the reference resolves to the object itself
		c.move(10, 20, 300, 200);
		c.setVisible(true);
		assertEquals(Boolean.TRUE, c.getPropertyByName("Visible"));
		assertEquals(20, ((Number) c.getPropertyByName("Top")).intValue());
		assertEquals(200, ((Number) c.getPropertyByName("Height")).intValue());
		c.invokeMethodByName("setVisible", new Object[] { Boolean.FALSE });
		assertEquals(Boolean.FALSE, c.getPropertyByName("Visible"));

		Container second = new Container(c.newContainer());
		assertEquals(Boolean.FALSE, second.getPropertyByName("Visible"));
		assertEquals(0, ((Number) second.getPropertyByName("Width")).intValue());
		second.release();
		c.release();
	}

	/** Only an empty class id stands for the absent one: a ProgID is refused, and no running object is reachable. */
	@Test
	public void progIdsAndRunningObjectsAreRefused() throws Exception {
		try {
			new Dispatch("Some.Control", "00020400-0000-0000-c000-000000000046", "127.0.0.1[1]", null);
			fail();
		} catch (AutomationException e) {
			assertEquals(0x800401F3L, e.getCode() & 0xFFFFFFFFL);
		}
		try {
			Container.getActiveObject();
			fail();
		} catch (AutomationException e) {
			assertEquals(0x800401E3L, e.getCode() & 0xFFFFFFFFL);
		}
	}
}
