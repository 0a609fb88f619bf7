package cdoserver;

import com.lantelio.jintegra.ActivationService;
import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * STAND-IN for a Windows mail server with the CDO 1.x library, which these machines lack. It keeps
 * mailboxes, folders and messages in memory and serves them as plain Java objects that the
 * project's own runtime exports over IDispatch: a client activates the Session class (the class id
 * the provider's CdoSession asks for) through the stand-in activation service on 127.0.0.1, which
 * lets in only callers who authenticate by NTLM as a mailbox's alias with its password; Logon then
 * takes the profile "server name, line feed, mailbox" and refuses any other. Only
 * the members the mail provider calls are here. Members the provider calls by a fixed dispatch id
 * carry it in a DISPID_n_..._NAME label, as the provider's interfaces do; the others go by name.
 * A message sent from a mailbox's Outbox is delivered to the Inbox of every mailbox among its
 * recipients and a copy kept in the sender's Sent Items.
 */
public class CdoServer {
	public static final String SESSION_CLSID = "3fa7deb3-6438-101b-acc1-00aa00423326";

	static final long E_NOT_FOUND = 0x8004010FL;
	static final long E_LOGON_FAILED = 0x80040111L;
	static final long E_NOT_INITIALIZED = 0x80040605L;

	final String serverName;
	final Vector mailboxes = new Vector();
	private final Hashtable passwords = new Hashtable();
	final InfoStore publicStore;
	private final Hashtable byId = new Hashtable();
	private int lastId;

	public CdoServer(String serverName) {
		this.serverName = serverName;
		publicStore = new InfoStore(this, "IPM_SUBTREE", null);
	}

	/**
	 * Starts the activation service at port (0: any free one), making a Session per activation for
	 * a caller who authenticates by NTLM as a mailbox's alias with its password; returns the port.
	 */
	public int start(int port) throws IOException {
		ActivationService.setAccounts(passwords);
		ActivationService.register(SESSION_CLSID, () -> new Session(this, null));
		return ActivationService.start(port);
	}

	/** Adds a mailbox with an Inbox, Outbox, Sent Items and Deleted Items, and its owner's account. */
	public synchronized Mailbox addMailbox(String alias, String password, String displayName, String address) {
		passwords.put(alias.toLowerCase(), password);
		Mailbox m = new Mailbox(this, alias, displayName, address);
		mailboxes.add(m);
		return m;
	}

	public Mailbox mailbox(String aliasOrAddress) {
		for (int i = 0; i < mailboxes.size(); i++) {
			Mailbox m = (Mailbox) mailboxes.get(i);
			if (m.alias.equalsIgnoreCase(aliasOrAddress) || m.entry.address.equalsIgnoreCase(aliasOrAddress)
					|| m.entry.name.equalsIgnoreCase(aliasOrAddress)) {
				return m;
			}
		}
		return null;
	}

	synchronized String register(Object o) {
		String id = String.format("%08X", ++lastId);
		byId.put(id, o);
		return id;
	}

	Object lookup(Object id) throws AutomationException {
		Object o = id == null ? null : byId.get(id);
		if (o == null) {
			throw new AutomationException(E_NOT_FOUND, "CdoServer", "no object " + id);
		}
		return o;
	}

	/**
	 * java cdoserver.CdoServer [port [server [alias:password ...]]]: serves the mailboxes alias@server
	 * (by default user:secret on mailhost) until stopped.
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		String name = args.length > 1 ? args[1] : "mailhost";
		CdoServer server = new CdoServer(name);
		for (int i = 2; i < Math.max(args.length, 3); i++) {
			String[] account = (args.length > i ? args[i] : "user:secret").split(":", 2);
			server.addMailbox(account[0], account[1], account[0], account[0] + "@" + name);
		}
		port = server.start(port);
		System.out.println("mail.cdostore.cdoMachine=127.0.0.1[" + port + "]");
		System.out.println("mail.cdotransport.cdoMachine=127.0.0.1[" + port + "]");
		System.out.println("mail.domain=<any>");
		for (int i = 0; i < server.mailboxes.size(); i++) {
			System.out.println("store.connect(\"" + name + "\", \"" + ((Mailbox) server.mailboxes.get(i)).alias + "\", <its password>)");
		}
		Thread.currentThread().join();
	}

	// ---- the objects served

	/** A 1-based collection: Count, Item, and the Add and Delete of those that have them. */
	public static class Items {
		public static final String DISPID_9_GET_NAME = "getCount";
		public static final String DISPID_21_GET_NAME = "getItem";
		public static final String DISPID_100_NAME = "add";
		public static final String DISPID_106_NAME = "delete";

		final Vector list;

		Items(Vector list) {
			this.list = list;
		}

		Vector visible() {
			return list;
		}

		public int getCount() {
			return visible().size();
		}

		public Object getItem(int index) throws AutomationException {
			Vector v = visible();
			if (index < 1 || index > v.size()) {
				throw new AutomationException(E_NOT_FOUND, "CdoServer", "no item " + index);
			}
			return v.get(index - 1);
		}
	}

	public static class Mailbox {
		final String alias;
		public final AddressEntry entry;
		final InfoStore store;
		public final Folder inbox;
		final Folder outbox;
		final Folder sentItems;

		Mailbox(CdoServer server, String alias, String displayName, String address) {
			this.alias = alias;
			this.entry = new AddressEntry(displayName, address);
			store = new InfoStore(server, "Top of Information Store", this);
			inbox = store.root.addFolder("Inbox");
			outbox = store.root.addFolder("Outbox");
			sentItems = store.root.addFolder("Sent Items");
			store.root.addFolder("Deleted Items");
		}
	}

	public static class Session {
		private final CdoServer server;
		private Mailbox user;

		Session(CdoServer server, Mailbox user) {
			this.server = server;
			this.user = user;
		}

		/** ProfileInfo is the server name, a line feed and the mailbox; anything else is refused. */
		public Object logon(Object profileName, Object profilePassword, Object showDialog, Object newSession,
				Object parentWindow, Object noMail, Object profileInfo) throws AutomationException {
			// Only the ProfileInfo form is honoured here. The profile name and password, which CDO
			// uses to log on through an existing profile, are ignored, so such a logon is refused.
			String[] parts = String.valueOf(profileInfo).split("\n");
			Mailbox m = parts.length == 2 && parts[0].equalsIgnoreCase(server.serverName) ? server.mailbox(parts[1]) : null;
			if (m == null) {
				throw new AutomationException(E_LOGON_FAILED, "CdoServer", "logon refused");
			}
			user = m;
			return null;
		}

		public Object logoff() {
			user = null;
			return null;
		}

		private Mailbox user() throws AutomationException {
			if (user == null) {
				throw new AutomationException(E_NOT_INITIALIZED, "CdoServer", "not logged on");
			}
			return user;
		}

		public Object getInfoStores() throws AutomationException {
			Vector v = new Vector();
			v.add(server.publicStore);
			v.add(user().store);
			return new Items(v);
		}

		public Object getOutbox() throws AutomationException {
			return user().outbox;
		}

		/** A new entry each time, so changes to it stay with this object. */
		public Object getCurrentUser() throws AutomationException {
			return new AddressEntry(user().entry.name, user.entry.address);
		}

		public Object getAddressLists() throws AutomationException {
			user();
			Vector v = new Vector();
			v.add(new AddressList(server));
			return new Items(v);
		}
	}

	public static class InfoStore {
		public static final String DISPID_59_GET_NAME = "getRootFolder";

		final String id;
		final Folder root;

		InfoStore(CdoServer server, String rootName, Mailbox owner) {
			this.id = server.register(this);
			this.root = new Folder(server, this, owner, null, rootName);
		}

		public Object getRootFolder() {
			return root;
		}
	}

	public static class Folder {
		public static final String DISPID_23_GET_NAME = "getName";
		public static final String DISPID_23_PUT_NAME = "setName";
		public static final String DISPID_14_GET_NAME = "getID";
		public static final String DISPID_12_GET_NAME = "getFields";
		public static final String DISPID_106_NAME = "delete";

		final CdoServer server;
		final InfoStore store;
		final Mailbox owner;
		Folder parent;
		String name;
		final String id;
		final Vector folders = new Vector();
		final Vector messages = new Vector();
		final Fields fields = new Fields();

		Folder(CdoServer server, InfoStore store, Mailbox owner, Folder parent, String name) {
			this.server = server;
			this.store = store;
			this.owner = owner;
			this.parent = parent;
			this.name = name;
			this.id = server.register(this);
			if (parent != null) {
				fields.put(0x3613001E, "IPF.Note"); // a mail folder's container class
			}
		}

		Folder addFolder(String name) {
			Folder f = new Folder(server, store, owner, this, name);
			folders.add(f);
			return f;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getID() {
			return id;
		}

		public String getFolderID() {
			return id;
		}

		public String getStoreID() {
			return store.id;
		}

		public Object getFields() {
			return fields;
		}

		public Object getFolders() {
			return new Folders(this);
		}

		public Object getMessages() {
			return new Messages(this);
		}

		public Object delete(Object deleteAll) throws AutomationException {
			if (parent == null) {
				throw new AutomationException(0x80070005L, "CdoServer", "the root can't be deleted");
			}
			parent.folders.remove(this);
			return null;
		}

		public Object moveTo(Object folderId, Object storeId) throws AutomationException {
			// The target is found by its ID among every folder this server has registered, in any
			// store, and storeId is ignored.
			Folder target = (Folder) server.lookup(folderId);
			for (Folder f = target; f != null; f = f.parent) {
				if (f == this) {
					throw new AutomationException(0x80070057L, "CdoServer", "can't move a folder into itself");
				}
			}
			parent.folders.remove(this);
			target.folders.add(this);
			parent = target;
			return this;
		}
	}

	public static class Folders extends Items {
		private final Folder folder;

		Folders(Folder folder) {
			super(folder.folders);
			this.folder = folder;
		}

		public Object add(Object name) {
			return folder.addFolder(String.valueOf(name));
		}
	}

	/** A folder's messages, seen through this collection's filter. */
	public static class Messages extends Items {
		private final Folder folder;
		private MessageFilter filter = new MessageFilter();

		Messages(Folder folder) {
			super(folder.messages);
			this.folder = folder;
		}

		Vector visible() {
			Vector v = new Vector();
			for (int i = 0; i < list.size(); i++) {
				Message m = (Message) list.get(i);
				if (filter.timeFirst == null || m.timeReceived != null && !m.timeReceived.before(filter.timeFirst)) {
					v.add(m);
				}
			}
			return v;
		}

		/** A new message in this folder; it is kept there once updated. */
		public Object add(Object subject, Object text, Object type, Object importance) {
			Message m = new Message(folder.server, folder);
			m.subject = (String) subject;
			m.text = (String) text;
			return m;
		}

		public Object delete() {
			list.clear();
			return null;
		}

		public Object getFilter() {
			return filter;
		}

		public void setFilter(Object filter) {
			this.filter = (MessageFilter) filter;
		}
	}

	public static class MessageFilter {
		public static final String DISPID_46_PUT_NAME = "setTimeFirst";

		Date timeFirst;

		public void setTimeFirst(Date timeFirst) {
			this.timeFirst = timeFirst;
		}
	}

	public static class Message {
		public static final String DISPID_34_GET_NAME = "getSession";
		public static final String DISPID_12_GET_NAME = "getFields";
		public static final String DISPID_38_GET_NAME = "getSubject";
		public static final String DISPID_38_PUT_NAME = "setSubject";
		public static final String DISPID_28_GET_NAME = "getRecipients";
		public static final String DISPID_32_GET_NAME = "getSender";
		public static final String DISPID_32_PUT_NAME = "setSender";
		public static final String DISPID_33_GET_NAME = "getSent";
		public static final String DISPID_33_PUT_NAME = "setSent";
		public static final String DISPID_36_GET_NAME = "getSize";
		public static final String DISPID_39_GET_NAME = "getText";
		public static final String DISPID_39_PUT_NAME = "setText";
		public static final String DISPID_42_GET_NAME = "getUnread";
		public static final String DISPID_42_PUT_NAME = "setUnread";
		public static final String DISPID_14_GET_NAME = "getID";
		public static final String DISPID_106_NAME = "delete";

		final CdoServer server;
		Folder folder;
		final String id;
		String subject;
		String text;
		AddressEntry sender;
		Date timeSent;
		Date timeReceived;
		boolean unread = true, sent, submitted, signed, encrypted, readReceipt, deliveryReceipt;
		final Vector recipients = new Vector();
		final Vector attachments = new Vector();
		Fields fields = new Fields();

		public Message(CdoServer server, Folder folder) {
			this.server = server;
			this.folder = folder;
			this.id = server.register(this);
		}

		/** A copy, with copies of its recipients, attachments and fields, not yet in any folder's list. */
		Message copy(Folder to) {
			Message m = new Message(server, to);
			m.subject = subject;
			m.text = text;
			m.sender = sender;
			m.timeSent = timeSent;
			m.timeReceived = timeReceived;
			m.unread = unread;
			m.sent = sent;
			m.submitted = submitted;
			m.signed = signed;
			m.encrypted = encrypted;
			m.readReceipt = readReceipt;
			m.deliveryReceipt = deliveryReceipt;
			for (int i = 0; i < recipients.size(); i++) {
				Recipient r = (Recipient) recipients.get(i), c = new Recipient(server);
				c.name = r.name;
				c.address = r.address;
				c.type = r.type;
				m.recipients.add(c);
			}
			for (int i = 0; i < attachments.size(); i++) {
				Attachment a = (Attachment) attachments.get(i), c = new Attachment(a.type, a.source == null ? null : a.source.copy(null));
				c.fields = a.fields.copy();
				m.attachments.add(c);
			}
			m.fields = fields.copy();
			return m;
		}

		public Object getSession() {
			// Each call gives a new Session logged on as the folder's owner, where CDO hands back
			// the Session the message was reached through, so logging this one off leaves the
			// caller's session logged on.
			return new Session(server, folder == null ? null : folder.owner);
		}

		public String getID() {
			return id;
		}

		public Object getFields() {
			return fields;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public Object getSender() {
			return sender;
		}

		public void setSender(AddressEntry sender) {
			this.sender = sender;
		}

		public Object getTimeSent() {
			return timeSent;
		}

		public Object getTimeReceived() {
			return timeReceived;
		}

		public int getSize() {
			// This counts the characters of the subject and the text, plus half the length of the
			// value one attachment field holds. CDO instead reports the message size in bytes as
			// the store keeps it.
			int size = (subject == null ? 0 : subject.length()) + (text == null ? 0 : text.length());
			for (int i = 0; i < attachments.size(); i++) {
				Object data = ((Attachment) attachments.get(i)).fields.values.get(new Integer(0x37010102));
				size += data == null ? 0 : ((Field) data).value.toString().length() / 2;
			}
			return size;
		}

		public boolean getUnread() {
			return unread;
		}

		public void setUnread(boolean b) {
			unread = b;
		}

		public boolean getSent() {
			return sent;
		}

		public void setSent(boolean b) {
			sent = b;
		}

		public boolean getSubmitted() {
			return submitted;
		}

		public void setSubmitted(boolean b) {
			submitted = b;
		}

		public boolean getSigned() {
			return signed;
		}

		public void setSigned(boolean b) {
			signed = b;
		}

		public boolean getEncrypted() {
			return encrypted;
		}

		public void setEncrypted(boolean b) {
			encrypted = b;
		}

		public boolean getReadReceipt() {
			return readReceipt;
		}

		public void setReadReceipt(boolean b) {
			readReceipt = b;
		}

		public boolean getDeliveryReceipt() {
			return deliveryReceipt;
		}

		public void setDeliveryReceipt(boolean b) {
			deliveryReceipt = b;
		}

		public Object getRecipients() {
			return new Recipients(this);
		}

		public Object getAttachments() {
			return new Attachments(this);
		}

		/** Keeps the message in its folder, stamped received now if it never was. */
		public Object update(Object makePermanent, Object refreshObject) {
			if (timeReceived == null) {
				timeReceived = new Date();
			}
			if (folder != null && !folder.messages.contains(this)) {
				folder.messages.add(this);
			}
			return null;
		}

		public Object copyTo(Object folderId, Object storeId) throws AutomationException {
			// Like moveTo, this ignores storeId and looks the folder up by ID alone.
			return copy((Folder) server.lookup(folderId));
		}

		public Object delete(Object deleteAll) {
			if (folder != null) {
				folder.messages.remove(this);
			}
			return null;
		}

		/** Delivers a copy to each recipient's mailbox here and keeps one in the sender's Sent Items. */
		public Object send(Object saveCopy, Object showDialog, Object parentWindow) throws AutomationException {
			Mailbox from = folder == null ? null : folder.owner;
			if (from == null) {
				throw new AutomationException(E_NOT_FOUND, "CdoServer", "no sending mailbox");
			}
			if (sender == null) {
				sender = from.entry;
			}
			timeSent = new Date();
			sent = true;
			submitted = true;
			folder.messages.remove(this);
			Vector done = new Vector();
			for (int i = 0; i < recipients.size(); i++) {
				Recipient r = (Recipient) recipients.get(i);
				// Delivery reaches only mailboxes of this server. A recipient that matches none
				// gets nothing and raises no error, where CDO hands the message to the mail system
				// for that recipient.
				Mailbox to = server.mailbox(r.address != null ? r.address : r.name);
				if (to != null && !done.contains(to)) {
					done.add(to);
					Message m = copy(to.inbox);
					m.unread = true;
					m.timeReceived = new Date();
					to.inbox.messages.add(m);
				}
			}
			if (!Boolean.FALSE.equals(saveCopy)) {
				Message m = copy(from.sentItems);
				m.unread = false;
				m.timeReceived = timeSent;
				from.sentItems.messages.add(m);
			}
			return null;
		}
	}

	public static class Recipients extends Items {
		private final Message message;

		Recipients(Message message) {
			super(message.recipients);
			this.message = message;
		}

		public Object add(Object name, Object address, Object type, Object entryId) {
			Recipient r = new Recipient(message.server);
			r.name = (String) name;
			r.address = (String) address;
			r.type = type == null ? 1 : ((Number) type).intValue();
			list.add(r);
			return r;
		}
	}

	public static class Recipient {
		public static final String DISPID_23_PUT_NAME = "setName";
		public static final String DISPID_17_GET_NAME = "getType";
		public static final String DISPID_17_PUT_NAME = "setType";

		private final CdoServer server;
		String name;
		String address;
		int type = 1;

		Recipient(CdoServer server) {
			this.server = server;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getAddress() {
			return address;
		}

		/** A mailbox of this server by its alias, address or name; else the name stands as its own address. */
		public Object resolve(Object showDialog) {
			Mailbox m = server.mailbox(name);
			if (m != null) {
				name = m.entry.name;
				address = m.entry.address;
			} else if (address == null) {
				address = name;
			}
			return null;
		}
	}

	public static class Attachments extends Items {
		private final Message message;

		Attachments(Message message) {
			super(message.attachments);
			this.message = message;
		}

		/** Type 4 embeds a copy of the message whose ID source is; other types hold their data in the fields. */
		public Object add(Object name, Object position, Object type, Object source) throws AutomationException {
			int t = type == null ? 1 : ((Number) type).intValue();
			Attachment a = new Attachment(t, t == 4 ? ((Message) message.server.lookup(source)).copy(null) : null);
			if (name != null) {
				a.fields.put(0x3001001E, name);
			}
			list.add(a);
			return a;
		}
	}

	public static class Attachment {
		public static final String DISPID_17_GET_NAME = "getType";
		public static final String DISPID_12_GET_NAME = "getFields";

		final int type;
		final Message source;
		Fields fields = new Fields();

		Attachment(int type, Message source) {
			this.type = type;
			this.source = source;
		}

		public int getType() {
			return type;
		}

		public Object getFields() {
			return fields;
		}

		/** The embedded message of a type 4 attachment. */
		public Object getSource() throws AutomationException {
			if (source == null) {
				throw new AutomationException(E_NOT_FOUND, "CdoServer", "not an embedded message");
			}
			return source;
		}
	}

	/**
	 * Properties by tag. The 8-bit (001E) and Unicode (001F) string forms of one property are one
	 * property, as in a MAPI store.
	 */
	public static class Fields {
		public static final String DISPID_9_GET_NAME = "getCount";
		public static final String DISPID_21_GET_NAME = "getItem";
		public static final String DISPID_100_NAME = "add";

		final Hashtable values = new Hashtable();

		private static Integer key(Object tag) {
			int t = ((Number) tag).intValue();
			return new Integer((t & 0xFFFF) == 0x001F ? t - 1 : t);
		}

		void put(int tag, Object value) {
			values.put(key(new Integer(tag)), new Field(value));
		}

		Fields copy() {
			Fields f = new Fields();
			for (java.util.Enumeration e = values.keys(); e.hasMoreElements();) {
				Object k = e.nextElement();
				f.values.put(k, new Field(((Field) values.get(k)).value));
			}
			return f;
		}

		public int getCount() {
			return values.size();
		}

		/** A missing tag fails with MAPI_E_NOT_FOUND. */
		public Object getItem(Object tag, Object propsetId) throws AutomationException {
			Object f = values.get(key(tag));
			if (f == null) {
				throw new AutomationException(E_NOT_FOUND, "CdoServer", "no property " + tag);
			}
			return f;
		}

		/** Add(tag, value): a property tag names its type, so the value comes second. */
		public Object add(Object tag, Object value, Object unused, Object propsetId) {
			Field f = new Field(value);
			values.put(key(tag), f);
			return f;
		}
	}

	public static class Field {
		Object value;

		Field(Object value) {
			this.value = value;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
	}

	public static class AddressEntry {
		public static final String DISPID_23_GET_NAME = "getName";
		public static final String DISPID_23_PUT_NAME = "setName";
		public static final String DISPID_12_GET_NAME = "getFields";

		String name;
		final String address;
		final Fields fields = new Fields();

		AddressEntry(String name, String address) {
			this.name = name;
			this.address = address;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Object getFields() {
			return fields;
		}
	}

	public static class AddressList {
		public static final String DISPID_3_GET_NAME = "getAddressEntries";

		private final CdoServer server;

		AddressList(CdoServer server) {
			this.server = server;
		}

		public Object getAddressEntries() {
			return new AddressEntries(server);
		}
	}

	/** The server's mailboxes' entries, those whose name the filter names if it names one. */
	public static class AddressEntries extends Items {
		public static final String DISPID_109_NAME = "getFirst";

		private final AddressFilter filter = new AddressFilter();

		AddressEntries(CdoServer server) {
			super(server.mailboxes);
		}

		Vector visible() {
			Vector v = new Vector();
			for (int i = 0; i < list.size(); i++) {
				AddressEntry e = ((Mailbox) list.get(i)).entry;
				if (filter.name == null || filter.name.equalsIgnoreCase(e.name)) {
					v.add(e);
				}
			}
			return v;
		}

		public Object getFilter() {
			return filter;
		}

		public Object getFirst() {
			Vector v = visible();
			return v.isEmpty() ? null : v.get(0);
		}
	}

	public static class AddressFilter {
		public static final String DISPID_23_PUT_NAME = "setName";

		String name;

		public void setName(String name) {
			this.name = name;
		}
	}
}
