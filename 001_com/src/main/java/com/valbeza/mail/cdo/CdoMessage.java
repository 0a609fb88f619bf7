package com.valbeza.mail.cdo;

import exchange.api.MailFolderItem;
import exchange.api.MessageRecord;
import exchange.api.MessageRecordImpl;

import com.valbeza.mail.util.HeaderMap;
import com.valbeza.mail.util.MailUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.event.MessageChangedEvent;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;

/**
 * A JavaMail message backed by an optional CDO MessageRecord replica. When a replica is present,
 * headers and flags are read from it lazily on first access and written back only by saveChanges;
 * without one, the message lives only in memory.
 */
public class CdoMessage extends MimeMessage
{
	public static final Address[] EMPTY_ADDRESS_ARRAY = new Address[0];

	private static final Flags answeredFlags = new Flags(Flags.Flag.ANSWERED);

	/**
	 * A flag indicating that the message has been sent.
	 */
	public static final String FLAG_SENT = "sent";//$NON-NLS-1$

	/**
	 * A flag indicating that the message has been submitted to the 
	 * SMTP server/MTA.
	 */
	public static final String FLAG_SUBMITTED = "submitted";//$NON-NLS-1$

	/**
	 * A flag indicating that the message has a signature (e.g. S/MIME).
	 */
	public static final String FLAG_SIGNED = "signed";//$NON-NLS-1$

	/**
	 * A flag indicating that the message is encrypted.
	 */
	public static final String FLAG_ENCRYPTED = "encrypted";//$NON-NLS-1$

	/**
	 * A flag indicating that the sender has requested a read receipt.
	 */
	public static final String FLAG_READ_RECEIPT = "read_receipt";//$NON-NLS-1$

	/**
	 * A flag indicating that the sender has requested a delivery receipt.
	 */
	public static final String FLAG_DELIVERY_RECEIPT = "delivery_receipt";//$NON-NLS-1$

	/**
	 * Object to coordinate (lazy) loading of flags.
	 */
	private final Object lockFlags = new Object();
	
	/**
	 * Object to coordinate (lazy) loading of headers.
	 */
	private final Object lockHeaders = new Object();
	
	/**
	 * Whether loading the message flags from the replica was attempted.
	 */
	private boolean flagsLoaded = false;
	
	/**
	 * Whether loading the message headers from the replica was attempted.
	 */
	private boolean headersLoaded = false;
	
	/**
	 * CDO folder that contains this message, if known.
	 * Used to relay updates to the folder.
	 */
	private CdoFolder folder = null;

	/**
	 * The replica/copy of message data (headers, attachments, etc.)
	 **/
	private MessageRecord replica = null;

	/**
	 * Local cache of most headers.
	 */
	private HeaderMap headers = new HeaderMap(); 

	/**
	 * Local cache of message flags.
	 */
	private Flags flags = new Flags();

	/**
	 * Whether the message was modified locally
	 */
	private boolean dirty = false;

	/**
	 * Constructor for a new message.
	 */
	public CdoMessage(Session session)
	{
		super(session);

		// Start with no flags set.
		flags = new Flags();
	}
	
	/**
	 * Create a message from data in a CDO MessageRecord.
	 * @param session the mail Session
	 * @param replica the CDO replica to read attributes from.
	 * @throws MessagingException in case of errors
	 */
	CdoMessage(Session session, MessageRecord replica) throws MessagingException
	{
		super(session);
		
		this.replica = replica;
		this.dirty = true;
		// Must follow the replica assignment: initFromReplica calls setHeader, which loads the
		// headers from the replica before storing Content-Type.
		initFromReplica();
	}
	
	/**
	 * Create a message from data in a CDO MessageRecord.
	 * @param folder the CdoFolder that contains this message
	 * @param msgnum the message's number
	 * @param replica the CDO replica to read attributes from.
	 * @throws MessagingException in case of errors
	 */
	CdoMessage(CdoFolder folder, int msgnum, MessageRecord replica) throws MessagingException
	{
		super(folder, msgnum);

		this.replica = replica;
		this.dirty = true;
		// The folder is known only after loading, so a read-only folder doesn't stop the load.
		initFromReplica();
		this.folder = folder;
	}
	
	private void checkWritable() throws IllegalStateException
	{
		// Only messages with a known folder can be read-only; a message created from a Session
		// alone always passes.
		if (folder != null && folder.getMode() == Folder.READ_ONLY)
		{
			throw new IllegalStateException("Cannot alter");
		}
	}
	/**
	 * Check whether all addresses are of type CdoAddress.
	 * @param addresses
	 */
	private void checkAddressTypes(Address[] addresses)
	{
		// All addresses are checked before anything is stored, so one bad entry rejects the whole
		// call. An empty array passes; a null array throws NullPointerException.
		for (int i = 0; i < addresses.length; i++) {
			if (!(addresses[i] instanceof CdoAddress)) {
				throw new IllegalArgumentException("Address must be CdoAddress: " + addresses[i]);
			}
		}
	}

	/**
	 * Replace the reply-to addresses.
	 * @param addresses reply-to addresses
	 * @see javax.mail.Message#setReplyTo(Address[])
	 * @throws MessagingException
	 */
	public void setReplyTo(Address[] addresses) throws MessagingException
	{
		checkWritable();
		ensureHeadersLoaded();
		synchronized(headers) {
			headers.putValues("reply-to", addresses); //$NON-NLS-1$
		}
		notifyChanged();
	}
	
	/**
	 * Return the reply-to addresses, or the From addresses when there are none.
	 * @see javax.mail.Message#getReplyTo()
	 * @throws MessagingException
	 */
	public Address[] getReplyTo() throws MessagingException
	{
		ensureHeadersLoaded();
		Address[] replyTo = headers.getAddresses("reply-to"); //$NON-NLS-1$
		return (replyTo == null) ? getFrom() : replyTo;
	}

	/**
	 * Return the From addresses.
	 * @see javax.mail.Message#getFrom()
	 */
	public Address[] getFrom() throws MessagingException
	{
		ensureHeadersLoaded();
		return headers.getAddresses("from"); //$NON-NLS-1$
	}
	
	/**
	 * Set From to the local address of the session.
	 * @see javax.mail.Message#setFrom()
	 * @throws MessagingException if there is no local address
	 */
	public void setFrom() throws MessagingException
	{
		CdoAddress local = (CdoAddress) CdoAddress.getLocalAddress(session);
		if (local != null) {
			this.setFrom(local);
		} else {
			throw new MessagingException("No From address"); //$NON-NLS-1$
		}		 
	}
	
	/**
	 * Replace the From address.
	 * @see javax.mail.Message#setFrom(Address)
	 * @throws MessagingException
	 */	
	public void setFrom(Address from) throws MessagingException
	{
		checkWritable();
		ensureHeadersLoaded();
		synchronized(headers) {
			headers.putValue("from", from); //$NON-NLS-1$
		}
		notifyChanged();
	}

	/**
	 * Add From addresses. Only the first From address is stored in the CDO message.
	 * @see javax.mail.Message#addFrom(Address[])
	 * @throws MessagingException
	 */
	public void addFrom(Address[] addresses) throws MessagingException
	{
		checkWritable();
		checkAddressTypes(addresses);
		ensureHeadersLoaded();
		synchronized(headers) {
			for (int i = 0; i < addresses.length; i++) {
				headers.addValue("from", addresses[i]); //$NON-NLS-1$
			}
		}
		notifyChanged();
	}

	/**
	 * Return the recipients of the given type; types other than CC and BCC
	 * return the To addresses.
	 * @see javax.mail.internet.MimeMessage#getRecipients(javax.mail.Message.RecipientType)
	 */
	public Address[] getRecipients(Message.RecipientType type) throws MessagingException
	{
		ensureHeadersLoaded();
		CdoAddress[] addresses = null;
		
		// Normal recipients.
		if (type == RecipientType.CC) {
	        addresses = headers.getAddresses("cc"); //$NON-NLS-1$
		} else if (type == RecipientType.BCC) {
	        addresses = headers.getAddresses("bcc"); //$NON-NLS-1$
		} else {
			// Otherwise return To: addresses.
	        addresses = headers.getAddresses("to"); //$NON-NLS-1$
		}
		
		return addresses;
	}

	public void setRecipients(Message.RecipientType type, Address[] addresses) throws MessagingException
	{
		checkWritable();
		checkAddressTypes(addresses);
		ensureHeadersLoaded();
		// Types other than TO, CC and BCC return without changing anything and without notifying
		// the folder.
		if (type == RecipientType.TO) {
			headers.putValues("to", addresses); //$NON-NLS-1$
		} else if (type == RecipientType.CC) {
			headers.putValues("cc", addresses); //$NON-NLS-1$
		} else if (type == RecipientType.BCC) {
			headers.putValues("bcc", addresses); //$NON-NLS-1$
		} else {
			// Ignore other types.
			return;
		}
		notifyChanged();
	}

	public void addRecipients(Message.RecipientType type, Address[] addresses) throws MessagingException
	{
		checkWritable();
		checkAddressTypes(addresses);
		ensureHeadersLoaded();
		if (type == RecipientType.TO) {
			headers.addValues("to", addresses); //$NON-NLS-1$
		} else if (type == RecipientType.CC) {
			headers.addValues("cc", addresses); //$NON-NLS-1$
		} else if (type == RecipientType.BCC) {
			headers.addValues("bcc", addresses); //$NON-NLS-1$
		}
		notifyChanged();
	}

	/**
	 * Return the subject.
	 * @see javax.mail.internet.MimeMessage#getSubject()
	 */
	public String getSubject() throws MessagingException
	{
		ensureHeadersLoaded();
		String[] subject = getHeader("subject"); //$NON-NLS-1$

		// Only the first stored value is returned; both a missing and an empty header give null.
		return (subject == null || subject.length == 0) ? null : subject[0];
	}	

	public void setSubject(String subject) throws MessagingException
	{
		checkWritable();
		ensureHeadersLoaded();
		headers.putValue("subject", subject); //$NON-NLS-1$
		notifyChanged();
	}

	public Date getSentDate() throws MessagingException
	{
		ensureHeadersLoaded();
		// The "date" entry holds a Date object, stored by setSentDate and readHeaders, not a
		// header string, hence the cast.
		return (Date) headers.getFirst("date"); //$NON-NLS-1$
	}

	public void setSentDate(Date date) throws MessagingException
	{
		checkWritable();
		ensureHeadersLoaded();
		this.headers.putValue("date", date); //$NON-NLS-1$
		notifyChanged();
	}
	
	
	public Date getReceivedDate() throws MessagingException
	{
		// The received date exists only in the replica; a message built from a Session alone
		// always reports null.
		return (replica != null)
				? CdoAttachments.getReceivedDate(this.replica)
				: null;
	}

	public synchronized Flags getFlags() throws MessagingException
	{
		ensureFlagsLoaded();
		// A clone is returned so that callers cannot change the cached flags without going through
		// setFlags.
		return (Flags) flags.clone();
	}

	/**
	 * Changes only the local cache and notifies the folder; the replica sees them when saveChanges
	 * copies them with copyFlagsTo. This method does no writability check.
	 */
	public synchronized void setFlags(Flags flag, boolean set) throws MessagingException
	{
		ensureFlagsLoaded();
		if (set) {
			this.flags.add(flag);
		} else {
			this.flags.remove(flag);
		}

		notifyFlagsChanged();
	}
	
	/**
	 * Checks writability, then delegates with a copy of the given set.
	 */
	public void setFlag(Flags flag, boolean set) throws MessagingException
	{
		checkWritable();
		setFlags(new Flags(flag), set);
	}


	public synchronized boolean isSet(Flags.Flag flag) throws MessagingException
	{
		ensureFlagsLoaded();
		return flags.contains(flag);
	}

	public Folder getFolder()
	{
		return folder;
	}

	
	/**
	 * Create a Message object to reply to this Message.  
	 * <P>
	 * The new message is addressed to the Reply-To(s) of this Message.
	 * If reply-all is true, the To(s), Cc(s) and Newsgroups of this Message
	 * are added as well, excluding our own and any alternate addresses.
	 * Its subject will be set to "Re: " plus the subject of this Message
	 * (unless the subject already starts with "Re: "). The In-Reply-To header
	 * of the new Message is set to the Message-ID of this Message.
	 * <P>
	 * Note that the new Message will have no attachments.  
	 */
	public Message reply(boolean replyToAll) throws MessagingException {
		// Create a stub CdoMessage without attachments.
		CdoMessage reply = new CdoMessage(this.session);
		String subject = getHeader("Subject", null); //$NON-NLS-1$
		if (subject != null) {
			// Case-insensitive check of the first four characters: "RE: x" is kept as is, while
			// "Re:x" becomes "Re: Re:x".
			if (!subject.regionMatches(true, 0, "Re: ", 0, 4)) //$NON-NLS-1$
				subject = "Re: " + subject; //$NON-NLS-1$
			reply.setHeader("Subject", subject); //$NON-NLS-1$
		}
		Address[] addresses = getReplyTo();
		reply.setRecipients(Message.RecipientType.TO, addresses);
		if (replyToAll) {
			// This set holds every address already used or excluded, and excludeAddresses adds
			// each address it accepts. Example: Reply-To {a}, To {a,b}, Cc {b,c} gives new
			// recipients To {a}, then b added to To (or to Cc), then Cc {c}.
			Set<Address> recipients = new HashSet<Address>();

			// Always exclude our own address.
			CdoAddress local = (CdoAddress) CdoAddress.getLocalAddress(session);
			if (local != null) {
				recipients.add(local);
			}

			// Add any other addresses.
			String alternates = session.getProperty("mail.alternates"); //$NON-NLS-1$
			if (alternates != null) {
				Address[] alt = CdoAddress.parse(alternates, false);
				// The result is not needed; the call only seeds the set with the alternate
				// addresses.
				excludeAddresses(recipients, alt);
			}

			// Whether to Cc all other recipients.
			boolean replyToAllCC = "true".equalsIgnoreCase(session.getProperty("mail.replyallcc")); //$NON-NLS-1$ //$NON-NLS-2$

			// Exclude the Reply-To(s), which are already the To(s).
			addresses = excludeAddresses(recipients, addresses);

			// Add the To(s) 
			addresses = excludeAddresses(recipients, this.getRecipients(Message.RecipientType.TO));
			if (addresses != null && addresses.length > 0) {
				if (replyToAllCC) {
					reply.addRecipients(Message.RecipientType.CC, addresses);
				} else {
					reply.addRecipients(Message.RecipientType.TO, addresses);
				}
			}

			// Add the CC(s)
			addresses = excludeAddresses(recipients, this.getRecipients(Message.RecipientType.CC));
			if (addresses != null && addresses.length > 0) {
				reply.addRecipients(Message.RecipientType.CC, addresses);
			}

			// Add the Newsgroups(s) to the NewsGroup(s).
			addresses = this.getRecipients(MimeMessage.RecipientType.NEWSGROUPS);
			if (addresses != null && addresses.length > 0)
				reply.setRecipients(MimeMessage.RecipientType.NEWSGROUPS, addresses);
		}

		// Set the In-Reply-To header field if necessary.
		String messageID = getHeader("Message-Id", null); //$NON-NLS-1$
		if (messageID != null)
			reply.setHeader("In-Reply-To", messageID); //$NON-NLS-1$

		// setFlags skips checkWritable, so the original is marked answered even in a read-only
		// folder. Any failure is ignored so that the reply is still returned.
		try {
			setFlags(answeredFlags, true);			
		} catch (MessagingException e) {
			// ignore.
		}

		return reply;
	}

	/**
	 * Return the addresses that are not yet in recipients and add them to recipients.
	 * @param recipients the addresses already used; extended by the returned addresses.
	 * @param addresses the addresses to filter
	 * @return addresses itself if none was excluded, else a new array without the excluded
	 * addresses; null if addresses is null
	 */
	private Address[] excludeAddresses(Set<Address> recipients, Address[] addresses)
	{
		// Besides addresses already in the set, repeats within the input are dropped: [a, b, a]
		// becomes [a, b]. This relies on Address equals and hashCode.
		if (addresses == null)
			return null;
		
		List<Address> newAddresses = new ArrayList<Address>(addresses.length);
		
		for (int i = 0; i < addresses.length; i++) {
			Address address = addresses[i];
			if (!recipients.contains(address)) {
				newAddresses.add(address);
				recipients.add(address);
			}
		}

		if (newAddresses.size() == addresses.length) {
			return addresses;
		} else {
			return newAddresses.toArray(EMPTY_ADDRESS_ARRAY);
		}
	}

	/**
	 * Without a replica this only sets the dirty marker. Otherwise the local state is copied into
	 * the replica, including the sender but not the recipients and attachments it already holds,
	 * and the replica is persisted.
	 */
	public void saveChanges() throws MessagingException
	{
		checkWritable();
		dirty = true;

		if (replica != null) {
			toCdoMessage(replica, true);
			try {
				replica.update(null, null);
				
			} catch (IOException e) {
				e.printStackTrace(System.err);
				throw new MessagingException("Could not update", e);//$NON-NLS-1$
			}
		}
	}

	public int getSize() throws MessagingException
	{
		if (replica == null) {
			return super.getSize();
		}
		try {
			// An I/O failure reports -1, the JavaMail value for an unknown size.
			return ((Integer) replica.getSize()).intValue();
		} catch (IOException e) {
			return -1;
		}
	}

	public int getLineCount() throws MessagingException
	{
		// Don't know value
		return -1;
	}

	public String getContentType() throws MessagingException
	{
		return super.getContentType();
	}


	public boolean isMimeType(String mimeType) throws MessagingException
	{
		return super.isMimeType(mimeType);
	}

	public String getDisposition() throws MessagingException
	{
		ensureHeadersLoaded();
		return (String) headers.getFirst("content-disposition"); //$NON-NLS-1$
	}

	public void setDisposition(String disposition) throws MessagingException
	{
		checkWritable();
		ensureHeadersLoaded();
		headers.putValue("content-disposition", disposition); //$NON-NLS-1$
		notifyChanged();
	}

	public String getDescription() throws MessagingException
	{
		// Not supported
		return null;
	}

	public void setDescription(String description) throws MessagingException
	{
		checkWritable();
		// Not supported
	}

	public String getFileName() throws MessagingException
	{
		// Not supported
		return null;
	}

	public void setFileName(String filename) throws MessagingException
	{
		// Not supported
		checkWritable();
	}

	public InputStream getInputStream() throws IOException, MessagingException
	{
		return getDataHandler().getInputStream();
	}

	public Object getContent() throws IOException, MessagingException
	{
		return super.getContent();
	}

	public DataHandler getDataHandler() throws MessagingException
	{
		return super.getDataHandler();
	}

	public void setDataHandler(DataHandler dataHandler) throws MessagingException
	{
		checkWritable();
		setDataHandlerSuper(dataHandler);
	}

	/**
	 * Set the data handler without checking whether the message may be altered.
	 * @param dataHandler
	 * @throws MessagingException
	 */
	private void setDataHandlerSuper(DataHandler dataHandler) throws MessagingException
	{
		super.setDataHandler(dataHandler);
	}

	public void setText(String text) throws MessagingException
	{
		checkWritable();
		super.setText(text);
	}

	public void setContent(Object content, String type) throws MessagingException
	{
		checkWritable();
		setContentSuper(content, type);
	}

	private void setContentSuper(Object content, String type) throws MessagingException
	{
		super.setContent(content, type);
	}

	public void setContent(Multipart mp) throws MessagingException
	{
		checkWritable();
		setContentSuper(mp);
	}

	public void setContentSuper(Multipart mp) throws MessagingException
	{
		super.setContent(mp);
	}

	public void writeTo(OutputStream os) throws IOException, MessagingException
	{
		// Always throws; the MIME form of this message cannot be written out.
		throw new MessagingException("Not implemented");
	}

	public String[] getHeader(String name) throws MessagingException
	{
		ensureHeadersLoaded();

		return headers.getStrings(name);
	}

	/**
	 * With a null separator, or with a single value, only the first value is returned. Example:
	 * ["a", "b"] with ", " gives "a, b".
	 */
	public String getHeader(String name, String sep) throws MessagingException
	{		
		String[] values = getHeader(name);
		if (values == null)
			return null;
		if (values.length == 1 || sep == null) 
			return values[0];
		StringBuffer sb = new StringBuffer(values[0]);
		for (int i = 1; i < values.length; i++) {
			sb.append(sep);
			sb.append(values[i]);
		}
		return sb.toString();
	}
	
	public void setHeader(String name, String value) throws MessagingException
	{
		checkWritable();
		ensureHeadersLoaded();

		headers.putValue(name, value);
		notifyChanged();
	}	
	
	public void addHeader(String name, String value) throws MessagingException
	{
		checkWritable();
		ensureHeadersLoaded();

		headers.addValue(name, value);
		notifyChanged();
	}	
	
	public void removeHeader(String name) throws MessagingException
	{
		checkWritable();
		ensureHeadersLoaded();

		headers.remove(name);
		notifyChanged();
	}	
	
	public Enumeration getAllHeaders() throws MessagingException
	{
		ensureHeadersLoaded();

		return headers.getAllHeaders();
	}
	
	public Address[] getAllRecipients() throws MessagingException
	{
	    Address[] all;
	    
	    Address[] to = getRecipients(RecipientType.TO);
	    Address[] cc = getRecipients(RecipientType.CC);
	    Address[] bcc = getRecipients(RecipientType.BCC);
	    
	    // With no Cc and no Bcc the To array itself is returned, which may be null. Otherwise the
	    // order is To, then Cc, then Bcc.
	    if (cc == null && bcc == null) {
			all = to; 
		} else {
	        all = new Address[
	                  (to != null ? to.length : 0)
	                  + (cc != null ? cc.length : 0)
	                  + (bcc != null ? bcc.length : 0)];
	        int start = 0;
	        if (to != null) {
				System.arraycopy(to, 0, all, start, to.length);
				start += to.length;
			}
	        if (cc != null) {
				System.arraycopy(cc, 0, all, start, cc.length);
				start += cc.length;
			}
	        
	        if (bcc != null) {
	           System.arraycopy(bcc, 0, all, start, bcc.length);
	           start += bcc.length;
	        }
	        
		}
		return all;
	}
	
	public Enumeration getMatchingHeaders(String[] names) throws MessagingException
	{
		ensureHeadersLoaded();

		return headers.getMatchingHeaders(names);
	}
	
	
	public Enumeration getNonMatchingHeaders(String[] names) throws MessagingException
	{
		ensureHeadersLoaded();

		return headers.getNonMatchingHeaders(names);
	}
	
	
	/**
	 * Each address is passed to the record as its toString form.
	 */
	void addRecipientsTo(MessageRecord cdoMessage, Message.RecipientType type) throws MessagingException
	{
		checkWritable();
		Address[] recipients = getRecipients(type);
		if (recipients == null) {
			return;
		}
		try {
			if (type == RecipientType.TO) {
				for (int i = 0; i < recipients.length; i++) {
					CdoAttachments.addToRecipient(cdoMessage, recipients[i].toString());
				}
			} else if (type == RecipientType.CC) {
				for (int i = 0; i < recipients.length; i++) {
					CdoAttachments.addCcRecipient(cdoMessage, recipients[i].toString());
				}
			} else if (type == RecipientType.BCC) {
				for (int i = 0; i < recipients.length; i++) {
					CdoAttachments.addBccRecipient(cdoMessage, recipients[i].toString());
				}
			}
		} catch (IOException e) {
			throw new MessagingException("Could not add addressees", e);//$NON-NLS-1$
		}
	}
	
	private static boolean isFirstPartText(Multipart multipart) throws MessagingException
	{
		if (multipart.getCount() > 0) {
			BodyPart part = multipart.getBodyPart(0);
			return part.isMimeType("text/*"); //$NON-NLS-1$
		}
		return false;
	}
	
	private static String firstPartText(Multipart multipart) throws MessagingException, IOException
	{
		if (multipart.getCount() > 0) {
			BodyPart part = multipart.getBodyPart(0);
			return (String) part.getContent();
		}
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Adds the parts from index partNo onward. A part that can't be read fails the whole call.
	 */
	private static void addAttachments(MessageRecord rec, Multipart multipart, int partNo) 
		throws MessagingException
	{
		try {
			int count = multipart.getCount();
			for (int i = partNo; i < count; i++) {
				BodyPart part = multipart.getBodyPart(i);
				String fileName = CdoAttachments.toAttachmentFileName(part.getFileName());
				String contentType = part.getContentType();
				InputStream content = part.getInputStream();
				
				CdoAttachments.addAttachment(rec, fileName, contentType, content);
			}
		} catch (IOException e) {
			throw new MessagingException("Could not add attachment", e);//$NON-NLS-1$
		}
	}
	
	/**
	 * Delete the database replica, as expunge does for each message it removes.
	 * @throws MessagingException
	 */
	void deleteReplica() throws MessagingException
	{
		if (replica != null) {
			try {
				CdoAttachments.deleteMessage(replica);
			} catch (IOException e) {
				throw new MessagingException("Cannot access message", e);//$NON-NLS-1$
			}
		}
	}

	/**
	 * Shifts this message's number down by num, for example after earlier messages in the folder
	 * were expunged.
	 */
	void adjustMessageNumber(int num)
	{
		this.msgnum -= num;
	}

	void markExpunged()
	{
		setExpunged(true);
	}
	
	private void ensureFlagsLoaded() throws MessagingException
	{
		if (replica != null) {
			synchronized (lockFlags) {
				// The loaded marker is set in finally, so a failed load is not retried. Later
				// calls then see whatever flags were set before the failure.
				if (!flagsLoaded) {
					try {
						readFlags();
					} catch (IOException e) {
						throw new MessagingException("loading flags", e);//$NON-NLS-1$
					} finally {
						flagsLoaded = true;
					}
				}
			}
		}
	}
	
	private void ensureHeadersLoaded() throws MessagingException
	{
		if (replica != null) {
			synchronized(lockHeaders) {
				// As with flags, a failed read is not retried. The cache keeps any headers stored
				// before the failure.
				if (!headersLoaded) {
					try {
						readHeaders();
					} catch (IOException e) {
						throw new MessagingException("loading headers", e);//$NON-NLS-1$
					} finally {
						headersLoaded = true;
					}
				}
			}
		}
	}
	
	/**
	 * Read the flags from the replica.
	 * @see #ensureFlagsLoaded()
	 * @throws IOException
	 */
	private void readFlags() throws IOException
	{
		// Replaces the initial empty set. No local change is lost here, because every flag
		// accessor loads the flags first.
		flags = new Flags(Flags.Flag.USER);

		// The replica stores "unread"; SEEN is its inverse, and copyFlagsTo maps it back the same
		// way.
		if (!((Boolean) replica.getUnread()).booleanValue()) {
			flags.add(Flags.Flag.SEEN);
		}

		if (((Boolean) replica.getSent()).booleanValue()) {
			flags.add(FLAG_SENT);
		}
		
		if (((Boolean) replica.getSubmitted()).booleanValue()) {
			flags.add(FLAG_SUBMITTED);
		}
		
		if (((Boolean) replica.getSigned()).booleanValue()) {
			flags.add(FLAG_SIGNED);
		}
		
		if (((Boolean) replica.getEncrypted()).booleanValue()) {
			flags.add(FLAG_ENCRYPTED);
		}
		
		if (((Boolean) replica.getReadReceipt()).booleanValue()) {
			flags.add(FLAG_READ_RECEIPT);
		}
		
		if (((Boolean) replica.getDeliveryReceipt()).booleanValue()) {
			flags.add(FLAG_DELIVERY_RECEIPT);
		}
	}

	/**
	 * Read well-known header values from the replica.
	 * @see #ensureHeadersLoaded()
	 * @throws IOException
	 * @throws AddressException
	 */
	private void readHeaders() throws IOException, AddressException
	{

		Address[] sender = MailUtil.makeAddressArray(CdoAttachments.getSender(replica));
		headers.putValues("from", sender);  //$NON-NLS-1$

		Address[] to = CdoAttachments.getToAddresses(replica);
		headers.putValues("to", to); //$NON-NLS-1$
		
		Address[] cc = CdoAttachments.getCcAddresses(replica);
		headers.putValues("cc", cc); //$NON-NLS-1$
		
		Address[] bcc = CdoAttachments.getBccAddresses(replica);
		headers.putValues("bcc", bcc); //$NON-NLS-1$
		headers.putValue("subject", CdoAttachments.getSubject(replica)); //$NON-NLS-1$
		headers.putValue("date", CdoAttachments.getSentDate(replica)); //$NON-NLS-1$
		headers.putValue("content-disposition", CdoAttachments.getDisposition(replica)); //$NON-NLS-1$

	}
	
	/**
	 * Initialize the content of this instance from the CDO replica.
	 * @throws MessagingException in case of errors
	 */
	private void initFromReplica() throws MessagingException
	{
		try {
			// Without attachments the replica text becomes a text/plain body. Otherwise a
			// CdoMultipart over the replica becomes the content. The body is set through
			// setDataHandlerSuper, which skips checkWritable.
			if (CdoAttachments.getAttachmentCount(this.replica) == 0) {
				
				// Message has no attachments: simply set body.
				setHeader("Content-Type", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
				setDataHandlerSuper(new DataHandler(this.replica.getText(), "text/plain")); //$NON-NLS-1$
			} else {
				
				// Message has attachments.
				Multipart mp = new CdoMultipart(replica, session);
				setDataHandlerSuper(new DataHandler(mp, mp.getContentType()));
				mp.setParent(this);
				setHeader("Content-Type", "multipart/mixed");//$NON-NLS-1$ //$NON-NLS-2$
			} 
		} catch (IOException e) {
			throw new MessagingException("could not create replica", e); //$NON-NLS-1$
		}
	}
	
	private void copyFlagsTo(MessageRecord rec) throws MessagingException
	{
		try {
			Flags localFlags = getFlags();

			rec.setUnread(new Boolean(!localFlags.contains(Flags.Flag.SEEN)));
			rec.setSent(new Boolean(localFlags.contains(FLAG_SENT)));
			rec.setSubmitted(new Boolean(localFlags.contains(FLAG_SUBMITTED)));
			rec.setSigned(new Boolean(localFlags.contains(FLAG_SIGNED)));
			rec.setEncrypted(new Boolean(localFlags.contains(FLAG_ENCRYPTED)));
			rec.setReadReceipt(new Boolean(localFlags.contains(FLAG_READ_RECEIPT)));
			rec.setDeliveryReceipt(new Boolean(localFlags.contains(FLAG_DELIVERY_RECEIPT)));
		} catch (IOException e) {
			throw new MessagingException("copying flags", e);//$NON-NLS-1$
		}
	}

	/**
	 * Adds flags, recipient addresses, sender address, subject, attachments and other message 
	 * parts to a message. This message's own replica already holds its recipients and
	 * attachments, so they are not added to it again. Does not save! 
	 * @param rec message to add parts to.
	 * @param setSender if set the sender header will be added
	 * @return rec
	 */
	MessageRecord toCdoMessage(MessageRecord rec, boolean setSender) throws MessagingException
	{
		try {
			copyFlagsTo(rec);

			boolean stored = (rec == replica);
			if (!stored) {
				addRecipientsTo(rec, RecipientType.TO);
				addRecipientsTo(rec, RecipientType.CC);
				addRecipientsTo(rec, RecipientType.BCC);
			}
		
			Address[] sender = getFrom();
			// Only the first From address is written, and only when setSender is true.
			if (setSender && sender != null && sender.length != 0) {
				rec.setSender(CdoAttachments.toSender((CdoAddress) sender[0], rec));
			} 
			
			rec.setSubject(getSubject());
	
			CdoAttachments.setDisposition(rec, getDisposition());
			Object mpOrString = getContent();
			
			if (mpOrString instanceof Multipart) {
				Multipart multipart = (Multipart) mpOrString;
				// A leading text part becomes the record's body text and the remaining parts
				// become attachments. Otherwise every part is an attachment and the body text is
				// left unchanged.
				if (isFirstPartText(multipart)) {
					rec.setText(firstPartText(multipart));
					if (!stored)
						addAttachments(rec, multipart, 1);
				} else if (!stored) {
					addAttachments(rec, multipart, 0); 
				}
			} else {
				// Not multipart: the content becomes the message text.
				if ("text/html".equals(this.getContentType())) { //$NON-NLS-1$
					rec.setText((String) mpOrString);
				} else {
					rec.setText(mpOrString);
				}
			}	 

		} catch (IOException e) {
			e.printStackTrace(System.err);
			throw new MessagingException("Could not prepare CDO message", e);//$NON-NLS-1$
		}
		return rec;
	}
	
	/**
	 * Return a new message record that contains all attributes copied from this
	 * message.
	 * @param newMessageFolder the folder to create the message record in
	 * @param setSender if set the sender header will be added
	 * @return the new message record, not yet saved
	 */
	MessageRecord toCdoMessage(MailFolderItem newMessageFolder, boolean setSender) throws MessagingException
	{
		MessageRecord rec;
		try {
			rec = CdoAttachments.createMessage(newMessageFolder);
		} catch (IOException e) {
			e.printStackTrace(System.err);
			throw new MessagingException("Could not prepare CDO message", e);//$NON-NLS-1$
		}
		
		return toCdoMessage(rec, setSender);
	}
	
	MessageRecord saveToFolder(MailFolderItem targetFolder) throws MessagingException
	{
		MessageRecord rec;

		try {
			// A replica-backed message is copied from its stored replica, so local changes not yet
			// written by saveChanges are not part of the copy.
			if (this.replica == null) {
				rec = toCdoMessage(targetFolder, true);
			} else {  
				rec = new MessageRecordImpl(this.replica.copyTo(targetFolder.getID(), null));
			}
			
			// Both branches produce an unsaved record; it is persisted only here.
			rec.update(null, null);
		} catch (IOException e) {
			e.printStackTrace(System.err);
			throw new MessagingException("Could not store new message", e);//$NON-NLS-1$
		}
		return rec;
	}

	/**
	 * Return a string representation of the object.
	 */
	public String toString()
	{
		// Access errors are shown as "(access error)" rather than thrown. Calling this loads the
		// headers from the replica.
		StringBuffer result = new StringBuffer();

		result.append(getClass().getName());
		result.append("[");
		result.append("From=");
		try {
			result.append(formatAddresses(getFrom()));
		} catch (MessagingException e) {
			result.append("(access error)");
		}
		result.append("; ");
		result.append("To=");
		result.append(formatRecipients(RecipientType.TO));
		result.append("; ");
		result.append("Cc=");
		result.append(formatRecipients(RecipientType.CC));
		result.append("; ");
		result.append("Bcc=");
		result.append(formatRecipients(RecipientType.BCC));
		result.append("; ");
		result.append("Subject='");
		try {
			result.append(getSubject());
		} catch (MessagingException e) {
			result.append("(access error)");
		}
		result.append("'");
		result.append("]");

		return result.toString();
	}

	private String formatAddresses(Address[] addresses) 
	{
	  	if (addresses == null)
	  		return "(not set)"; //$NON-NLS-1$
	  	if (addresses.length == 0)
	  		return "(empty)"; //$NON-NLS-1$
	  	StringBuffer sb = new StringBuffer();
	  	for (int i = 0; i < addresses.length; i++) {
	  		sb.append(addresses[i]);
	  		if (i != addresses.length - 1) {
	  			sb.append(", "); //$NON-NLS-1$
	  		}
	  	}
	  	return sb.toString();
	  }

	private String formatRecipients(Message.RecipientType recipientType) 
	{
		try {
			return formatAddresses(getRecipients(recipientType));
		} catch (MessagingException e) {
			return "(access error)"; //$NON-NLS-1$
		}
	}

	private void notifyFlagsChanged() 
	{
		// Change events go out only when the containing folder is known.
		if (folder != null) {
			folder.messageChanged(MessageChangedEvent.FLAGS_CHANGED, this);
		}
	}

	private void notifyChanged() 
	{
		if (folder != null) {
			folder.messageChanged(MessageChangedEvent.ENVELOPE_CHANGED, this);
		}
	}

}
