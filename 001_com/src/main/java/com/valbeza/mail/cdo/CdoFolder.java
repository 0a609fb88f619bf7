/*
 * Presents a mail store's folders through the JavaMail Folder API, addressing each by a
 * '/'-separated path and reaching its folder item through CdoAttachments, either from an item
 * cached at construction or by a fresh path lookup. open loads the messages into a list of
 * CdoMessage numbered from 1, which getMessage, appendMessages and expunge share and keep
 * numbered, and close clears that state. getMessage and expunge need an open folder, while open,
 * delete and renameTo refuse one. Listeners are notified after opens, closes, additions, removals,
 * deletes and renames.
 */
package com.valbeza.mail.cdo;

import exchange.api.FolderList;
import exchange.api.MailFolderItem;
import exchange.api.ComWrapper;
import exchange.api.MessageList;
import exchange.api.MessageRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import javax.mail.Flags;
import javax.mail.Flags.Flag;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.FolderNotFoundException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.FolderEvent;

public class CdoFolder extends Folder {

	private static final Folder[] EMPTY_FOLDERS = new Folder[0];
	private static final CdoMessage[] EMPTY_MESSAGES = new CdoMessage[0];
	/**
	 * Only SEEN is reported as kept by the store, and getPermanentFlags hands out this one shared
	 * instance.
	 */
	protected static final Flags PERMANENT_FLAGS = new Flags(Flags.Flag.SEEN);
	/**
	 * open and messages change together in open and close, and messages is null whenever the
	 * folder is closed.
	 */
	private boolean open = false;
	private Date lastChecked = null;
	private List messages = null;
	private MailFolderItem folderItem = null;
	private String path = null;
	
	protected CdoFolder(Store store) {
		super(store);
	}

	protected CdoFolder(String path, CdoStore store) {
		this(store);
		this.path = path;
	}

	/**
	 * Used by list to give each found sub-folder the item it already fetched, so resolveItem needs
	 * no path lookup for it.
	 */
	CdoFolder(String path, MailFolderItem folderItem, CdoStore store) {
		this(path, store);
		this.folderItem = folderItem;
	}

	private void checkNotOpen() {
		if (open) {
			throw new IllegalStateException("Not allowed on an open folder");
		}
	}

	private void checkExists() throws FolderNotFoundException {
		if (!existsQuietly()) {
			throw new FolderNotFoundException(this, getFullName() + " not found");
		}
	}

	private void checkOpen() throws FolderClosedException {
		if (!open) {
			throw new IllegalStateException("Not allowed on a closed folder");
		}
	}

	private static MessagingException wrapException(Exception ex) {
		return new MessagingException("Could not access", ex);
	}

	private MailFolderItem getCachedItem() {
		return folderItem;
	}

	/**
	 * Prefers the cached item; otherwise looks the path up on every call without storing the
	 * result, and may yield null when nothing matches.
	 */
	private MailFolderItem resolveItem() throws IOException {
	  MailFolderItem item = getCachedItem();
	  if(item == null) {
	  	item = CdoAttachments.findFolder(path, (CdoStore) getStore());
	  }
	  return item;
	}

	public String getName() {
		// Returns the text after the last '/': "a/b/c" gives "c", a path without a slash such as
		// "Inbox" comes back whole because lastIndexOf gives -1, and the root forms "" and "/"
		// give an empty name.
		int pathLength = path.length();
		if (pathLength == 0) {
			return "";
		} else if (pathLength == 1 && path.equals("/")) {
			return "";
		} else {
			int lastSlash = path.lastIndexOf('/');
			return path.substring(lastSlash + 1);
		}
	}

	public String getFullName() {
		return path;
	}

	public char getSeparator() throws MessagingException {
		return '/';
	}

	/**
	 * "a/b" yields "a", a single-level path yields the root "", and the root has no parent;
	 * parents are built from the path alone, with no cached item.
	 */
	public Folder getParent() throws MessagingException {
		if ("".equals(path)) {
			return null;
		}
		int lastSlash = path.lastIndexOf('/');
		if (lastSlash == -1) {
			return new CdoFolder("", (CdoStore)getStore());
		} else {
			return new CdoFolder(path.substring(0, lastSlash), (CdoStore)getStore());
		}
	}

	public boolean exists() throws MessagingException {
		try {
			return CdoAttachments.findFolder(getFullName(),
					(CdoStore) store) != null;
		} catch (IOException ex) {
			throw wrapException(ex);
		}
	}

	private boolean existsQuietly() {
		try {
			return exists();
		} catch (MessagingException ex) {
			return false;
		}
	}

	/**
	 * Example: full name "Top" with pattern "%" becomes "Top/[^/]*", matching direct children
	 * only, while "*" becomes "Top/.*" and matches any depth; matching ignores case and must cover
	 * the whole name.
	 */
	private static Pattern globToPattern(String glob) {
		// '.' is escaped, '*' and '%' become regex wildcards
		String dotsEscaped = glob.replaceAll("\\.", "\\\\.");
		String starsReplaced = dotsEscaped.replaceAll("\\*", ".*");
		String re = starsReplaced.replaceAll("%", "[^/]*");
		return Pattern.compile(re, Pattern.CASE_INSENSITIVE
				| Pattern.UNICODE_CASE);
	}

	public Folder[] list(String pattern) throws MessagingException {
		Pattern pat = globToPattern(getFullName() + '/' + pattern);
		ArrayList found = new ArrayList();
		collectFolders(found, this, pat);
		return (Folder[]) found.toArray(EMPTY_FOLDERS);
	}

	/**
	 * Depth-first walk that adds a folder before its sub-folders. A folder that is not a note
	 * folder is left out of the result, but its sub-folders are still visited. Sub-folders are
	 * fetched by 1-based index, and each gets the path parent + '/' + item name along with its
	 * item.
	 */
	private static void collectFolders(List found, CdoFolder folder,
			Pattern pat) throws MessagingException {
		try {
			String fullName = folder.getFullName();
			MailFolderItem item = folder.resolveItem();
			if (pat.matcher(fullName).matches()
					&& !CdoAttachments.isNonNoteFolder(item)) {
				found.add(folder);
			}
			FolderList subFolderList = CdoAttachments.getSubFolders(item);
			int subFolderCount = CdoAttachments.getFolderCount(subFolderList);
			for (int i = 0; i < subFolderCount; i++) {
				MailFolderItem subFolderItem = CdoAttachments.getFolderAt(
						subFolderList, i + 1);
				String subFolderName = (String) subFolderItem.getName();
				String subFullName = fullName + '/' + subFolderName;
				CdoFolder subFolder = new CdoFolder(subFullName,
						subFolderItem, (CdoStore) folder.store);
				collectFolders(found, subFolder, pat);
			}
		} catch (IOException ex) {
			throw new MessagingException("Could not list folders", ex);
		}
	}

	/**
	 * The root holds only folders. A folder that is not a note folder reports 0 (holds nothing),
	 * and any other folder holds both folders and messages.
	 */
	public int getType() throws MessagingException {
		if ("".equals(path) || "/".equals(path)) {
			// root always a holds-folders, can't hold messages
			return HOLDS_FOLDERS;
		} else {
			try {
				boolean isNoteFolder = !CdoAttachments.isNonNoteFolder(resolveItem());
				if (!isNoteFolder) {
					return 0;
				} else {
					return HOLDS_FOLDERS | HOLDS_MESSAGES ;
				}
			} catch (IOException ioex) {
				throw wrapException(ioex);
			}
		}
	}

	/**
	 * The result is true whenever createFolder returns without an IOException.
	 */
	public boolean create(int type) throws MessagingException {
		try {
			MailFolderItem created = CdoAttachments.createFolder(path,
					(CdoStore) store);
			CdoFolder f = new CdoFolder(this.path, created, (CdoStore)store);
			return f != null;
		} catch (IOException ioex) {
			throw new MessagingException("Error when creating folder", ioex);
		}
	}

	public Message[] expunge() throws MessagingException {
		checkOpen();
		// Each survivor is passed the count removed ahead of it. Example: with messages 1 to 4 and
		// only 2 flagged, 1 gets 0, 2 is removed, and 3 and 4 each get 1. Listeners hear only when
		// something was removed.
		int adjust = 0;
		synchronized (this) {
			List removed = new LinkedList();
			Iterator iterator = this.messages.iterator();
			while (iterator.hasNext()) {
				CdoMessage msg = (CdoMessage) iterator.next();
				if (msg.isSet(Flag.DELETED)) {
					iterator.remove();
					removed.add(msg);
					msg.markExpunged();
					msg.deleteReplica();
					adjust++;
				} else {
					msg.adjustMessageNumber(adjust);
				}
			}
			if (removed.size() == 0) {
				return new CdoMessage[0];
			} else {
				Message[] msgs = (CdoMessage[]) removed.toArray(EMPTY_MESSAGES);
				notifyMessageRemovedListeners(true, msgs);
				return msgs;
			}
		}
	}

	public void appendMessages(Message[] msgs) throws MessagingException {
		boolean someNotCdo = false;
		try {
			MailFolderItem folderItem = resolveItem();
			if(folderItem == null)
				throw new FolderNotFoundException(this, getFullName()
						+ " not found");
			String folderID = (String) folderItem.getFolderID();
			String storeID = (String) folderItem.getStoreID();

			// Only CdoMessage instances are saved. A null message throws at once, leaving earlier
			// ones saved; other types are skipped and reported by one IllegalArgumentException
			// after the loop, so the CdoMessages among them are still saved. Listeners are told
			// only when the whole array went through.
			for (int i = 0; i < msgs.length; i++) {
				Message msg = msgs[i];
				if (msg == null) {
					throw new IllegalArgumentException("null message");
				} else if (msg instanceof CdoMessage) {
					MessageRecord record = ((CdoMessage) msg).saveToFolder(folderItem);
					if (open) {
						// The new entry takes number size + 1, keeping numbering contiguous with
						// what open loaded.
						messages.add(new CdoMessage(this, messages.size() + 1, record));
					}
				} else {
					someNotCdo = true;
				}
			}
			if (someNotCdo)
				throw new IllegalArgumentException("non-CdoMessage");
		} catch (IOException ex) {
			throw wrapException(ex);
		}
		notifyMessageAddedListeners(msgs);
	}

	public Message getMessage(int msgNum) throws MessagingException {
		checkOpen();
		// Numbers are 1-based; one past the count makes List.get throw IndexOutOfBoundsException.
		if (msgNum < 1) {
			throw new IndexOutOfBoundsException();
		}
		Message ret;
		synchronized (this) {
			ret = (Message) this.messages.get(msgNum - 1);
		}
		return ret;
	}

	public Flags getPermanentFlags() {
		return PERMANENT_FLAGS;
	}

	public int getMessageCount() throws MessagingException {
		try {
			// Counts from the store rather than the loaded list, so it works on a closed folder;
			// an IOException yields -1 instead of an exception.
			MessageList messages = CdoAttachments.getMessages(resolveItem());
			return CdoAttachments.countMessages(messages);
		} catch (IOException ex) {
			return -1;
		}
	}

	public void open(int mode) throws MessagingException {
		checkNotOpen();
		checkExists();
		synchronized (this) {
			this.mode = mode;
			lastChecked = new Date();
			try {
				// The item is looked up again, replacing any cached one, and messages are wrapped
				// in order with numbers 1 to the count, fetched by 1-based index.
				folderItem = CdoAttachments.findFolder(path,
						(CdoStore) store);
				int messageCount = CdoAttachments.getMessageCount(folderItem);
				messages = new LinkedList();
				MessageList messageList = CdoAttachments.getMessages(folderItem);
				for (int i = 0; i < messageCount; i++) {
					CdoMessage message = new CdoMessage(this, i + 1,
							CdoAttachments.getMessageAt(messageList, i + 1));
					messages.add(message);
				}
			} catch (IOException ex) {
				throw wrapException(ex);
			}
			// open becomes true only after these checks pass; on failure the folder stays closed,
			// although folderItem, messages and lastChecked were already replaced.
			if (folderItem == null) {
				throw new FolderNotFoundException(this);
			} else if ((getType() & HOLDS_MESSAGES) == 0) {
				throw new MessagingException("folder cannot contain messages");
			}
			open = true;
		}
		notifyConnectionListeners(ConnectionEvent.OPENED);
	}

	public void close(boolean expunge) throws MessagingException {
		try {
			// Returning here still runs the finally block, so closing a closed folder fires CLOSED
			// again.
			if (!isOpen())
				return;
			if (expunge) {
				// Expunge has to run before the state is cleared, since it needs the folder open
				// and its message list.
				expunge();
			}
			folderItem = null;
			open = false;
			lastChecked = null;
			messages = null;
		} finally {
			notifyConnectionListeners(ConnectionEvent.CLOSED);
		}

	}

	public boolean isOpen() {
		return open;
	}

	public boolean hasNewMessages() throws MessagingException {
		checkExists();
		// The first call on a closed, never-checked folder only sets the baseline and reports
		// false; later calls count messages newer than lastChecked and move the baseline to now.
		if (!isOpen() && lastChecked == null) {
			lastChecked = new Date();
			return false;
		}
		try {
			int newCount = CdoAttachments.countMessagesSince(resolveItem(), lastChecked);
			lastChecked = new Date();
			return newCount > 0;
		} catch (IOException ex) {
			throw new MessagingException("Could not check folder", ex);
		}
	}

	public Folder getFolder(String name) throws MessagingException {
		// A leading '/' makes the name absolute; otherwise it is appended to this path, so on the
		// root "" the name "x" becomes "/x". An empty name makes charAt throw
		// StringIndexOutOfBoundsException.
		if (name.charAt(0) == '/') {
			return new CdoFolder(name, (CdoStore) store);
		} else {
			return new CdoFolder(getFullName() + '/' + name, (CdoStore) store);
		}
	}

	public boolean delete(boolean recurse) throws MessagingException {
		checkNotOpen();
		try {
			MailFolderItem folder = CdoAttachments.findFolder(path,
					(CdoStore) store);
			// With recurse the found item is deleted directly, with no check of its type or
			// sub-folders.
			if (recurse) {
				if (folder == null) {
					throw new FolderNotFoundException(this);
				} else {
					folder.delete(null);
					notifyFolderListeners(FolderEvent.DELETED);
					return true;
				}
			} else {
				// Without recurse, a messages-only folder is deleted and a folders-only folder is
				// deleted only when it has no sub-folders. Anything else is deleted if deletable,
				// otherwise emptied and then deleted if it has no sub-folders, and true is returned.
				// An IOException gives false.
				int type = getType();
				if ((type & HOLDS_MESSAGES) != 0
						&& (type & HOLDS_FOLDERS) == 0) {
					// type holds only messages
					if (folder == null) {
						throw new FolderNotFoundException(this);
					} else {
						folder.delete(null);
						notifyFolderListeners(FolderEvent.DELETED);
						return true;
					}
				} else if ((type & HOLDS_MESSAGES) == 0
						&& (type & HOLDS_FOLDERS) != 0) {
					// type holds only folders
					if (CdoAttachments.getSubFolderCount(folder) == 0) {
						if (folder == null) {
							throw new FolderNotFoundException(this);
						} else {
							folder.delete(null);
							notifyFolderListeners(FolderEvent.DELETED);
							return true;
						}
					} else {
						return false;
					}
				} else {
					// any other type: delete if possible, otherwise empty it
					if (CdoAttachments.isDeletable(folder)) {
						folder.delete(null);
						notifyFolderListeners(FolderEvent.DELETED);
						return true;
					} else {
						CdoAttachments.emptyFolder(folder);
						if (CdoAttachments.getSubFolderCount(folder) == 0) {
							folder.delete(null);
							notifyFolderListeners(FolderEvent.DELETED);
						}
						return true;
					}
				}
			}
		} catch (IOException ex) {
			return false;
		}
	}

	public boolean renameTo(Folder target) throws MessagingException {
		checkNotOpen();
		checkExists();
		if (target.getStore() != store) {
			throw new MessagingException("Can't rename across Stores");
		} else {
			Folder sourceParent = getParent();
			Folder targetParent = target.getParent();
			// Same parent means a rename in place: the found item simply takes the target's name.
			if (sourceParent.getFullName().equals(targetParent.getFullName())) {
				try {
					MailFolderItem folder = CdoAttachments.findFolder(getFullName(),
							(CdoStore) store);
					folder.setName(target.getName());
					notifyFolderRenamedListeners(target);
					return true;
				} catch (IOException ex) {
					throw new MessagingException("Could not rename", ex);
				}
			} else {
				// go on with move
				if (!targetParent.exists()) {
					targetParent.create(HOLDS_FOLDERS | HOLDS_MESSAGES);
				}
				try {
					MailFolderItem oldItem = CdoAttachments.findFolder(getFullName(),
							(CdoStore) store);
					MailFolderItem targetFolder = CdoAttachments.findFolder(
							targetParent.getFullName(), (CdoStore) store);
					MailFolderItem newItem = new ComWrapper(oldItem
							.moveTo(targetFolder.getID(), null));
					newItem.setName(target.getName());
					notifyFolderRenamedListeners(target);
					return true;
				} catch (IOException ex) {
					throw new MessagingException("Could not rename", ex);
				}
			}
		}
	}

	/**
	 * Package-level forwarder to Folder's protected notifyMessageChangedListeners, which other
	 * classes in this package cannot call directly.
	 */
	void messageChanged(int changeType, Message msg) {
		notifyMessageChangedListeners(changeType, msg);
	}

}
