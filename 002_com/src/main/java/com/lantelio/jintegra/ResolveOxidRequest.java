/*
 * Builds the opnum 4 RPC request that resolves a 64-bit oxid, then decodes the reply into an
 * ObjRefBindings and an ipid that the getters expose. writeBody writes the oxid, a 16-bit 1, a
 * 32-bit 1 and a 16-bit 7. readBody must run before getIpid or getBindings return anything other
 * than null.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class ResolveOxidRequest extends Rpc {
   long oxid;
   private Uuid ipid;
   private ObjRefBindings bindings;

   String getOperationName() {
      return decrypt("");
   }

   Uuid getIpid() {
      return this.ipid;
   }

   ObjRefBindings getBindings() {
      return this.bindings;
   }

   ResolveOxidRequest(long oxid) {
      this.oxid = oxid;
   }

   void writeBody(RpcWriter out) throws IOException {
      out.beginSection(decrypt(""));
      out.writeInt64Aligned(this.oxid, decrypt(""), decrypt(""));
      out.writeInt16Aligned(1, decrypt(""), decrypt(""));
      out.writeUInt32(1L, decrypt(""), decrypt(""));
      out.writeInt16Aligned(7, decrypt(""), decrypt(""));
      out.endSection();
   }

   void readBody(RpcReader in) throws IOException {
      in.beginSection(decrypt(""));
      // A zero first value throws a RuntimeException before anything is stored. Otherwise the
      // bindings are parsed before the ipid, and the values after them are read only to move past
      // them in wire order.
      if(in.readUnsignedInt(decrypt(""), decrypt("")) == 0L) {
         throw new RuntimeException(ErrorMessages.IOXID_RESOLVER_NO_DUAL_STRING_ARRAY);
      } else {
         in.readUnsignedInt(decrypt(""), decrypt(""));
         this.bindings = new ObjRefBindings(in);
         this.ipid = in.readUuid(decrypt(""), decrypt(""));
         in.readUnsignedInt(decrypt(""), decrypt(""));
         in.beginSection(decrypt(""));
         in.readUnsignedShort(decrypt(""), decrypt(""));
         in.readUnsignedShort(decrypt(""), decrypt(""));
         in.endSection();
         in.readUnsignedInt(decrypt(""), decrypt(""));
         in.endSection();
      }
   }

   int getOpnum() {
      return 4;
   }

   // XOR-decodes a string with a repeating five-value key
   private static String decrypt(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char ch = chars[index];
         byte key;
         // The key is chosen by index modulo 5, so index 9 uses 9 % 5 = 4, the last key.
         switch(index % 5) {
         case 0:
            key = 31;
            break;
         case 1:
            key = 8;
            break;
         case 2:
            key = 109;
            break;
         case 3:
            key = 111;
            break;
         default:
            key = 112;
         }

         chars[index] = (char)(ch ^ key);
      }

      return new String(chars);
   }
}
