package com.lantelio.spi;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;

/** The TCP transport: listens for connections and opens them. */
public interface PDUManager {
	void init(int port);

	String[] getLocalHostNames();

	int getLocalPort();

	void registerConnectionHandler(ConnectionHandler handler);

	OutputStream openConnection(String host, int port, int localPort, int soTimeout, PDUFeedable feedable)
			throws BindException, IOException;
}
