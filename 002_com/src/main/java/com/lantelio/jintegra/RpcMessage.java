/*
 * Holds one authentication message of an RPC exchange. The reading constructor parses an incoming
 * message. After the fixed header fields it accepts only message type 3, then reads length
 * descriptors for the LM and NT responses, domain, user name and workstation, plus an optional
 * session-key descriptor and flags. It then reads the string and response data in that order. The
 * other constructor pairs an AuthBase with a request id for write, which emits the header and the
 * AuthBase body and records that body's size in length.
 */
package com.lantelio.jintegra;

import java.io.IOException;

final class RpcMessage implements D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {
	long requestId;

	int length;

	String userName;

	String domain;

	String workstation;

	byte[] ntResponse;

	AuthBase authBase;

	byte[] lmResponse;

	int getLength() {
		return length;
	}

	RpcMessage(AuthBase authBase, long requestId) {
		this.authBase = authBase;
		this.requestId = requestId;
	}

	RpcMessage(RpcReader in, CausalityHeader causalityHeader) throws IOException {
		in.readFully("");
		in.readFully(new byte[4], "");
		in.readFully("");
		in.readUnsignedByte("", "");
		in.readUnsignedByte("", "");
		in.readUnsignedByte("", "");
		in.readUnsignedByte("", "");
		in.readUnsignedInt("", "");
		in.readFully("");
		in.readFully(new byte[8], "");
		long messageType = in.readUnsignedInt("", "");
		// Any other type is logged and parsing stops here, leaving every parsed field null.
		if (messageType != 3) {
			Log.logInfo(ErrorMessages.translate(ErrorMessages.UNEXPECTED_MESSAGE_TYPE_IN_SPDU, Long
					.toString(messageType)));
			return;
		}
		int lmResponseLength = in.readUnsignedShort("", "");
		in.readUnsignedShort("", "");
		in.readUnsignedInt("", "");
		int ntResponseLength = in.readUnsignedShort("", "");
		in.readUnsignedShort("", "");
		in.readUnsignedInt("", "");
		int domainLength = in.readUnsignedShort("", "");
		in.readUnsignedShort("", "");
		long domainOffset = in.readUnsignedInt("", "");
		int userNameLength = in.readUnsignedShort("", "");
		in.readUnsignedShort("", "");
		in.readUnsignedInt("", "");
		int workstationLength = in.readUnsignedShort("", "");
		in.readUnsignedShort("", "");
		in.readUnsignedInt("", "");
		// A domain offset of 0x34 marks a message with no session-key descriptor and no flags, so
		// those reads are skipped and the strings are read as single-byte text.
		boolean noSessionKey = domainOffset == 0x34;
		if (noSessionKey) Log.log(Log.LEVEL_DEBUG, "");
		int sessionKeyLength = 0;
		long negotiateFlags = 0;
		boolean isAscii = true;
		if (!noSessionKey) {
			sessionKeyLength = in.readUnsignedShort("", "");
			in.readUnsignedShort("", "");
			in.readUnsignedInt("", "");
			negotiateFlags = in.readUnsignedInt("", "");
			isAscii = ((negotiateFlags & 1) == 0);
		}
		if ((negotiateFlags & 0x2000000) != 0) in.readFixedString(8, "");

		// Lengths are byte counts, so two-byte text reads half as many characters: a domainLength
		// of 12 gives 6 characters.
		domain = (isAscii ? in.readFixedString(domainLength, "") : in
				.readFixedString("", domainLength / 2));
		userName = (isAscii ? in.readFixedString(userNameLength, "") : in.readFixedString("", userNameLength / 2));
		workstation = (isAscii ? in.readFixedString(workstationLength, "") : in
				.readFixedString("", workstationLength / 2));
		lmResponse = new byte[lmResponseLength];
		in.readFully(lmResponse, "");
		ntResponse = new byte[ntResponseLength];
		in.readFully(ntResponse, "");
		if (!noSessionKey) in.readFully(new byte[sessionKeyLength], "");
		in.align();
		in.align();
		in.align();
	}

	final void write(RpcWriter out) throws IOException {
		out.writeFixed("");
		new CausalityHeader(((IRpcCommonHeader) InternalInstanciator.getObj(this)).getValue(8), 0, 0).writeTo(out);
		out.writeBytes(new byte[8], 0, 8, "");
		out.writeFixed("");
		out.writeByteAligned(BindRequest.authTypeNtlm, "", "");
		out.writeByteAligned(2, "", "");
		out.writeByteAligned(0, "", "");
		out.writeByteAligned(0, "", "");
		out.writeUInt32(requestId, "", "");
		int pos = out.position();
		authBase.write(out);
		// length counts only the bytes that authBase wrote, measured by stream position, so
		// getLength returns 0 until write has run.
		length = out.position() - pos;
		out.align();
		out.align();
	}
}
