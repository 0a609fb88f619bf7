/*
 * Opens and closes CdoSession connections using domain credentials, choosing one of two logon
 * routes by a type name compared without regard to case. Both routes first register the domain,
 * user and password with AuthInfo as the current thread's default. They then create a session on
 * hostServer and log it on with a profile string built from the mail server and the mailbox. The
 * CDOHOST route first gets a session object from a CDOLogon and wraps it. The DLLHOST route builds
 * the CdoSession from the host name alone.
 */
package com.valbeza.mail.cdo.auth;

import exchange.api.CdoSession;

import com.dorrotor.cdohost.CDOLogon;
import com.lantelio.jintegra.AuthInfo;

import java.io.IOException;

public class CdoAuthenticator {
    public static final String AUTH_DLLHOST = "DLLHOST";
    public static final String AUTH_CDOHOST = "CDOHOST";

    private CdoAuthenticator() {
    }

    /**
     * Null falls back to DLLHOST. Values are compared ignoring case, so "cdohost" selects the
     * CDOHOST route, and any value that is neither constant throws IllegalArgumentException.
     */
    public static CdoSession login(String ntDomain,
                                          String hostServer,
                                          String ntuser,
                                          String ntpassword,
                                          String mailbox, String mailServer,
                                          String authenticationType)
        throws IOException {
        if (authenticationType == null) {
            authenticationType = AUTH_DLLHOST;
        }

        if (AUTH_DLLHOST.equalsIgnoreCase(authenticationType)) {
            return loginDllHost(ntDomain, hostServer, ntuser, ntpassword,
                                mailbox, mailServer);
        }

        if (AUTH_CDOHOST.equalsIgnoreCase(authenticationType)) {
            return loginCdoHost(ntDomain, hostServer, ntuser, ntpassword,
                                mailbox, mailServer);
        }

        throw new IllegalArgumentException("Invalid authentication type");
    }

    /**
     * Same as the seven-argument form with the type fixed to DLLHOST.
     */
    public static CdoSession login(String ntDomain,
                                          String hostServer,
                                          String ntuser,
                                          String ntpassword,
                                          String mailbox,
                                          String mailServer) throws IOException {
        return login(ntDomain, hostServer, ntuser, ntpassword, mailbox,
                     mailServer, AUTH_DLLHOST);
    }

    private static CdoSession loginDllHost(String ntDomain,
                                                      String hostServer,
                                                      String ntuser,
                                                      String ntpassword,
                                                      String mailbox,
                                                      String mailServer)
        throws IOException {
        // Credentials are registered before the session is created and logged on, so they are in
        // place for the calls that follow on this thread.
        AuthInfo.setThreadDefault(ntDomain, ntuser, ntpassword);

        final CdoSession result = new CdoSession (hostServer);
        // The last argument is the mail server, a newline, then the mailbox, in that order. All
        // other arguments are null.
        result.logon(null, null, null, null, null, null,
                    mailServer + "\n" + mailbox);

        return result;
    }

    private static CdoSession loginCdoHost(String ntDomain,
                                                     String hostServer,
                                                     String ntuser,
                                                     String ntpassword,
                                                     String mailbox,
                                                     String mailServer)
        throws IOException {
        // A null domain throws NullPointerException here. The upper-cased domain is used both for
        // AuthInfo and for the CDOLogon call.
        ntDomain = ntDomain.toUpperCase();

        AuthInfo.setThreadDefault(ntDomain, ntuser, ntpassword);

        final CDOLogon logon = 
        new CDOLogon(hostServer);

        final Object session = logon.createSessionAndLogon(ntDomain, ntuser, 
            mailbox, mailServer);

        final CdoSession result = new CdoSession (session);
        // With mailServer srv and mailbox box, the profile argument is srv, a newline, then box,
        // the same string the DLLHOST route builds.
        result.logon(null, null, null, null, null, null,
                    mailServer + "\n" + mailbox);

        return result;
    }

    /**
     * Delegates to the session's logoff; a null session throws NullPointerException.
     */
    public static void logOff(CdoSession session)
        throws IOException {

        session.logoff();
    }
}
