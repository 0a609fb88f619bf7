/*
 * A JavaMail store that logs into a CDO mailbox and hands out CdoFolder objects for it. The
 * constructor takes the user, password and host from the URL, and the domain, CDO machine, auth
 * type and auth name from the session properties. protocolConnect fills any missing argument from
 * those values, logs in through CdoAuthenticator and keeps the root folder of the mailbox store it
 * finds. close logs that session off.
 */
package com.valbeza.mail.cdo;

import exchange.api.CdoSession;
import exchange.api.MailFolderItem;
import exchange.api.MapiStoreObject;

import com.valbeza.mail.cdo.auth.CdoAuthenticator;
import com.valbeza.mail.util.MailUtil;

import java.io.IOException;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;

/**
 * JavaMail store providing access to CDO mailboxes.
 */
public class CdoStore extends Store 
{
	
	private String userName = null;
	private String password = null;
	private String host = null;
	private String cdoMachine = null;
	private String domain = null;
	private String authType = null;
	private String authName = null;

	/**
	 * Set by protocolConnect and cleared by close, whether or not logging off succeeds.
	 */
	private CdoSession connection = null;
	/**
	 * Stays null until protocolConnect succeeds, so getRootFolder returns null before a connect.
	 */
	private MailFolderItem rootFolder = null;
	
	public CdoStore(Session jmSession, URLName url) 
	{
		super(jmSession, url);
		
		String protocolName = url.getProtocol();

		Properties p = jmSession.getProperties();
		userName = url.getUsername();
		password = url.getPassword();
		host = url.getHost();

		// These properties are read once, when the store is built, so later changes to the session
		// properties have no effect on this store.
		domain = MailUtil.getProp(p, "mail", "domain", protocolName); //$NON-NLS-1$ //$NON-NLS-2$
		cdoMachine = MailUtil.getProp(p, "mail", "cdoMachine", protocolName); //$NON-NLS-1$ //$NON-NLS-2$
		authType = MailUtil.getProp(p, "mail", "authtype", protocolName); //$NON-NLS-1$ //$NON-NLS-2$ 
		authName = MailUtil.getProp(p, "mail", "authname", protocolName); //$NON-NLS-1$ //$NON-NLS-2$ 
	}

	protected boolean protocolConnect(String host, int port, String user, String pwd) throws MessagingException 
	{
		try {
			
			// Prepare default connection parameters.
			if (host == null) {
				host = this.host;
			}
			if (user == null) {
				user = this.userName;
			}
			if (pwd == null) {
				pwd = this.password;
			}

			// Authentication may have a different user name.
			String authenticationUser = (authName != null) ? authName : user;
			
			// A configured auth name replaces the user only for authentication; the plain user is
			// still passed on separately.
			connection = CdoAuthenticator.login(domain, cdoMachine, authenticationUser, pwd, user, host, authType);
				
			MapiStoreObject store = CdoAttachments.findMailboxStore(connection);
			// A missing mailbox store is thrown as an IOException, so it ends in the same
			// AuthenticationFailedException as a failed login.
			if (store == null)
				throw new IOException("No mailbox store");//$NON-NLS-1$
			this.rootFolder = CdoAttachments.toFolderItem(store);

		} catch (IOException e) {
			e.printStackTrace(System.err);
			throw new AuthenticationFailedException("Could not authenticate with " + host);//$NON-NLS-1$
		}

		return true;
	}

	/*
	 * @see javax.mail.Store#getDefaultFolder()
	 */
	public Folder getDefaultFolder() throws MessagingException 
	{
		// Unlike getFolder(String), this does not check that the store is connected.
		return new CdoFolder("", this); //$NON-NLS-1$
	} 

	/**
	 * @return the root folder of the mailbox store opened on connect
	 */
	MailFolderItem getRootFolder()
	{
		return this.rootFolder;
	}
	
	
	public Folder getFolder(String name) throws MessagingException 
	{
		if (!isConnected()) {
			throw new IllegalStateException("Store " + this //$NON-NLS-1$
					+ " not connected"); //$NON-NLS-1$
		}
		return new CdoFolder(name, this); 
	}

	public Folder getFolder(URLName name) throws MessagingException 
	{
		return getFolder(name.getFile()); 
	}

	/**
	 * Logs the CDO session off, then closes as any service does.
	 */
	public synchronized void close() throws MessagingException
	{
		try {
			if (connection != null)
				CdoAuthenticator.logOff(connection);
		} catch (IOException e) {
			throw new MessagingException("Could not log off", e);
		} finally {
			// The finally block always runs super.close, so the store ends up disconnected even
			// when logOff throws.
			connection = null;
			super.close();
		}
	}
}
