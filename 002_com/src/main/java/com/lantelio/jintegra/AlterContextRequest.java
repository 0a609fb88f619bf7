/*
 * Builds and parses the alter-context request by reusing BindRequest's body handling. writeHeader
 * emits a causality header with packet type from common-header index 6 and zero flags. writeAuth
 * appends an NTLM message of type 3 and records its byte length in authLength.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * Alter context request
 */

final class AlterContextRequest extends BindRequest {

    AlterContextRequest(Uuid interfaceId,
            int interfaceVersion, CallContext context)
    {
        super(interfaceId, interfaceVersion, context, null);
    }

    String opName() {
        return decodeString("");
    }

    // Write the causality header 
    void writeHeader(RpcWriter out, long callId) throws IOException {
        // Flags are 0 and no lengths are passed, so the fragment and auth lengths go out as zero.
        new CausalityHeader(((IRpcCommonHeader) InternalInstanciator.getObj(this)).getValue(6), 0, callId).writeTo(out);
    }

    /**
     * Read alter context request
     */
    AlterContextRequest(RpcReader in, CausalityHeader header) throws IOException {
        // The body is parsed inside a named section that is closed only after readBody returns, so
        // the parse runs in the same order as the write.
        in.beginSection(opName());
        readBody(in, header);
        in.endSection();
    }

    /**
     * Write the auth trailer
     */
    void writeAuth(RpcWriter out) throws IOException {
        out.beginSection(decodeString(""));
        // Position taken before the signature, so authLength counts the signature, type and
        // 52-byte block, but no verifier header.
        int authStart = out.getPosition();

        out.writeString("NTLMSSP" /* NTLM signature */, decodeString(""));
        out.writeUInt8(0, decodeString(""), decodeString(""));
        out.writeUInt32(3L, decodeString(""), decodeString(""));
        // A fixed 52-byte block that is zero except the byte at offset 40.
        byte[] fields = new byte[52];
        fields[40] = 0x17;
        out.writeBytes(fields, 0, fields.length, decodeString(""));
        out.endSection();

        // save length of auth trailer
        authLength = out.getPosition() - authStart;
    }

    private static String decodeString(String s) {char[] chars = s.toCharArray();int sLength = chars.length;for (int i = 0; i < sLength; i++) { int i2 = i; char c = chars[i2]; int k =
        i % 5;int iK;switch (k) {case 0: iK = 29; break;case 1: iK =81; break;case 2: iK =63; break;case 3: iK =61; break;default:
        iK =73; }  chars[i2] = (char) (c ^ iK); }return new String(chars); }
 }
