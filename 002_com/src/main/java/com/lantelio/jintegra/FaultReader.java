/*
 * Exception carrying an unsigned 32-bit error code that travels as an RPC fault. writeFault
 * serialises a fixed struct of zero fields around the code, and the RpcReader constructor parses
 * the same layout up to the code, discarding the leading fields.
 */
package com.lantelio.jintegra;

import java.io.IOException;

final class FaultReader extends IOException {

   /**
    * Kept as a long so the full unsigned 32-bit range stays non-negative.
    */
   private long errorCode;

   long getErrorCode() {
      return errorCode;
   }

   FaultReader(long errorCode) {
      this.errorCode = errorCode;
   }

   /**
    * Field order and widths here must match what the reading constructor expects, or the error
    * code is read from the wrong offset.
    */
   void writeFault(RpcWriter writer) throws IOException {
      writer.beginStruct(decode(""));
      writer.writeUInt32(0L, decode(""), decode(""));
      writer.writeInt16Aligned(0, decode(""), decode(""));
      writer.writeByteAligned(0, decode(""), decode(""));
      writer.writeByteAligned(0, decode(""), decode(""));
      writer.writeUInt32(errorCode, decode(""), decode(""));
      writer.writeUInt32(0L, decode(""), decode(""));
      writer.endStruct();
   }

   FaultReader(RpcReader reader) throws IOException {
      reader.beginStruct(decode(""));
      reader.readUnsignedInt(decode(""), decode(""));
      reader.readUnsignedShort(decode(""), decode(""));
      reader.readUnsignedByte(decode(""), decode(""));
      reader.readUnsignedByte(decode(""), decode(""));
      // The error code follows the four leading fields, which are read only to advance the reader.
      errorCode = reader.readUnsignedInt(decode(""), decode(""));
      reader.endStruct();
   }

   private static String decode(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char current = chars[index];
         int key;
         switch(index % 5) {
            case 0:
               key = 23;
               break;
            case 1:
               key = 79;
               break;
            case 2:
               key = 114;
               break;
            case 3:
               key = 93;
               break;
            default:
               key = 115;
         }

         chars[index] = (char)(current ^ key);
      }

      return new String(chars);
   }
}
