/*
 * A JavaMail Transport that sends through a CDO session. The constructor gathers the user,
 * password, host and CDO options from session properties, with the URL as fallback.
 * protocolConnect logs in through CdoAuthenticator and keeps the session. sendMessage copies a
 * CdoMessage into the outbox and sends it, and close logs off and drops the session. sendMessage
 * needs a prior successful connect, because only protocolConnect sets cdoSession.
 */
package com.valbeza.mail.cdo;

import exchange.api.CdoSession;
import exchange.api.MailFolderItem;
import exchange.api.MessageRecord;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.event.TransportEvent;

import com.valbeza.mail.cdo.auth.CdoAuthenticator;
import com.valbeza.mail.util.MailUtil;

public class CdoTransport extends Transport {

	/**
	 * Defaults taken at construction; protocolConnect uses them only in place of arguments that
	 * are null.
	 */
	private String userName		= null;
	private String password		= null;
	private String host			= null;
	private String cdoMachine	= null;
	private String domain		= null;
	private String authType		= null;
	private String authName		= null;

	private CdoSession cdoSession	= null;
	
    public CdoTransport(Session session, URLName urlname) {
		super(session, urlname);

		String protocol		= urlname.getProtocol();
		Properties props	= session.getProperties();

		String propUser		= MailUtil.getProp(props, "mail", "user", protocol);
		String propHost		= MailUtil.getProp(props, "mail", "host", protocol);
		// The password is read with getAndClearProp, while the other settings use getProp.
		String propPassword	= MailUtil.getAndClearProp(props, "mail", "password", protocol);

		// A property value takes precedence over the matching URL part; the URL is used only when
		// the property is absent.
		userName	= (propUser == null) ? urlname.getUsername() : propUser;
		password	= (propPassword == null) ? urlname.getPassword() : propPassword;
		host		= (propHost == null) ? urlname.getHost()     : propHost;

		// These four settings come only from properties; a non-null authName makes protocolConnect
		// log in under a separate identity.
		cdoMachine	= MailUtil.getProp(props, "mail", "cdoMachine", protocol);
		domain		= MailUtil.getProp(props, "mail", "domain", protocol);
		authType	= MailUtil.getProp(props, "mail", "authtype", protocol);
		authName	= MailUtil.getProp(props, "mail", "authname", protocol);
	}

    protected boolean protocolConnect(String host, int port,
									  String user, String pwd) 
		throws MessagingException
	{
		try {
			if (host == null) host = this.host;
			if (user == null) user = userName;
			if (pwd == null) pwd = password;
			// When authname is configured it is the login identity and pwd is its credential,
			// while user is still passed on as the mailbox user.
			if (authName != null) {
				cdoSession = CdoAuthenticator.login(domain, cdoMachine,
													authName, pwd,
													user, host, authType);
			} else {
				cdoSession = CdoAuthenticator.login(domain, cdoMachine,
													user, pwd,
													user, host, authType);
			}
			return true;
		}
		catch (IOException ioex) {
			throw new AuthenticationFailedException(
				"Could not authenticate with "
				+ host );
		}
	}
	
    public void sendMessage(Message message, Address[] addresses)
		throws MessagingException
    {
	    try {
			// Only a CdoMessage can be sent. Any other Message fails the cast with
			// ClassCastException, which the IOException handler below does not catch, so no
			// listener event fires.
			CdoMessage msg	= (CdoMessage)message;
			MailFolderItem outboxFolder = CdoAttachments.outboxFolder(cdoSession);
			// The CDO copy is created in the outbox folder and then sent with all three arguments
			// null.
			MessageRecord cdoMessage = msg.toCdoMessage( outboxFolder, false );
			cdoMessage.send(null, null, null);
			// On success, every given address is reported as delivered. On IOException, every
			// address is reported as not delivered and the error is rethrown as a
			// MessagingException.
			notifyTransportListeners(
				TransportEvent.MESSAGE_DELIVERED, addresses, null, null, message);
		}
		catch (IOException ioex) {
			notifyTransportListeners(
				TransportEvent.MESSAGE_NOT_DELIVERED, null, addresses, null, message);
			ioex.printStackTrace(System.err);
			throw new MessagingException("Could not send", ioex);
		}
    }

	/**
	 * Logs the CDO session off, then closes as any service does.
	 */
	public synchronized void close() throws MessagingException
	{
		try {
			if (cdoSession != null)
				CdoAuthenticator.logOff(cdoSession);
		} catch (IOException e) {
			throw new MessagingException("Could not log off", e);
		} finally {
			// Runs even when logOff fails, so the session reference is dropped and the service is
			// closed before the exception propagates.
			cdoSession = null;
			super.close();
		}
	}
}
