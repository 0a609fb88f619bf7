/*
 * Runs the CDO provider's jobs through JavaMail against a CdoServer that startServer builds once
 * for the whole class and starts on a local port. The server holds five mailboxes; the first one's
 * inbox is seeded with a plain note and a report carrying two file attachments and the note
 * embedded as a message. Sessions reach the server through cdoMachine properties of the form
 * host[port]. The folder, sending and append tests each use a mailbox that no other test touches;
 * the connect, read and reply tests share the seeded one.
 */
package com.valbeza.mail.cdo;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import javax.activation.DataHandler;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.BeforeClass;
import org.junit.Test;

import cdoserver.CdoServer;

/** The provider's jobs through JavaMail against the stand-in CDO server on 127.0.0.1. */
public class CdoMailJobsTest {
	static CdoServer server;
	/**
	 * Holds the port that start reports, which session writes into both cdoMachine properties.
	 */
	static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new CdoServer("mailhost");
		CdoServer.Mailbox alice = server.addMailbox("alice", "secret", "Alice Example", "alice@example.org");
		// Both seeded messages are sent from this mailbox's entry.
		CdoServer.Mailbox bob = server.addMailbox("bob", "secret", "Bob Example", "bob@example.org");
		// In this order the note becomes message 1 of the inbox and the report message 2, the
		// numbering the read and reply tests use.
		CdoServer.Message lunch = seed(alice.inbox, bob, "Lunch", "See you at noon.", "alice", "bob");
		CdoServer.Message report = seed(alice.inbox, bob, "Report", "Two files and the lunch note.", "alice", null);
		CdoServer.Attachments atts = (CdoServer.Attachments) report.getAttachments();
		attach(atts, "notes.txt", "text/plain", "6E6F746573"); // "notes"
		attach(atts, "data.bin", "application/octet-stream", "0001FF");
		// Added after the two files, this entry built from the note's ID is what the part test
		// finds as the fourth part, a message/rfc822.
		atts.add("Lunch", null, 4, lunch.getID());
		// The report is updated again so its attachments are stored along with it.
		report.update(null, null);
		// Three more mailboxes, so that the send, folder and append tests each work in one of
		// their own.
		for (String name : new String[] { "carol", "dave", "erin" }) {
			server.addMailbox(name, "secret", name.substring(0, 1).toUpperCase() + name.substring(1) + " Example", name + "@example.org");
		}
		// The server is started only after all seeding is done.
		port = server.start(0);
	}

	static CdoServer.Message seed(CdoServer.Folder f, CdoServer.Mailbox from, String subject, String text, String to, String cc)
			throws Exception {
		CdoServer.Message m = (CdoServer.Message) ((CdoServer.Messages) f.getMessages()).add(subject, text, null, null);
		m.setSender(from.entry);
		CdoServer.Recipients r = (CdoServer.Recipients) m.getRecipients();
		((CdoServer.Recipient) r.add(to, null, 1, null)).resolve(null);
		if (cc != null) {
			((CdoServer.Recipient) r.add(cc, null, 2, null)).resolve(null);
		}
		// The message is updated only after its recipients are resolved.
		m.update(null, null);
		return m;
	}

	static void attach(CdoServer.Attachments atts, String name, String type, String hex) throws Exception {
		// Each field tag gets one of the values passed in: the hex content, then the file name,
		// then the content type.
		CdoServer.Fields f = (CdoServer.Fields) ((CdoServer.Attachment) atts.add(null, null, 1, null)).getFields();
		f.add(0x37010102, hex, null, null);
		f.add(0x3707001E, name, null, null);
		f.add(0x370E001E, type, null, null);
	}

	static Session session(String authType) {
		Properties p = new Properties();
		p.setProperty("mail.cdostore.cdoMachine", "127.0.0.1[" + port + "]");
		p.setProperty("mail.cdotransport.cdoMachine", "127.0.0.1[" + port + "]");
		p.setProperty("mail.domain", "EXAMPLE");
		// The auth type picks the connect path; these tests use DLLHOST and CDOHOST.
		p.setProperty("mail.authtype", authType);
		return Session.getInstance(p);
	}

	static Store connect(String user) throws Exception {
		Store store = session("DLLHOST").getStore("cdostore");
		store.connect("mailhost", user, "secret");
		return store;
	}

	@Test(timeout = 60000)
	public void connectsWithEitherAuthTypeAndRefusesAWrongPasswordOrMailbox() throws Exception {
		Store store = connect("alice");
		assertTrue(store.isConnected());
		store.close();
		store = session("CDOHOST").getStore("cdostore");
		store.connect("mailhost", "bob", "secret");
		assertTrue(store.getFolder("Inbox").exists());
		store.close();
		for (String[] refused : new String[][] { { "DLLHOST", "alice", "wrong" }, { "CDOHOST", "bob", "wrong" } }) {
			try {
				session(refused[0]).getStore("cdostore").connect("mailhost", refused[1], refused[2]);
				fail(refused[1] + "/" + refused[2]);
			} catch (AuthenticationFailedException expected) {
			}
		}
		Session known = session("DLLHOST"); // a known account, but no such mailbox
		// mail.authname names an account that exists, yet connecting as a mailbox the server lacks
		// must still be refused.
		known.getProperties().setProperty("mail.authname", "bob");
		try {
			known.getStore("cdostore").connect("mailhost", "mallory", "secret");
			fail();
		} catch (AuthenticationFailedException expected) {
		}
	}

	@Test(timeout = 60000)
	public void readsTheMessagesOfAFolder() throws Exception {
		Store store = connect("alice");
		Folder inbox = store.getFolder("Inbox");
		inbox.open(Folder.READ_ONLY);
		assertEquals(2, inbox.getMessageCount());
		Message m = inbox.getMessage(1);
		// The sender is shown by display name, while the recipients are shown by address.
		assertEquals("Bob Example", m.getFrom()[0].toString());
		assertEquals("alice@example.org", m.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("bob@example.org", m.getRecipients(Message.RecipientType.CC)[0].toString());
		assertEquals("Lunch", m.getSubject());
		assertNotNull(m.getReceivedDate());
		assertFalse(m.isSet(Flags.Flag.SEEN));
		// The size is the subject length plus the text length, 5 + 16 = 21.
		assertEquals("Lunch".length() + "See you at noon.".length(), m.getSize());
		assertEquals("See you at noon.", m.getContent());
		inbox.close(false);
		store.close();
	}

	@Test(timeout = 60000)
	public void readsAttachmentsAndAnEmbeddedMessageAsParts() throws Exception {
		Store store = connect("alice");
		Folder inbox = store.getFolder("Inbox");
		inbox.open(Folder.READ_ONLY);
		Multipart mp = (Multipart) inbox.getMessage(2).getContent();
		// There are four parts: the body text first, then the two files in the order they were
		// added, then the embedded message.
		assertEquals(4, mp.getCount());
		assertEquals("Two files and the lunch note.", mp.getBodyPart(0).getContent());
		BodyPart notes = mp.getBodyPart(1);
		assertTrue(notes.getContentType().startsWith("text/plain"));
		assertEquals("notes.txt", notes.getFileName());
		// The attachment's hex field is read back as the raw bytes of the part.
		assertEquals("notes", new String(notes.getInputStream().readAllBytes(), "US-ASCII"));
		assertArrayEquals(new byte[] { 0, 1, (byte) 0xFF }, mp.getBodyPart(2).getInputStream().readAllBytes());
		BodyPart embedded = mp.getBodyPart(3);
		assertTrue(embedded.isMimeType("message/rfc822"));
		Message lunch = (Message) embedded.getContent();
		assertEquals("Lunch", lunch.getSubject());
		assertEquals("See you at noon.", lunch.getContent());
		inbox.close(false);
		store.close();
	}

	static String[] names(Folder[] folders) {
		String[] names = new String[folders.length];
		for (int i = 0; i < folders.length; i++) {
			names[i] = folders[i].getFullName();
		}
		Arrays.sort(names);
		return names;
	}

	@Test(timeout = 60000)
	public void createsListsRenamesMovesAndDeletesFolders() throws Exception {
		Store store = connect("dave");
		Folder root = store.getDefaultFolder();
		// The default folder holds only folders, so opening it must fail and leave it closed.
		assertEquals(Folder.HOLDS_FOLDERS, root.getType());
		try {
			root.open(Folder.READ_ONLY);
			fail();
		} catch (MessagingException expected) {
		}
		assertFalse(root.isOpen());
		// Creating a nested folder also creates its missing parent, which the listings below show.
		assertTrue(store.getFolder("Projects/2026").create(Folder.HOLDS_MESSAGES));
		// "%" lists only direct children, while "*" lists every level; names sorts the results so
		// the order does not matter.
		assertArrayEquals(new String[] { "/Deleted Items", "/Inbox", "/Outbox", "/Projects", "/Sent Items" }, names(root.list("%")));
		assertArrayEquals(new String[] { "/Deleted Items", "/Inbox", "/Outbox", "/Projects", "/Projects/2026", "/Sent Items" },
				names(root.list("*")));
		assertTrue(store.getFolder("Projects/2026").renameTo(store.getFolder("Projects/Y2026")));
		// A rename to a new parent moves the folder and creates Archive.
		assertTrue(store.getFolder("Projects/Y2026").renameTo(store.getFolder("Archive/Y2026")));
		assertFalse(store.getFolder("Projects/Y2026").exists());
		assertTrue(store.getFolder("Archive/Y2026").exists());
		// With true, delete also removes the sub-folders Archive holds.
		assertTrue(store.getFolder("Archive").delete(true));
		assertFalse(store.getFolder("Archive").exists());
		// After the move, Projects has no sub-folders left.
		assertEquals(0, store.getFolder("Projects").list("*").length);
		Folder old = store.getFolder("Old");
		assertTrue(old.create(Folder.HOLDS_MESSAGES));
		CdoMessage note = new CdoMessage(session("DLLHOST"));
		note.setText("-");
		old.appendMessages(new Message[] { note });
		assertTrue(old.delete(false)); // a folder with messages but no sub-folders goes with them
		assertFalse(old.exists());
		store.close();
	}

	@Test(timeout = 60000)
	public void repliesToTheSender() throws Exception {
		Store store = connect("alice");
		Folder inbox = store.getFolder("Inbox");
		inbox.open(Folder.READ_WRITE);
		Message m = inbox.getMessage(1);
		// The inbox is opened READ_WRITE because the reply sets ANSWERED on the original message.
		Message reply = m.reply(false);
		assertEquals("Re: Lunch", reply.getSubject());
		assertEquals("Bob Example", reply.getRecipients(Message.RecipientType.TO)[0].toString());
		assertTrue(m.isSet(Flags.Flag.ANSWERED));
		inbox.close(false);
		store.close();
	}

	@Test(timeout = 60000)
	public void sentMessageArrivesInTheMailboxAndCountsAsNew() throws Exception {
		Store store = connect("carol");
		Folder inbox = store.getFolder("Inbox");
		assertFalse(inbox.hasNewMessages()); // starts the clock
		// The pause puts the sent message after the first check.
		Thread.sleep(20);
		Session session = session("DLLHOST");
		// The transport takes its host, user and password from session properties rather than from
		// arguments to send.
		session.getProperties().setProperty("mail.cdotransport.host", "mailhost");
		session.getProperties().setProperty("mail.cdotransport.user", "bob");
		session.getProperties().setProperty("mail.cdotransport.password", "secret");
		CdoMessage msg = new CdoMessage(session);
		msg.setFrom(new CdoAddress("bob@example.org"));
		msg.setRecipients(Message.RecipientType.TO, new Address[] { new CdoAddress("carol@example.org") });
		msg.setSubject("Hello");
		msg.setText("Hello Carol.");
		Transport.send(msg);
		assertTrue(inbox.hasNewMessages());
		// News is reported only once, so a second check right away returns false.
		assertFalse(inbox.hasNewMessages());
		inbox.open(Folder.READ_ONLY);
		assertEquals(1, inbox.getMessageCount());
		Message got = inbox.getMessage(1);
		assertEquals("Hello", got.getSubject());
		assertEquals("Bob Example", got.getFrom()[0].toString());
		assertEquals("carol@example.org", got.getRecipients(Message.RecipientType.TO)[0].toString());
		assertNotNull(got.getSentDate());
		assertEquals("Hello Carol.", got.getContent());
		inbox.close(false);
		store.close();
	}

	@Test(timeout = 60000)
	public void appendsSavesFlagsOnceAndExpunges() throws Exception {
		Store store = connect("erin");
		Folder inbox = store.getFolder("Inbox");
		CdoMessage withFile = new CdoMessage(session("DLLHOST"));
		withFile.setFrom(new CdoAddress("erin@example.org", "Erin Example"));
		withFile.setRecipients(Message.RecipientType.TO, new Address[] { new CdoAddress("dave@example.org") });
		withFile.setSubject("Plan");
		MimeMultipart mp = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText("See the plan \u2192 now.");
		mp.addBodyPart(text);
		MimeBodyPart file = new MimeBodyPart();
		file.setDataHandler(new DataHandler(new ByteArrayDataSource(new byte[] { 'p', 'l', 'a', 'n' }, "text/plain")));
		file.setFileName("plan.txt");
		mp.addBodyPart(file);
		withFile.setContent(mp);
		CdoMessage plain = new CdoMessage(session("DLLHOST"));
		plain.setFrom(new CdoAddress("nobody@example.org"));
		plain.setSubject("Drop me");
		plain.setText("-");
		// Both messages are appended while the inbox is still closed.
		inbox.appendMessages(new Message[] { withFile, plain });

		inbox.open(Folder.READ_WRITE);
		assertEquals(2, inbox.getMessageCount());
		Message m = inbox.getMessage(1);
		assertEquals("Erin Example", m.getFrom()[0].toString());
		m.setFlags(new Flags(Flags.Flag.SEEN), true);
		// saveChanges stores the SEEN flag, which the READ_ONLY reopen below finds still set.
		m.saveChanges();
		inbox.getMessage(2).setFlag(Flags.Flag.DELETED, true);
		// expunge removes only the one message marked DELETED.
		assertEquals(1, inbox.expunge().length);
		assertEquals(1, inbox.getMessageCount());
		inbox.appendMessages(new Message[] { plain }); // numbered after those already open
		assertEquals(2, inbox.getMessage(2).getMessageNumber());
		inbox.getMessage(2).setFlag(Flags.Flag.DELETED, true);
		inbox.expunge();
		// A part that points at a file that does not exist must make the append fail and leave the
		// count at 1.
		CdoMessage unreadable = new CdoMessage(session("DLLHOST"));
		MimeMultipart parts = new MimeMultipart();
		MimeBodyPart intro = new MimeBodyPart();
		intro.setText("-");
		parts.addBodyPart(intro);
		MimeBodyPart missing = new MimeBodyPart();
		missing.attachFile(new File("no-such-file.txt"));
		parts.addBodyPart(missing);
		unreadable.setContent(parts);
		try {
			inbox.appendMessages(new Message[] { unreadable });
			fail();
		} catch (MessagingException expected) {
		}
		assertEquals(1, inbox.getMessageCount());
		inbox.close(false);

		inbox.open(Folder.READ_ONLY);
		m = inbox.getMessage(1);
		assertTrue(m.isSet(Flags.Flag.SEEN));
		// Only the single TO recipient set before the append is stored.
		assertEquals(1, m.getRecipients(Message.RecipientType.TO).length);
		Multipart got = (Multipart) m.getContent();
		assertEquals(2, got.getCount());
		// The non-ASCII arrow must survive the round trip through the server.
		assertEquals("See the plan \u2192 now.", got.getBodyPart(0).getContent());
		assertEquals("plan.txt", got.getBodyPart(1).getFileName());
		assertEquals("plan", new String(got.getBodyPart(1).getInputStream().readAllBytes(), "US-ASCII"));
		Folder sent = store.getFolder("Sent Items");
		inbox.copyMessages(new Message[] { m }, sent); // a stored message is copied on the server
		inbox.close(false);
		sent.open(Folder.READ_ONLY);
		assertEquals("Plan", sent.getMessage(1).getSubject());
		// The copy in Sent Items keeps both parts of the original.
		assertEquals(2, ((Multipart) sent.getMessage(1).getContent()).getCount());
		sent.close(false);
		store.close();
	}
}
