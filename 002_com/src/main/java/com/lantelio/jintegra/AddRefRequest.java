/*
 * Builds an opnum 5 RPC request that sends one entry per Uuid key in a table of RefCount values,
 * and reads back only the response header. writeBody writes the call header and the entry count,
 * then, for each key, its Uuid, its count and a zero 32-bit value, all inside nested sections.
 * readBody expects just the response header inside one section. The table is either passed in by
 * the caller and kept by reference, or built with a single entry by the two-argument constructor.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

class AddRefRequest extends Rpc {
   /**
    * The size of this table is the entry count written on the wire, so an empty table writes a
    * count of zero and no entries.
    */
   Hashtable refCounts;

   AddRefRequest(Hashtable refCounts) {
      this.refCounts = refCounts;
   }

   AddRefRequest(Uuid uuid, int count) {
      this.refCounts = new Hashtable();
      this.refCounts.put(uuid, new RefCount(count));
   }

   String getOperationName() {
      return decrypt("");
   }

   void writeBody(RpcWriter out) throws IOException {
      int flag = Dispatch.flowFlag;
      out.beginSection(decrypt(""));
      this.writeHeader(out);
      int size = this.refCounts.size();
      // The count is written twice, first as a 16-bit value and then as a 32-bit value ahead of
      // the entries, so a table of 3 entries writes 3 and then 3.
      out.writeInt16Aligned(size, decrypt(""), decrypt(""));
      out.writeUInt32(size, decrypt(""), decrypt(""));
      out.beginSection(decrypt(""));
      Log.log(Log.LEVEL_DEBUG, decrypt("").concat(String.valueOf(size)).concat(decrypt("")));
      Enumeration keys = this.refCounts.keys();

      // With the flow flag set, an element is taken before hasMoreElements is checked
      boolean checkNext = flag == 0;
      while(true) {
         Object element;
         if(checkNext) {
            if(keys.hasMoreElements()) {
               checkNext = false;
               continue;
            }

            out.endSection();
            element = out;
            if(flag == 0) {
               ((NDRStream)element).endSection();
               return;
            }
         } else {
            element = keys.nextElement();
         }

         // Each entry writes its Uuid, its count looked up in the same table, and a fixed 32-bit
         // zero, in that order.
         Uuid uuid = (Uuid)element;
         int count = ((RefCount)this.refCounts.get(uuid)).count;
         Log.log(Log.LEVEL_DEBUG, decrypt("").concat(String.valueOf(count)).concat(decrypt("")).concat(String.valueOf(uuid)));
         out.writeUuid(uuid, decrypt(""));
         out.writeUInt32(count, decrypt(""), decrypt(""));
         out.writeUInt32(0L, decrypt(""), decrypt(""));
         checkNext = true;
      }
   }

   void readBody(RpcReader in) throws IOException {
      in.beginSection(decrypt(""));
      this.readResponseHeader(in);
      in.endSection();
   }

   int getOpnum() {
      return 5;
   }

   // XOR-decodes a string with a repeating five-value key
   private static String decrypt(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char ch = chars[index];
         byte key;
         // The key repeats every five chars, so index 7 uses 7 % 5 = 2, the third key; running the
         // method twice gives back the input because XOR undoes itself.
         switch(index % 5) {
         case 0:
            key = 53;
            break;
         case 1:
            key = 94;
            break;
         case 2:
            key = 1;
            break;
         case 3:
            key = 47;
            break;
         default:
            key = 74;
         }

         chars[index] = (char)(ch ^ key);
      }

      return new String(chars);
   }
}
