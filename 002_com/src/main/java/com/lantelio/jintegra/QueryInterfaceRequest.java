/*
 * Builds the opnum 3 RPC request that names an object by ipid and one interface by iid, then
 * parses a StdObjRef from the reply. writeBody writes the call header, the ipid, the 32-bit value
 * 30, a 16-bit 1, then a 32-bit 1 and the iid. readBody checks the response header and the result
 * values and stores the StdObjRef that getStdObjRef returns afterwards. stdObjRef stays null when
 * the reply carries a non-zero status.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class QueryInterfaceRequest extends Rpc {
   Uuid ipid;
   Uuid iid;
   StdObjRef stdObjRef;

   StdObjRef getStdObjRef() {
      return this.stdObjRef;
   }

   QueryInterfaceRequest(Uuid ipid, Uuid iid) {
      this.ipid = ipid;
      this.iid = iid;
   }

   String getOperationName() {
      return decrypt("");
   }

   void writeBody(RpcWriter out) throws IOException {
      out.beginSection(decrypt(""));
      this.writeHeader(out);
      out.writeUuid(this.ipid, decrypt(""));
      out.writeUInt32(30L, decrypt(""), decrypt(""));
      out.writeInt16Aligned(1, decrypt(""), decrypt(""));
      out.beginSection(decrypt(""));
      out.writeUInt32(1L, decrypt(""), decrypt(""));
      out.writeUuid(this.iid, decrypt(""));
      out.endSection();
   }

   void readBody(RpcReader in) throws IOException {
      in.beginSection(decrypt(""));
      this.readResponseHeader(in);
      in.beginSection(decrypt(""));
      // A first 32-bit value of 0 means there is no result: the remaining bytes are logged in hex,
      // so bytes 1 and 26 give "1 1a ", and a RuntimeException is thrown.
      if(in.readUnsignedInt(decrypt(""), decrypt("")) == 0L) {
         StringBuffer bytes = new StringBuffer();
         int count = in.available();

         // With the flow flag set, the first byte is read before the bound is checked
         boolean skipCheck = Dispatch.flowFlag != 0;
         for(int index = 0; skipCheck || index < count; ++index) {
            skipCheck = false;
            int value = in.readByte(null, null);
            bytes.append(Integer.toHexString(value) + " ");
         }

         Log.logInfo(ErrorMessages.translate(ErrorMessages.NO_QI_RESULT, bytes));
         throw new RuntimeException(ErrorMessages.NO_QI_RESULTS_IN_RESPONSE);
      } else if(in.readUnsignedInt(decrypt(""), decrypt("")) == 1L) {
         long status = in.readUnsignedInt(decrypt(""), decrypt(""));
         // A non-zero status is logged and the method returns at once, which skips the trailing
         // reads and leaves stdObjRef null.
         if(status != 0L) {
            Log.logInfo(decrypt("") + status);
            return;
         }

         // The reference starts on an 8-byte boundary, so the reader is aligned before StdObjRef
         // reads from it.
         in.alignTo(8);
         this.stdObjRef = new StdObjRef(in);
         Log.log(Log.LEVEL_DEBUG, decrypt("") + this.stdObjRef);
      }

      in.endSection();
      in.readUnsignedInt(decrypt(""), decrypt(""));
      in.endSection();
   }

   int getOpnum() {
      return 3;
   }

   // XOR-decodes a string with a repeating five-value key
   private static String decrypt(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char ch = chars[index];
         byte key;
         switch(index % 5) {
         case 0:
            key = 60;
            break;
         case 1:
            key = 86;
            break;
         case 2:
            key = 39;
            break;
         case 3:
            key = 26;
            break;
         default:
            key = 21;
         }

         chars[index] = (char)(ch ^ key);
      }

      return new String(chars);
   }
}
