package com.dorrotor.cdohost;

import exchange.api.CdoSession;

import java.io.IOException;

/**
 * STAND-IN for the client of the helper COM server that the CDOHOST login type activates on the
 * CDO machine. That server, and the class ID it is activated by, are not part of these sources
 * and can't be had. This replacement creates the session on that machine itself, under the
 * credentials that the caller has just made the thread's default, logs it on with the same
 * profile information that the caller's own logon uses, and hands it back.
 */
public class CDOLogon {

	private final String hostServer;

	public CDOLogon(String hostServer) throws IOException {
		this.hostServer = hostServer;
	}

	/**
	 * ntDomain and ntUser are already the thread's default credentials, which the session is
	 * created under.
	 */
	public Object createSessionAndLogon(String ntDomain, String ntUser, String mailbox,
			String mailServer) throws IOException {
		CdoSession session = new CdoSession(hostServer);
		session.logon(null, null, null, null, null, null, mailServer + "\n" + mailbox);
		return session;
	}
}
