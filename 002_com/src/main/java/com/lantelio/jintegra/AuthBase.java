package com.lantelio.jintegra;

import java.io.IOException;

/** The authentication of a client connection: its messages in the bind, bind_ack and AUTH3 PDUs. */
abstract class AuthBase {
	/** Writes the NEGOTIATE message into the bind. */
	abstract void writeAuthData(RpcWriter writer) throws IOException;

	/** Reads the CHALLENGE message from the bind_ack. */
	abstract void read(RpcReader reader) throws IOException;

	/** Writes the AUTHENTICATE message into the AUTH3. */
	abstract void write(RpcWriter writer) throws IOException;

	abstract void release();

	/** The authentication level: connect. */
	int getLevel() {
		return 2;
	}
}
