package com.lantelio.jintegra;

import java.net.InetAddress;

/** Told of the connections the server accepts and closes. */
public interface ConnectionListener {
	/** @return false to refuse the connection */
	boolean newConnection(InetAddress remote, String domain, String user, boolean authenticated);

	void connectionClosed(InetAddress remote);
}
