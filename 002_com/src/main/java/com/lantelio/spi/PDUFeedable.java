package com.lantelio.spi;

import java.io.IOException;
import java.io.InputStream;

/** Receives the PDUs read from one connection. */
public interface PDUFeedable {
	void newPDU(InputStream pdu) throws IOException;

	void connectionClosed();
}
