package com.valbeza.mail.cdo;

import static org.junit.Assert.*;

import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;

import org.junit.BeforeClass;
import org.junit.Test;

import cdoserver.CdoServer;

/** The provider's jobs through JavaMail against the stand-in CDO server on 127.0.0.1. */
public class CdoMailJobsTest {
	static CdoServer server;
	static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new CdoServer("mailhost");
		server.addMailbox("alice", "Alice Example", "alice@example.org");
		server.addMailbox("bob", "Bob Example", "bob@example.org");
		port = server.start(0);
	}

	static Session session(String authType) {
		Properties p = new Properties();
		p.setProperty("mail.cdostore.cdoMachine", "127.0.0.1[" + port + "]");
		p.setProperty("mail.cdotransport.cdoMachine", "127.0.0.1[" + port + "]");
		p.setProperty("mail.domain", "EXAMPLE");
		p.setProperty("mail.authtype", authType);
		return Session.getInstance(p);
	}

	static Store connect(String user) throws Exception {
		Store store = session("DLLHOST").getStore("cdostore");
		store.connect("mailhost", user, "secret");
		return store;
	}

	@Test(timeout = 60000)
	public void connectsWithEitherAuthTypeAndRefusesAnUnknownMailbox() throws Exception {
		Store store = connect("alice");
		assertTrue(store.isConnected());
		store.close();
		store = session("CDOHOST").getStore("cdostore");
		store.connect("mailhost", "bob", "secret");
		assertTrue(store.getFolder("Inbox").exists());
		store.close();
		try {
			session("DLLHOST").getStore("cdostore").connect("mailhost", "mallory", "secret");
			fail();
		} catch (AuthenticationFailedException expected) {
		}
	}

	@Test(timeout = 60000)
	public void listsFolders() throws Exception {
		Store store = connect("alice");
		Folder root = store.getDefaultFolder();
		Folder[] all = root.list("*");
		assertEquals(4, all.length);
		store.close();
	}
}
