/*
 * Answers requests on a resolver RPC interface. handleRequest picks a handler by opnum, each
 * handler reads its arguments from the RpcReader and builds the reply in a fresh RpcWriter, and
 * the reply goes out through the connection, while any IOException becomes a fault response
 * instead. Set updates create and change ping sets in setsById, which map set ids to vectors of
 * object ids, and pings touch every object in a set that ExportTable still knows. Resolve calls
 * answer with the host bindings from ExportTable. The static initialiser builds the binding table
 * and ExportTable before any request, and all handlers share these static tables.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class OxidResolverHandler {

   private static ObjRefBindings stringBindingTable;
   private static final Uuid resolverUuid = new Uuid(decode(""));
   static ExportTable exportTable;
   /**
    * Maps each boxed set id to a Vector of Long object ids, and also serves as the lock while a
    * new set id is chosen.
    */
   private static Hashtable setsById;
   static boolean started = false;
   static boolean stopped = false;
   private static Hashtable setsByKey;
   static OxidResolverHandler instance = new OxidResolverHandler();
   static Uuid clientUuid;
   /**
    * Resolve requests for this oxid are answered without an error log even when it differs from
    * the export table's start time.
    */
   static final long localOxid = 7021788454466775370L;
   int sequenceId = 117669;


   static ObjRefBindings getStringBindingTable() {
      return stringBindingTable;
   }

   void handleRequest(ServerConnection handler, RpcReader reader, int opnum, long callId, int contextId, Uuid objectUuid, Uuid activityId, int authLength, PrintStream out) {
      try {
         RpcWriter writer = new RpcWriter(true, out);
         writer.setAligned(true);
         switch(opnum) {
         case 0:
            this.handleResolve(reader, writer, false);
            break;
         case 1:
            this.handleSetPing(reader, writer);
            break;
         case 2:
            this.handleSetUpdate(reader, writer);
            break;
         case 3:
            Log.log(Log.LEVEL_WARN, decode(""));
            // Reads an empty argument struct and replies with a single zero 32-bit value.
            reader.beginStruct(decode(""));
            reader.endStruct();
            writer.beginStruct(decode(""));
            writer.writeUInt32(0L, decode(""), decode(""));
            writer.endStruct();
            break;
         case 4:
            this.handleResolve(reader, writer, true);
            break;
         default:
            Log.log(Log.LEVEL_DEBUG, ErrorMessages.translate(ErrorMessages.IOXID_RESOLVER_METHOD_NOT_IMPLEMENTED, Integer.toString(opnum)));
            // Unknown opnums skip the reply and fall through to the fault handler below with a
            // fixed code.
            throw new FaultReader(AutomationException.CODE_1745);
         }

         // Reached only when a handler finished without throwing, so partial replies are never
         // sent.
         handler.sendFragments(writer, callId, contextId, 0L);
      } catch (FaultReader fault) {
         // FaultReader is itself an IOException, so it must be caught first to keep its own code,
         // and other I/O errors map to the fixed code 1783.
         handler.sendResponse(fault, callId, contextId);
      } catch (IOException e) {
         handler.sendResponse(new FaultReader(1783L), callId, contextId);
      }

   }

   static void dumpCounts(PrintStream out) {
      out.println(decode("") + setsById.size());
      out.println(decode("") + setsByKey.size());
   }

   /**
    * An unknown set id gets status 1 and touches nothing, while a known set has every member
    * touched and gets status 0.
    */
   private void handleSetPing(RpcReader reader, RpcWriter writer) throws IOException {
      reader.beginStruct(decode(""));
      long setId = reader.readAlignedLong(decode(""), decode(""));
      reader.endStruct();
      Log.log(Log.LEVEL_WARN, decode("") + setId);
      Vector set = (Vector)setsById.get(new Long(setId));
      writer.beginStruct(decode(""));
      if(set == null) {
         Log.log(Log.LEVEL_ERROR, ErrorMessages.translate(ErrorMessages.REQUEST_RECEIVED_ON_UNKNOWN_SET, decode(""), Long.toString(setId)));
         writer.writeUInt32(1L, decode(""), decode(""));
         writer.endStruct();
         return;
      }

      this.touchEntries(setId, set);
      writer.writeUInt32(0L, decode(""), decode(""));
      writer.endStruct();
   }

   /**
    * Object ids with no entry in ExportTable are skipped without error.
    */
   private void touchEntries(long setId, Vector set) {
      Enumeration oids = set.elements();

      while(oids.hasMoreElements()) {
         Long oid = (Long)oids.nextElement();
         BridgeObjectProxy proxy = ExportTable.lookupOid(oid);
         if(proxy != null) {
            Log.log(Log.LEVEL_DEBUG, decode("") + oid + decode("") + proxy + "");
            proxy.touch();
         }
      }
   }

   private void handleSetUpdate(RpcReader reader, RpcWriter writer) throws IOException {
      ConnectionChanges changes = new ConnectionChanges();
      changes.read(reader);
      long setId = changes.getSetId();
      Log.log(Log.LEVEL_WARN, decode("") + setId);
      Vector set;
      // A set id of 0 asks for a new set, whose id starts at the current time in milliseconds and
      // is bumped until free, under the table lock so concurrent requests cannot take the same id.
      if(setId == 0L) {
         synchronized(setsById) {
            setId = System.currentTimeMillis();
            while(setsById.containsKey(new Long(setId))) {
               ++setId; // another set was made in the same millisecond
            }
            set = new Vector();
            Log.log(Log.LEVEL_WARN, decode("") + setId);
            setsById.put(new Long(setId), set);
         }
      } else {
         set = (Vector)setsById.get(new Long(setId));
         // A nonzero id that is not known is created under that id rather than rejected.
         if(set == null) {
            Log.log(Log.LEVEL_ERROR, ErrorMessages.translate(ErrorMessages.REQUEST_RECEIVED_ON_UNKNOWN_SET_CREATING_IT, decode(""), Long.toString(setId)));
            set = new Vector();
            Log.log(Log.LEVEL_WARN, decode("") + setId);
            setsById.put(new Long(setId), set);
         }
      }

      Vector added = changes.getAdd();
      Vector deleted = changes.getDel();
      Enumeration entries = added.elements();

      while(entries.hasMoreElements()) {
         Object entry = entries.nextElement();
         Log.log(Log.LEVEL_DEBUG, decode("") + entry + decode("") + setId);
         // Duplicates are not checked here, and removeElement drops only the first match, so an id
         // added twice and deleted once stays in the set.
         set.addElement(entry);
      }

      // Touching runs after additions and before deletions, so ids deleted in this same request
      // are still touched once.
      this.touchEntries(setId, set);
      entries = deleted.elements();

      while(entries.hasMoreElements()) {
         Object entry = entries.nextElement();
         Log.log(Log.LEVEL_DEBUG, decode("") + entry + decode("") + setId);
         set.removeElement(entry);
      }

      // The reply carries the possibly new set id, which is how the caller learns an allocated id.
      changes.setSetId(setId);
      changes.writeResponse(writer, 0L);
   }

   private void handleResolve(RpcReader reader, RpcWriter writer, boolean extended) throws IOException {
      // The struct and log label differs between the plain and extended forms.
      String name = decode("") + (extended ? "" : "") + decode("");
      reader.beginStruct(name + decode(""));
      long oxid = reader.readAlignedLong(decode(""), decode(""));
      int protocolCount = reader.readUnsignedShort(decode(""), decode(""));
      reader.readUnsignedInt(decode(""), decode(""));

      // Each protocol entry is read only to advance the reader, and the reply does not depend on
      // them.
      for(int index = 0; index < protocolCount; ++index) {
         reader.readUnsignedShort(decode(""), decode("") + index + "");
      }

      reader.endStruct();
      writer.beginStruct(name + decode(""));
      long startTime = ExportTable.getStartTime();
      int order = oxid < startTime ? -1 : (oxid == startTime ? 0 : 1);

      // A mismatch is only logged, and the request is still answered with the same host bindings.
      if(order != 0 && oxid != localOxid) {
         Log.log(Log.LEVEL_ERROR, ErrorMessages.translate(ErrorMessages.REQUEST_RECEIVED_FOR_UNKNOWN_OXID, name, Long.toHexString(oxid)));
      }

      Log.log(Log.LEVEL_WARN, name + decode("") + oxid);
      ObjRefBindings host = ExportTable.getHost();
      Log.log(Log.LEVEL_DEBUG, name + decode("") + host);
      writer.writeUInt32(writer.nextCallId(), decode(""), decode(""));
      // The length written is the bindings' byte length minus 2.
      writer.writeUInt32(host.getByteLength() - 2, decode(""), decode(""));
      host.writeTo(writer);
      writer.writeUuid(ExportTable.getZeroUuid(), decode(""));
      writer.writeUInt32(1L, decode(""), decode(""));

      // Only the extended form adds a struct holding the 16-bit values 5 and 2 before the final
      // status.
      if(extended) {
         writer.beginStruct(decode(""));
         writer.writeInt16Aligned(5, decode(""), decode(""));
         writer.writeInt16Aligned(2, decode(""), decode(""));
         writer.endStruct();
      }

      // Trailing zero status closes the reply.
      writer.writeUInt32(0L, decode(""), decode(""));
      writer.endStruct();
   }

   private static String decode(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char current = chars[index];
         int key;
         switch(index % 5) {
            case 0:
               key = 69;
               break;
            case 1:
               key = 109;
               break;
            case 2:
               key = 97;
               break;
            case 3:
               key = 75;
               break;
            default:
               key = 127;
         }

         chars[index] = (char)(current ^ key);
      }

      return new String(chars);
   }

   static {
      // SpiBootstrap is initialised first because the string bindings below come from it.
      SpiBootstrap.initialize(-1);
      stringBindingTable = new ObjRefBindings();
      String[] stringBindings = SpiBootstrap.getStringBindings();

      for(int index = 0; index < stringBindings.length; ++index) {
         stringBindingTable.addStringBinding(ObjRefBindings.TYPE_NAME, stringBindings[index]);
      }

      // Two security bindings are added after the string bindings, and ExportTable is created only
      // once the table is complete.
      stringBindingTable.addSecurityBinding(BindRequest.authTypeNtlm, 65535, "");
      stringBindingTable.addSecurityBinding(0, 0, "");
      exportTable = new ExportTable(stringBindingTable);
      setsById = new Hashtable();
      clientUuid = new Uuid();
      setsByKey = new Hashtable();
   }
}
