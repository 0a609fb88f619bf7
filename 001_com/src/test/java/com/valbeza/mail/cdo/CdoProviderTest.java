package com.valbeza.mail.cdo;

import static org.junit.Assert.*;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;

import org.junit.Test;

public class CdoProviderTest {

	@Test
	public void sessionFindsStoreAndTransportByProtocolAndAddressType() throws Exception {
		Session session = Session.getInstance(new Properties());
		assertTrue(session.getStore("cdostore") instanceof CdoStore);
		assertTrue(session.getTransport("cdotransport") instanceof CdoTransport);
		assertTrue(session.getTransport(new CdoAddress("someone")) instanceof CdoTransport);
	}

	@Test
	public void replyWithoutReplyToGoesToTheSender() throws Exception {
		CdoMessage msg = new CdoMessage(Session.getInstance(new Properties()));
		CdoAddress from = new CdoAddress("someone");
		msg.setFrom(from);
		Message reply = msg.reply(false);
		assertArrayEquals(new Address[] { from }, reply.getRecipients(Message.RecipientType.TO));
	}
}
