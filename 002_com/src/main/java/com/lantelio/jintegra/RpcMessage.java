package com.lantelio.jintegra;

import java.io.IOException;

final class RpcMessage implements D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {
	long requestId;

	int length;

	String userName;

	String domain;

	String workstation;

	byte[] token;

	AuthBase authBase;

	byte[] data;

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
		if (messageType != 3) {
			Log.logInfo(ErrorMessages.translate(ErrorMessages.UNEXPECTED_MESSAGE_TYPE_IN_SPDU, Long
					.toString(messageType)));
			return;
		}
		int length = in.readUnsignedShort("", "");
		in.readUnsignedShort("", "");
		in.readUnsignedInt("", "");
		int tokenLength = in.readUnsignedShort("", "");
		in.readUnsignedShort("", "");
		in.readUnsignedInt("", "");
		int userNameLength = in.readUnsignedShort("", "");
		in.readUnsignedShort("", "");
		long flags = in.readUnsignedInt("", "");
		int domainLength = in.readUnsignedShort("", "");
		in.readUnsignedShort("", "");
		in.readUnsignedInt("", "");
		int workstationLength = in.readUnsignedShort("", "");
		in.readUnsignedShort("", "");
		in.readUnsignedInt("", "");
		boolean isUnicode = flags == 0x34;
		if (isUnicode) Log.log(3, "");
		int userNameAndDomainLength = 0;
		long i = 0;
		boolean isAscii = true;
		if (!isUnicode) {
			userNameAndDomainLength = in.readUnsignedShort("", "");
			in.readUnsignedShort("", "");
			in.readUnsignedInt("", "");
			i = in.readUnsignedInt("", "");
			isAscii = ((i & 1) == 0);
		}
		if ((i & 0x2000000) != 0) in.readFixedString(8, "");

		userName = (isAscii ? in.readFixedString(userNameLength, "") : in
				.readFixedString("", userNameLength / 2));
		domain = (isAscii ? in.readFixedString(domainLength, "") : in.readFixedString("", domainLength / 2));
		workstation = (isAscii ? in.readFixedString(workstationLength, "") : in
				.readFixedString("", workstationLength / 2));
		data = new byte[length];
		in.readFully(data, "");
		token = new byte[tokenLength];
		in.readFully(token, "");
		if (!isUnicode) in.readFully(new byte[userNameAndDomainLength], "");
		in.align();
		in.align();
		in.align();
	}

	final void write(RpcWriter out) throws IOException {
		out.writeFixed("");
		new CausalityHeader(((IRpcCommonHeader) InternalInstanciator.getObj(this)).getValue(8), 0, 0).write(out);
		out.writeBytes(new byte[8], 0, 8, "");
		out.writeFixed("");
		out.writeByteAligned(10, "", "");
		out.writeByteAligned(2, "", "");
		out.writeByteAligned(0, "", "");
		out.writeByteAligned(0, "", "");
		out.writeUInt32(requestId, "", "");
		int pos = out.position();
		authBase.write(out);
		length = out.position() - pos;
		out.align();
		out.align();
	}
}
