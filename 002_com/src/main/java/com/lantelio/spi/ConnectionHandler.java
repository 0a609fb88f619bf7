package com.lantelio.spi;

import java.io.OutputStream;
import java.net.InetAddress;

/** Creates the handler of each accepted connection. */
public interface ConnectionHandler {
	PDUFeedable newConnection(OutputStream out, InetAddress remoteAddress, int remotePort);
}
