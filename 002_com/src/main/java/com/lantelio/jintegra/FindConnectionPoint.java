/*
 * Builds and reads one remote call that asks the server for the connection point of a given
 * interface id. The constructor stores the id, writeBody sends the Rpc header and then that id,
 * and readBody parses the reply into a StdObjRef that getConnectionPoint returns. The header steps
 * come from Rpc through writeHeader and readResponseHeader, and getOpnum gives operation number 4.
 * connectionPoint stays null until readBody succeeds or setConnectionPoint is called.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class FindConnectionPoint extends Rpc
{
    Uuid iid;

    StdObjRef connectionPoint;

    public String getRIIDString()
    {
        return new StringBuffer().append(iid).append("").toString();
    }

    /**
        Gets the {@link StdObjRef} to the connection point that
        was located.

        @return the remote object's <code>StdObjRef</code>.
    */
    StdObjRef getConnectionPoint()
    {
        return connectionPoint;
    }

    public void setConnectionPoint(StdObjRef connectionPoint)
    {
        this.connectionPoint = connectionPoint;
    }

    FindConnectionPoint(Uuid iid)
    {
        this.iid = iid;
    }

    String getOperationName()
    {
        return decode("");
    }

    void writeBody(RpcWriter writer) throws IOException
    {
        writer.beginBlock(decode(""));
        writeHeader(writer);
        Log.log(Log.LEVEL_DEBUG, decode("") + iid);
        writer.writeUuid(iid, decode(""));
        writer.endBlock();
    }

    void readBody(RpcReader reader) throws IOException
    {
        reader.beginBlock(decode(""));
        readResponseHeader(reader);
        reader.beginBlock(decode(""));
        long referentId = reader.readUnsignedInt(decode(""), decode(""));
        // A referent id of 0 means the reply holds no object reference. The next unsigned int is
        // read only to log it as an error code, and 0 is logged if that read fails. The call then
        // throws a RuntimeException instead of leaving connectionPoint null.
        if (referentId == 0) {
            long errorCode;
            try {
                errorCode = reader.readUnsignedInt(decode(""), decode(""));
            } catch (IOException e) {
                errorCode = 0;
            }
            Log.logInfo(ErrorMessages.translate(
                ErrorMessages.NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT,
                Long.toString(errorCode)));

            throw new RuntimeException(
                ErrorMessages.NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT_TEXT);
        }
        // On a nonzero referent the reference is parsed straight from the reader. The inner and
        // outer blocks are then closed in the reverse of the order they were opened.
        connectionPoint = new StdObjRef(false, reader);
        reader.endBlock();
        reader.endBlock();
    }

    int getOpnum()
    {
        return 4;
    }

    // Decodes an embedded string literal.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        // Each char is XORed with a key chosen by its index mod 5, so index 7 uses the case 2 key.
        // Applying the method twice gives back its input.
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
