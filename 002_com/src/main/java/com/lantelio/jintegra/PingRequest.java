/*
 * Builds the opnum 1 RPC request, whose whole body is the 64-bit set id written in one section by
 * writeBody. readBody reads nothing, so this class leaves any response body unread.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class PingRequest extends Rpc {
   /**
    * Given at construction and written unchanged as a 64-bit value.
    */
   long setId;

   PingRequest(long setId) {
      this.setId = setId;
   }

   String getOperationName() {
      return decrypt("");
   }

   void writeBody(RpcWriter out) throws IOException {
      out.beginSection(decrypt(""));
      out.writeInt64Aligned(this.setId, decrypt(""), decrypt(""));
      out.endSection();
   }

   void readBody(RpcReader in) throws IOException {
   }

   int getOpnum() {
      return 1;
   }

   // XOR-decodes a string with a repeating five-value key
   private static String decrypt(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char ch = chars[index];
         byte key;
         // The key is chosen by index modulo 5, so the sixth char, at index 5, reuses the first
         // key.
         switch(index % 5) {
         case 0:
            key = 90;
            break;
         case 1:
            key = 75;
            break;
         case 2:
            key = 121;
            break;
         case 3:
            key = 26;
            break;
         default:
            key = 32;
         }

         chars[index] = (char)(ch ^ key);
      }

      return new String(chars);
   }
}
