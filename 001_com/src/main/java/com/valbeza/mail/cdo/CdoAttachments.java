/*
 * Static helpers that drive CDO objects through typed wrapper classes: sessions and address lists,
 * info stores and folder paths, messages, recipients, named properties and attachments. Most
 * helpers fetch a raw object from a getter and wrap it (ComWrapper, MessageRecordImpl,
 * PropertyCollection and so on) before using it. Wrappers are made afresh on each call and are
 * never cached. Properties pass through the private getStringProperty and setProperty chains,
 * which read a missing property as null and add a property that cannot be updated. Attachment
 * bytes travel as hex text: addAttachment encodes a stream with readText, and attachmentData
 * returns the text that MessageDataSource decodes.
 */
package com.valbeza.mail.cdo;

import exchange.api.ObjectCollection;
import exchange.api.ToolbarCollection;
import exchange.api.PropertyCollection;
import exchange.api.CollectionObject;
import exchange.api.RecipientObject;
import exchange.api.MapiItem;
import exchange.api.MapiStore;
import exchange.api.ComWrapper;
import exchange.api.FolderList;
import exchange.api.AddressFilter;
import exchange.api.MessageList;
import exchange.api.MailItemBridge;
import exchange.api.MessageFilterImpl;
import exchange.api.RecipientCollection;
import exchange.api.MessageRecordImpl;
import exchange.api.PropertyItem;
import exchange.api.MailFolderItem;
import exchange.api.AddressEntryCollectionImpl;
import exchange.api.AddressEntryCollection;
import exchange.api.MessageListImpl;
import exchange.api.RecipientEntry;
import exchange.api.InfoStoreCollectionImpl;
import exchange.api.Attachment;
import exchange.api.RecipientsCollection;
import exchange.api.AttachmentImpl;
import exchange.api.PropertyBag;
import exchange.api.PropertyValue;
import exchange.api.CdoSession;
import exchange.api.ExchangeSession;
import exchange.api.MapiStoreObject;
import exchange.api.RecipientRecord;
import exchange.api.MessageRecord;
import exchange.api.FolderSupport;
import exchange.api.FolderSupportImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import javax.activation.FileTypeMap;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

import com.valbeza.io.HexEncodingInputStream;
import com.valbeza.util.BinaryConverter;

class CdoAttachments {
	static private final String[] NOTICE_LINES = {
		"***************************",
		"",
		"Thank you for evaluating the JavaMail(tm) for Exchange(tm),",
		"which is copyright (c) 2004-2005 by Example Corp..",
		"All rights reserved.",
		"",
		"More information is available from helpdesk@vendor.example.",
		"",
		"***************************"
	};
	
	static public final Integer FLAG_ONE			= new Integer(1);
	/**
	 * Passed to resolve by addRecipient after the recipient's name and type are set.
	 */
	static public final Integer RESOLVE_NONE		= new Integer(0);
	/**
	 * Recipient types, both when recipients are added and when they are read back by type.
	 */
	static public final Integer RECIPIENT_TO		= new Integer(1);
	static public final Integer RECIPIENT_CC		= new Integer(2);
	static public final Integer RECIPIENT_BCC		= new Integer(3);
	static public final Integer FLAG_ZERO			= new Integer(0);
	/**
	 * Index of the only address list that findAddressEntry searches; the lists are numbered from
	 * 1.
	 */
	static public final Integer FIRST_INDEX			= new Integer(1);
	
	/**
	 * Variant type codes handed to setProperty by toSender and setDisposition; each one also gets
	 * a printable name in TYPE_NAMES.
	 */
	static final Short TYPE_EMPTY					= new Short( (short)0x0000);
	static final Short TYPE_NULL					= new Short( (short)0x0001);
	static final Short TYPE_INTEGER					= new Short( (short)0x0002);
	static final Short TYPE_LONG					= new Short( (short)0x0003);
	static final Short TYPE_SINGLE					= new Short( (short)0x0004);
	static final Short TYPE_DOUBLE					= new Short( (short)0x0005);
	static final Short TYPE_CURRENCY				= new Short( (short)0x0006);
	static final Short TYPE_DATE					= new Short( (short)0x0007);
	static final Short TYPE_STRING					= new Short( (short)0x0008);
	static final Short TYPE_BOOLEAN					= new Short( (short)0x000b);
	static final Short TYPE_DATA_OBJECT				= new Short( (short)0x000d);
	static final Short TYPE_BLOB					= new Short( (short)0x0041);
	static final Short TYPE_ARRAY					= new Short( (short)0x2000);

	/**
	 * Filled by the static block with one name for each of the 13 TYPE_ codes, which matches the
	 * initial capacity.
	 */
	private static final HashMap TYPE_NAMES			= new HashMap(13);

	private CdoAttachments() { }

	/**
	 * Builds a new CdoSession around the message's session object on every call, so callers never
	 * share one wrapper.
	 */
	public static ExchangeSession getSession( MessageRecord m ) throws IOException {
		return new CdoSession(m.getSession());
	}

	public static int countEntries(AddressEntryCollection e) throws IOException {
		// Counts come back as boxed Integers here and in the other count helpers; a value of any
		// other type throws ClassCastException.
		return ((Integer)e.getCount()).intValue();
	}

	public static FolderSupport currentUser(ExchangeSession s) throws IOException {
		return new FolderSupportImpl(s.getCurrentUser());
	}

	public static FolderSupport findAddressEntry(String name, ExchangeSession s)
		throws IOException
	{
		// Searches only the first address list of the session. The name is set on that list's
		// filter before the entries are counted and getFirst is called, and a count of 0 gives
		// null.
		CollectionObject addressLists = new InfoStoreCollectionImpl( s.getAddressLists() );
		RecipientObject firstList = new MapiItem ( addressLists.getItem(FIRST_INDEX) );
		AddressEntryCollection entries = new AddressEntryCollectionImpl(firstList.getAddressEntries ());
		AddressFilter filter = new AddressFilter(entries.getFilter());
		filter.setName(name);

		if ( countEntries(entries) == 0 ) {
			return null;
		}

		return new FolderSupportImpl( entries.getFirst() );
	}

	/**
	 * Builds the sender entry for a message. An Exchange-type address with a personal name is
	 * first looked up by that name, and a match is returned as it is. Otherwise the current user
	 * entry is used: its name becomes the personal name, or the bare address when there is none,
	 * and four properties are set from the address type and the address.
	 */
	public static FolderSupport toSender( CdoAddress addr, MessageRecord message )
		throws IOException
	{
		String cn = addr.getPersonal();
		String emailAddr = addr.getAddress();
		String type = addr.getExchangeAddressType();
		ExchangeSession s = getSession( message );

		if (CdoAddress.ADDR_TYPE_EXCHANGE.equals( type ) &&
			cn != null)
		{
			FolderSupport p = findAddressEntry(cn, s);

			if ( p != null ) {
				return p;
			}
		}

		FolderSupport p = currentUser(s);
		if (cn != null) {
			p.setName( cn );
		}
		else {
			p.setName( emailAddr );
		}

		// The blob input joins the address type, the address and a trailing NUL before conversion;
		// with type "T" and address "x@y", the text converted is "Tx@y\0".
		setProperty( p, 0x300b0102, TYPE_BLOB, BinaryConverter.convert(type + emailAddr + "\0"));
		setProperty( p, 0x0fff0102, TYPE_BLOB, "" );
		setProperty( p, 0x3003001f, TYPE_STRING, emailAddr );
		setProperty( p, 0x3002001f, TYPE_STRING, type );

		return p;
	}
	
	public static CollectionObject getInfoStores(ExchangeSession session) throws IOException {
		return new InfoStoreCollectionImpl(session.getInfoStores());
	}
	
	/**
	 * i is passed on unchanged; findMailboxStore gives it values counted from 1.
	 */
	public static MapiStoreObject infoStoreAt(CollectionObject infoStores, int i)
		throws IOException
	{
		return new MapiStore( infoStores.getItem( new Integer(i) ));
	}
	
	public static MailFolderItem toFolderItem(MapiStoreObject store)
		throws IOException
	{
		Object o = store.getRootFolder();

		// A store with no root folder gives null instead of a wrapper, and findMailboxStore skips
		// such stores.
		if (o == null)
			return null;

		return new ComWrapper(o);
	}
	
	/**
	 * Any IOException while scanning gives null. Stores are read from index 1 to n, and a store
	 * without a root folder is skipped.
	 */
	public static MapiStoreObject findMailboxStore (ExchangeSession session) {
		try {
			CollectionObject stores = getInfoStores(session);
			int n = ((Integer)stores.getCount()).intValue();
			
			for (int i = 0; i < n; i++) {
				MapiStoreObject store = infoStoreAt( stores, i+1 );
				MailFolderItem root = toFolderItem(store);
				if (root == null)
					continue;
				Object name = root.getName();
				
				// The first store whose root folder name differs from "IPM_SUBTREE" is chosen.
				// With roots [none, "IPM_SUBTREE", "Box"], the third store is returned, and null
				// is returned if every root has that name.
				if (! "IPM_SUBTREE".equals(name) ) {
					return store;
				}
			}
			
			return null;
		} catch (IOException ioex) {
			return null;
		}
	}
	
	public static MailFolderItem outboxFolder(ExchangeSession s) throws IOException {
		return new ComWrapper (s.getOutbox());
	}

	private static String[] splitPath(String path) {
		// Both "" and "/" mean the root and give no parts. Any other path is split on "/", so
		// "/Inbox/Sub" gives ["", "Inbox", "Sub"], and folderByPathFrom skips the empty first
		// part.
		if (!("".equals(path) ||
			  "/".equals(path))) {
			
			return path.split("/");
		}
		else {
			return new String[0];
		}
	}
	
	public static MailFolderItem findFolder(String path, 
											  CdoStore store)
		throws IOException
	{
		// Resolves path starting at the store's root folder, using the same walk as
		// folderByPathFrom.
		return folderByPathFrom( path, store.getRootFolder() );
	}

	/**
	 * Walks one level per path part and returns null as soon as a part is missing. An empty path
	 * returns root itself.
	 */
	public static MailFolderItem folderByPathFrom(String path, 
												  MailFolderItem root)
		throws IOException
	{
		MailFolderItem traveler = root;
		int i = 0;
		String[] parts	= splitPath(path);
	
		while (i < parts.length &&
			   traveler != null) {
		   
			String p = parts[i++];
			
			// Empty parts come from leading or doubled slashes; skipping them makes "/Inbox//Sub"
			// resolve the same way as "Inbox/Sub".
			if (p.length() == 0) 
				continue;
			traveler = findSubfolder(traveler, p);
		}
		   
		return traveler;
	}

	/**
	 * Like findFolder, but a missing part is created with add, so "Inbox/Archive" creates
	 * Archive under Inbox if it is absent. Names match ignoring case, so "inbox" reuses "Inbox".
	 */
	public static MailFolderItem createFolder(String path,
													CdoStore store)
		throws IOException
	{
		// Splits directly instead of calling splitPath. "" splits to one empty part and "/" splits
		// to none, so both paths end at the root folder.
		String[] parts			= path.split("/");
		int i					= 0;
		MailFolderItem traveler	= store.getRootFolder();

		while (i < parts.length && 
			   traveler != null) {
		   
			String p = parts[i++];
			
			if (p.length() == 0) 
				continue;
			
			MailFolderItem sub = findSubfolder(traveler, p);
			
			if (sub == null) {
				// The subfolder collection is fetched again because findSubfolder does not return
				// it. The result of add is wrapped so the walk can continue into the new folder.
				FolderList subFolders = getSubFolders(traveler);
				
				sub = new ComWrapper( subFolders.add(p) );
			}
			
			traveler = sub;
		}
		
		return traveler;
	}
	
	public static FolderList getSubFolders (MailFolderItem folder) throws IOException {
		return new ObjectCollection(folder.getFolders());
	}
	

	/**
	 * Updates the property if it exists; if the lookup or setValue throws IOException, the
	 * property is added. A property tag carries its own type, so Fields.Add takes the tag and the
	 * value and the type is not sent. An existing property keeps its own type.
	 */
	private static void setProperty(
		PropertyBag props, int tag, Short type, Object value
	) throws IOException {
		Integer key = new Integer(tag);
		PropertyValue p;
		try { 
			p = new PropertyItem(props.getItem(key, null));
			p.setValue(value); 
		}
		catch (IOException ioex) { 
			props.add(key, value, null, null); 
		}
	}
	
	private static void setProperty(
			MessageRecord msg, int tag, Short type, Object value) throws IOException {
		setProperty(new PropertyCollection(msg.getFields()), tag, type, value);
	}
	
	/**
	 * A property that cannot be fetched reads as null, so a caller cannot tell a missing property
	 * from a failed lookup.
	 */
	private static Object propertyValue(PropertyBag props, Integer key)
		throws IOException
	{
		try {
			PropertyItem property = new PropertyItem( props.getItem(key, null));
			return property.getValue();
		}
		catch (IOException ioex) { 
			return null;
		}
	}
	
	private static String getStringProperty(PropertyBag p, int tag)
		throws IOException
	{
		return getStringProperty( p, new Integer(tag) );
	}
	
	private static String getStringProperty(PropertyBag p, Integer key)
		throws IOException
	{
		// The cast throws ClassCastException when the property holds a non-string value; null
		// passes through.
		return (String)propertyValue(p, key);
	}
	
	private static String getStringProperty( MessageRecord m, int tag )
		throws IOException
	{
		return getStringProperty(new PropertyCollection(m.getFields()), tag);
	}

	private static String getStringProperty( MailFolderItem m, int tag )
		throws IOException
	{
		return getStringProperty(new PropertyCollection(m.getFields()), tag);
	}

	/**
	 * Returns null both when the property is absent and when the fields cannot be read.
	 */
	public static String getDisposition( MessageRecord m ) {
		try {
			return getStringProperty( m, 0x3716001f ); 
		}
		catch (IOException ioex) {
			return null;
		}
	}
	
    public static void setDisposition( MessageRecord m, String value )
		throws IOException
	{
		// Writes the same tag that getDisposition reads, updating the property in place or adding
		// it.
		setProperty( m, 0x3716001f, TYPE_STRING, value );
	}
	
	private static String getStringProperty( Attachment a, int tag )
		throws IOException
	{
		return getStringProperty( new PropertyCollection(a.getFields()), tag );
	}
	
	public static String getContentId(Attachment a) throws IOException {
		// Null when the attachment lacks this property, because propertyValue turns a failed
		// lookup into null.
		return getStringProperty( a, 0x3712001f );
	}
	
	public static MailFolderItem getFolderAt (FolderList folders, int i)
		throws IOException
	{
		return new ComWrapper ( folders.getItem(new Integer(i)) );
	}
	
	// only examines directly contained folders
	
	public static MailFolderItem findSubfolder( MailFolderItem folder, String label )
		throws IOException
	
	{
		FolderList folders = getSubFolders(folder);
		MailFolderItem result = null;
		
		// Folders are numbered from 1 to the count, and getFolderCount queries the collection
		// again on each pass. The first name that equals label, ignoring case, wins. A name that
		// is not a String throws ClassCastException, and a null name throws NullPointerException.
		for (int i = 1; i <= getFolderCount(folders); i++) {
			MailFolderItem sub = getFolderAt(folders, i);
			if ( ((String)sub.getName()).equalsIgnoreCase(label) ) {
				result = sub;
				break;
			}
		}
		
		return result;
	}

	public static int getSubFolderCount(MailFolderItem folder) throws IOException {
		return getFolderCount(getSubFolders(folder));
	}

	public static int getMessageCount(MailFolderItem folder) throws IOException {
		return countMessages(getMessages(folder));
	}
	
	/**
	 * True only when the folder has neither subfolders nor messages.
	 */
	public static boolean isDeletable(MailFolderItem folder)
		throws IOException
	{
		// getMessageCount is not queried when the folder has subfolders.
		return (getSubFolderCount(folder) == 0 &&
				getMessageCount  (folder) == 0);
	}

	public static void deleteMessage(MessageRecord m)
		throws IOException
	{
		m.delete( null );
	}

	public static void emptyFolder(MailFolderItem folder)
		throws IOException
	{
		MessageList messages = getMessages(folder);
		// Deletes through the folder's whole message collection in one call, not one message at a
		// time.
		messages.delete();
	}

	public static MessageRecord createMessage(MailFolderItem folderItem)
		throws IOException
	{
		// The folder item is wrapped in a ComWrapper again before its messages are read. The new
		// message is added with all four arguments null and is returned wrapped.
		ComWrapper folder	= new ComWrapper( folderItem );
		MessageListImpl messages	= new MessageListImpl(folder.getMessages());

		return new MessageRecordImpl(messages.add (null, null, null, null));
	}

	public static MessageList getMessages( MailFolderItem folder ) throws IOException {
		return new MessageListImpl( folder.getMessages() );
	}

	public static MessageRecord getMessageAt( MessageList messages, int i)
		throws IOException
	{
		return new MessageRecordImpl(messages.getItem(new Integer(i)));
	}

	public static int countMessages( MessageList messages ) throws IOException {
		return ((Integer)messages.getCount()).intValue();
	}

	public static int getFolderCount( FolderList folders ) throws IOException {
		return ((Integer)folders.getCount()).intValue();
	}
	
	public static MessageList messagesSince(MailFolderItem folder, Date when)
		throws IOException
	{
		// The filter is taken from one message list and its start time is set to when. It is then
		// installed on a second list from getMessages, and that second list is returned.
		MailItemBridge filter = new MessageFilterImpl(getMessages(folder).getFilter());
		filter.setTimeFirst(when);

		MessageList messages = getMessages(folder);
		messages.setFilter (filter);
		
		return messages;
	}

	public static int countMessagesSince(MailFolderItem folder, Date when)
		throws IOException
	{
		// Counts what the filtered list reports once the filter has been set.
		return countMessages(messagesSince(folder, when));
	}

	public static String nameOf (Object addressEntry) {
		try {
			// Treats any object as an address entry. A failed wrap or name read gives null, and a
			// name that is not a String makes the cast throw.
			FolderSupport entry = new FolderSupportImpl ( addressEntry );

			return (String)entry.getName();
		}
		catch (IOException e) {
			return null;
		}
	}

	/**
	 * Public overload for address entries, used by toSender; it writes through the same
	 * update-or-add path as the private overloads.
	 */
	public static void setProperty(FolderSupport entry, int tag, Short type, Object value) 
		throws IOException 
	{
		setProperty(new PropertyCollection(entry.getFields()), tag, type, value);
	}

	public static String getSubject(MessageRecord message) throws IOException {
	    return (String)message.getSubject();
	}
	
	/**
	 * getRecipients may return a single entry or a collection. A single entry gives its parsed
	 * address array when its type matches, and null otherwise; any other object gives null. A
	 * collection is walked twice: the first pass counts the entries of the type so the array has
	 * exactly that length, and the second fills the array in order. With types [1, 2, 1] and type
	 * 1, the result holds entries 1 and 3. No match gives an empty array, not null.
	 */
	private static Address[] addressesOfType(MessageRecord msg, int type)
		throws AddressException 
    { 
		try {
			Object recipients = msg.getRecipients(); 

			if (recipients instanceof RecipientEntry) {
				RecipientEntry entry = (RecipientEntry)recipients;

				if (((Integer)entry.getType()).intValue() == type) {
					return com.valbeza.mail.util.MailUtil.makeAddressArray((String)entry.getAddress());
				}
				else {
					return null;
				}
			}
			else if (! (recipients instanceof RecipientsCollection)) {
				return null;
			}

			RecipientsCollection collection = (RecipientsCollection)recipients;
			int count	= 0;
			int nitems	= ((Integer)collection.getCount()).intValue();
			for (int i = 1; i <= nitems; i++) {
				RecipientEntry entry = (RecipientEntry)collection.getItem(new Integer(i));
				Integer entryType = (Integer)entry.getType();

				if (entryType.intValue() == type) {
					count++;
				}
			}

			Address[] array = new Address[count];
			count = 0;

			for (int i = 1; i <= nitems; i++) {
				RecipientEntry entry = (RecipientEntry)collection.getItem(new Integer(i));
				Integer entryType = (Integer)entry.getType();

				if (entryType.intValue() == type) {
					array[count++] = new CdoAddress((String)entry.getAddress());
				}
			}

			return array;
		}
		catch (IOException ioex) {
			// Both failure kinds are wrapped in an AddressException that keeps the cause as its
			// next exception, so callers handle one checked type.
			AddressException x = new AddressException( "In getRecipients" );
			x.setNextException( ioex );
			throw x;
		}
		catch (MessagingException mex) {
			AddressException x = new AddressException( "In getRecipients" );
			x.setNextException( mex );
			throw x;
		}
    }

	public static String getSender (MessageRecord message)
	{ 
		// Null when the sender cannot be read or named.
		try {
			return nameOf( message.getSender() );
		} catch (IOException e) {
			return null;
		}
	}

	public static Address[] getToAddresses (MessageRecord message) throws AddressException
	{ return addressesOfType (message, RECIPIENT_TO.intValue()); }

	public static Address[] getCcAddresses (MessageRecord message) throws AddressException
	{ return addressesOfType (message, RECIPIENT_CC.intValue()); }

	public static Address[] getBccAddresses (MessageRecord message) throws AddressException
	{ return addressesOfType (message, RECIPIENT_BCC.intValue()); }

	public static Date getSentDate (MessageRecord message)
	{ 
		// Null on IOException; a value that is not a Date would throw ClassCastException, and
		// getReceivedDate behaves the same way.
		try {
			return (Date)message.getTimeSent(); 
		}
		catch (IOException ioex) {
			return null;
		}
	}

	public static Date getReceivedDate (MessageRecord message)
	{ 
		try {
			return (Date)message.getTimeReceived();
		}
		catch (IOException ioex) {
			return null;
		}
	}

	private static void addRecipient(MessageRecord message, String addr, Integer type) 
		throws IOException
	{ 
		// Adds a blank recipient first, then sets its name to the raw address string and its type
		// to one of the RECIPIENT_ codes before calling resolve.
		RecipientCollection recipients  = new RecipientCollection(message.getRecipients());
		RecipientRecord recipient	   = new RecipientRecord(recipients.add(null, null, null, null));

		recipient.setName(addr);
		recipient.setType(type);
		recipient.resolve(RESOLVE_NONE);
	}

	public static void addToRecipient(MessageRecord message, String addr)
		throws IOException
	{
		addRecipient(message, addr, RECIPIENT_TO);
	}

	public static void addCcRecipient(MessageRecord message, String addr)
		throws IOException
	{
		addRecipient(message, addr, RECIPIENT_CC);
	}

	public static void addBccRecipient(MessageRecord message, String addr)
		throws IOException
	{
		addRecipient(message, addr, RECIPIENT_BCC);
	}
	
	// reads the whole stream through the encoder into a string
	public static String readText(InputStream in) {
		// The text is built one character at a time from what the encoder returns. An IOException
		// partway through returns what was read so far instead of failing, so a broken stream can
		// yield a shortened attachment.
		StringBuffer buf	= new StringBuffer(1024);
		HexEncodingInputStream hex	= new HexEncodingInputStream(in, true);
		try {
			while (true) {
				int c = hex.read();

				if (c == -1) {
					return buf.toString();
				}
				else 
					buf.append((char)c);
			}
		}
		catch (IOException ioex) {
			return buf.toString();
		}
	}
	
	/**
	 * Keeps only the part after the last platform separator; null stays null, and a name with no
	 * separator is returned unchanged. With separator '/', "dir/a.txt" gives "a.txt" and "dir/"
	 * gives "".
	 */
	public static String toAttachmentFileName(String fileName) {
		if (fileName == null)
			return null;

		int lastSeparator = fileName.lastIndexOf(File.separatorChar);
		
		if (lastSeparator == -1) {
			return fileName;
		}
		else if (lastSeparator != fileName.length()) {
			return fileName.substring(lastSeparator+1);
		}
		else {
			return fileName;
		}
	}

	public static void addAttachment(MessageRecord message, 
									 String filename, 
									 String mimetype, 
									 InputStream data 
									 )
		throws IOException
    {
		// The whole stream is read into hex text before the message is touched, so the stream is
		// consumed even if adding the attachment fails afterwards. The data, long name and MIME
		// type are then added as new fields of a freshly added attachment.
		String hexData = readText(data);
		ToolbarCollection attachments = new ToolbarCollection(message.getAttachments());
		AttachmentImpl a = new AttachmentImpl( attachments.add(null, null, null, null) );
		PropertyCollection fields = new PropertyCollection( a.getFields() );
		fields.add( ATTACHMENT_DATA, hexData, null, null);
		fields.add( ATTACHMENT_LONG_NAME, filename, null, null );
		fields.add( ATTACHMENT_MIME_TYPE, mimetype, null ,null );
    }

	public static boolean isNonNoteFolder(MailFolderItem folder)
		throws IOException
	{
		// True when the string property under this tag is anything other than "IPF.Note",
		// including when the property is missing.
		return ! "IPF.Note".equals( getStringProperty(folder, 0x3613001f) );
	}

	/**
	 * Tag under which attachment bytes are stored as hex text; addAttachment writes it and
	 * attachmentData reads it.
	 */
	public static final Integer ATTACHMENT_DATA 	= new Integer(0x37010102);

	public static final Integer ATTACHMENT_TAG_3701000D	= new Integer(0x3701000d);
	public static final Integer ATTACHMENT_TAG_37050003	= new Integer(0x37050003);
	public static final Integer ATTACHMENT_TAG_370B0003	= new Integer(0x370b0003);

	/**
	 * First name tag that attachmentFileName tries.
	 */
	public static final Integer ATTACHMENT_FILE_NAME= new Integer(0x3704001e);
	public static final Integer ATTACHMENT_TAG_3704001F	= new Integer(0x3704001f);

	/**
	 * Written by addAttachment; attachmentFileName tries it second.
	 */
	public static final Integer ATTACHMENT_LONG_NAME= new Integer(0x3707001e);
	public static final Integer ATTACHMENT_TAG_3707001F	= new Integer(0x3707001f);

	public static final Integer ATTACHMENT_TAG_3708001E	= new Integer(0x3708001e);
	public static final Integer ATTACHMENT_TAG_3708001F	= new Integer(0x3708001f);

	public static final Integer ATTACHMENT_TAG_370D001E	= new Integer(0x370d001e);
	public static final Integer ATTACHMENT_TAG_370D001F	= new Integer(0x370d001f);

	public static final int[] ATTACHMENT_SIGNATURE = {0x2a, 0x86, 0x48, 0x86, 0xf7, 0x14, 0x3, 0xa, 0x4};

	public static final Integer ATTACHMENT_TAG_370A0102	= new Integer(0x370a0102);

	/**
	 * Read first by attachmentContentType.
	 */
	public static final Integer ATTACHMENT_CONTENT_TYPE = new Integer(0x370e001e);
	/**
	 * Written by addAttachment.
	 */
	public static final Integer ATTACHMENT_MIME_TYPE = new Integer(0x370e001f);

	/**
	 * Guesses a MIME type from the file name when an attachment has no content-type field.
	 */
	private static final FileTypeMap MIME_TYPES = new MimetypesFileTypeMap();

	static {
		TYPE_NAMES.put(TYPE_EMPTY, "CdoEmpty");
		TYPE_NAMES.put(TYPE_NULL, "CdoNull");
		TYPE_NAMES.put(TYPE_INTEGER, "CdoInteger");
		TYPE_NAMES.put(TYPE_LONG, "CdoLong");
		TYPE_NAMES.put(TYPE_SINGLE, "CdoSingle");
		TYPE_NAMES.put(TYPE_DOUBLE, "CdoDouble");
		TYPE_NAMES.put(TYPE_CURRENCY, "CdoCurrency");
		TYPE_NAMES.put(TYPE_DATE, "CdoDate");
		TYPE_NAMES.put(TYPE_STRING, "CdoString");
		TYPE_NAMES.put(TYPE_BOOLEAN, "CdoBoolean");
		TYPE_NAMES.put(TYPE_DATA_OBJECT, "CdoDataObject");
		TYPE_NAMES.put(TYPE_BLOB, "CdoBlob");
		TYPE_NAMES.put(TYPE_ARRAY, "CdoArray");
	}

	/**
	 * Codes outside 1 to 4 are "unknown". Code 4 is the one isEmbeddedMessage and
	 * AttachmentSources test for.
	 */
	public static String attachmentTypeName( int type) {
		switch (type) {
		case 1: return "file data";
		case 2: return "file link";
		case 3: return "OLE docfile";
		case 4: return "message";
		}

		return "unknown";
	}

	public static int getAttachmentCount( MessageRecord m ) throws IOException  {
		// The attachment collection is fetched afresh on each call here and in getAttachment,
		// which passes i to getItem unchanged.
		ToolbarCollection attachments = new ToolbarCollection(m.getAttachments());
		return ((Integer)attachments.getCount()).intValue();
	}

	public static Attachment getAttachment( MessageRecord m, int i ) 
		throws IOException 
	{
		ToolbarCollection attachments = new ToolbarCollection(m.getAttachments());
		return new AttachmentImpl( attachments.getItem(new Integer( i )) );
	}

	public static int attachmentType( Attachment a ) throws IOException  {
		// The code comes back boxed; attachmentTypeName gives its label.
		return ((Integer) a.getType()).intValue();
	}

	public static String attachmentData( Attachment a ) throws IOException  {
		return getStringProperty( new PropertyCollection(a.getFields()), ATTACHMENT_DATA );
	}

	public static String attachmentContentType( Attachment a ) throws IOException  {
		// Prefers the stored content type. Failing that, the type is guessed from the short file
		// name through MIME_TYPES. Null is returned when neither property is present.
		PropertyCollection fields = new PropertyCollection(a.getFields());
		String ret = getStringProperty( fields, ATTACHMENT_CONTENT_TYPE );

		if (ret != null) {
			return ret;
		}
		else {
			String name = getStringProperty( fields, ATTACHMENT_FILE_NAME);

			if (name == null) {
				return null;
			}
			else {
				return MIME_TYPES.getContentType(name);
			}
		}
	}

	public static String attachmentFileName( Attachment a ) throws IOException {
		// Tries the short name, then the long name, then a third tag, and returns the first one
		// present, or null if none is.
		PropertyCollection fields = new PropertyCollection(a.getFields());
		int fieldCount = ((Integer)fields.getCount()).intValue();
		String ret = getStringProperty( fields, ATTACHMENT_FILE_NAME );

		if (ret != null) {
			return ret;
		}
		else {
			ret = getStringProperty( fields, ATTACHMENT_LONG_NAME );

			if (ret != null) {
				return ret;
			}
			else {
				return getStringProperty( fields, 0x3001001e );
			}
		}
	}

	public static boolean isEmbeddedMessage( Attachment a ) throws IOException {
		return attachmentType(a) == 4;
	}
}
