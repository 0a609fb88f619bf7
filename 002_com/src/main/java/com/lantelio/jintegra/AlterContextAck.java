/*
 * Models the acknowledgement of an alter-context request by reusing BindAck's writing and parsing.
 * It changes only the section name and the packet-type value taken from the common header (index 7
 * instead of 4), and it reads no extra header of its own.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * Alter context acknowledgement
 */

final class AlterContextAck extends BindAck {

    String getOperationName() {
        return decodeString("");
    }

    /**
     * BindAck.writeTo puts this value into the causality header's packet-type byte, so this ack
     * goes out with a different type from a bind ack.
     */
    int getSubHeaderValue() {
        return ((IRpcCommonHeader) InternalInstanciator.getObj(this)).getValue(7);
    }

    AlterContextAck(AlterContextRequest request, long assocGroupId,
            String secondaryAddress) {
        super(request, assocGroupId, secondaryAddress);
    }

    void readHeader(RpcReader in) throws IOException {
    }
 
    AlterContextAck(RpcReader in, CausalityHeader causality)
    throws IOException {
        super(in, causality, null);
    }

    private static String decodeString(String s) {char[] chars = s.toCharArray();int sLength = chars.length;for (int i = 0; i < sLength; i++) { int i2 = i; char c = chars[i2]; int k = i % 5;int iK;switch (k) {case 0: iK = 104; break;case 1: iK =56; break;case 2: iK =93; break;case
        3: iK =70; break;default: iK =7; }  chars[i2] = (char) (c ^ iK); }return new String(chars); }
}
