package com.lantelio.jintegra;

import java.io.EOFException;
import java.io.IOException;

/**
 * AUTH3 3-way handshake completion packet request
 * Note that it does not have auth trailer.
 */

final class Auth3Request implements D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {

	int maxXmitFrag;
	long callId;
	long flags;

	/**
	 * Create auth3 request from bind request.
	 */
	Auth3Request(BindRequest request, int maxXmitFrag) {
		callId = request.getCallId();
		this.maxXmitFrag = maxXmitFrag;
	}

	/**
	 * Read from packet.
	 */
	Auth3Request(RpcReader in) throws IOException {
		in.beginSection(decodeString(""));

		maxXmitFrag = in.readUnsignedShort(decodeString(""), decodeString(""));

		try {
			in.readUnsignedByte(decodeString(""), decodeString(""));
			in.readUnsignedByte(decodeString(""), decodeString(""));
			flags = in.readUnsignedInt(decodeString(""), decodeString(""));
		} catch (EOFException e) {
			// trailing fields are optional
		}

		in.endSection();
	}

	/**
	 * Write the causality header and the auth3 fields (no auth trailer).
	 */
	void writeTo(RpcWriter out) throws IOException {
		out.beginSection(decodeString(""));
		IRpcCommonHeader header = (IRpcCommonHeader) InternalInstanciator.getObj(this);
		// write the causality header
		new CausalityHeader(
			header.getValue(5), 
			header.getValue(26), 
			callId, 20).writeTo(out);


		// write the auth params
		out.writeUInt16(maxXmitFrag, decodeString(""), decodeString(""));
		out.writeUInt8(header.getValue(22), decodeString(""), decodeString(""));
		out.writeUInt8(header.getValue(23), decodeString(""), decodeString(""));

		out.writeUInt32(5, decodeString(""), decodeString(""));
		out.endSection();
	}

	private static String decodeString(String s) {char[] chars = s.toCharArray();int sLength = chars.length;for (int i = 0; i < sLength; i++) { int i2 = i; char c = chars[i2]; int k =
        i % 5;int iK;switch (k) {case 0: iK =6; break;case 1: iK =119; break;case 2: iK =33; break;case 3: iK =125; break; default: iK =89; }  chars[i2] = (char) (
        c ^ iK); }return new String(chars); }
}
