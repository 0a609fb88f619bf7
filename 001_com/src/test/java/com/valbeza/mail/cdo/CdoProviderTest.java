/*
 * Checks three parts of the cdo mail provider through a JavaMail Session. The session must resolve
 * the cdo store and transport both by protocol name and by address type. The store must take its
 * machine from properties prefixed with its protocol name, and fail its login when nothing listens
 * there. A reply to a message with no Reply-To must go to its sender.
 */
package com.valbeza.mail.cdo;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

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
	public void storeReadsItsSettingsUnderItsProtocolAndReportsAFailedLogin() throws Exception {
		int port;
		// Binding port 0 on loopback and closing the socket at once gives a port number that
		// nothing listens on, so the connect below has nowhere to reach.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = closed.getLocalPort();
		}
		Properties props = new Properties();
		props.setProperty("mail.cdostore.cdoMachine", "127.0.0.1[" + port + "]");
		Store store = Session.getInstance(props).getStore("cdostore");
		try {
			store.connect("mailhost", "mailbox", "secret");
			fail("connected to nothing");
		} catch (AuthenticationFailedException expected) {
		}
		assertFalse(store.isConnected());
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
