/*
 * Builds and reads one remote call that resolves a single member name to its numeric id. writeBody
 * sends a null interface id, a one-element array holding the name as a null-terminated wide
 * string, a name count of 1 and locale id 1033. readBody then checks that exactly one id came back
 * with status 0, and sets failed otherwise. getOpnum gives operation number 5, and id should be
 * used only when isFailed returns false.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class GetIdsOfNames extends Rpc
{
    public String name;

    public int id;

    public boolean failed = false;

    boolean isFailed()
    {
        return failed;
    }

    int getId()
    {
        return id;
    }

    void setId(int id)
    {
        this.id = id;
    }

    String getName()
    {
        return name;
    }

    GetIdsOfNames(String name)
    {
        this.name = name;
    }

    String getOperationName()
    {
        return decode("");
    }

    void writeBody(RpcWriter writer) throws IOException
    {
        writer.beginBlock(decode(""));
        writeHeader(writer);

        // pIID

        writer.writeUuid(WellKnownUuids.NULL_UUID, decode(""));

        // method names...

        writer.writeUInt32(1, decode(""), decode(""));
        writer.writeUInt32(writer.nextCallId(), decode(""), decode(""));
        String terminatedName = name;
        // A '\0' is appended only when the name does not already end in one, so "Foo" goes out as
        // 4 chars. An empty name makes charAt(-1) throw StringIndexOutOfBoundsException.
        if (name.charAt(name.length() - 1) != '\0') {
            terminatedName += '\0';
        }
        // The terminated length is written twice, around an offset of 0, before the characters
        // themselves. Both counts must match the string that writeWideString sends.
        writer.writeUInt32(terminatedName.length(), decode(""), decode(""));
        writer.writeUInt32(0, decode(""), decode(""));
        writer.writeUInt32(terminatedName.length(), decode(""), decode(""));
        writer.writeWideString(terminatedName, decode(""));

        // cNames...

        writer.writeUInt32(1, decode(""), decode(""));

        // lcid...

        writer.writeUInt32(1033, decode(""), decode(""));
        writer.endBlock();
    }

    void readBody(RpcReader reader) throws IOException
    {
        reader.beginBlock(decode(""));
        readResponseHeader(reader);

        long idCount = reader.readUnsignedInt(decode(""), decode(""));
        // One name was sent, so exactly one id is expected. Any other count sets failed and
        // returns before the id or the status is read.
        if (idCount != 1) {
            Log.logInfo(ErrorMessages.translate(
                ErrorMessages.RESPONSE_LENGTH_WAS_NOT_ONE,
                name, Long.toString(idCount)));

            failed = true;
            return;
        }

        id = reader.readInt(decode(""), decode(""));

        // The id has already been read at this point. A nonzero status therefore sets failed while
        // id still holds the returned value.
        long status = reader.readUnsignedInt(decode(""), decode(""));

        // status (hresult)

        if (status != 0) {
            Log.logInfo(ErrorMessages.translate(
                ErrorMessages.RESPONSE_STATUS_NOT_OK,
                name, Long.toString(status)));
            failed = true;
            return;
        }

        Log.log(Log.LEVEL_DEBUG, decode("") + name + decode("") + id);
    }

    int getOpnum()
    {
        return 5;
    }

    // Decodes an embedded string literal.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        // Each char is XORed with a key picked by its index mod 5, and the method reverses itself
        // when applied twice.
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
