/*
 * Holds timing constants for ping and orphan handling, plus Uuid constants for interface and class
 * ids. Some ids are written in clear and others are built through unscramble when the class
 * initializes. A static block fills uuidsToNames with display names and iidsWeDontSupport with
 * four ids. getInterfaceName and isUnsupported read these tables. Static initializers run in text
 * order, so every Uuid field exists before the static block reads it.
 */
package com.lantelio.jintegra;

import java.util.Hashtable;
import java.util.Vector;

class WellKnownUuids {

   /**
    * 120000 ms, that is 2 minutes.
    */
   public static final long PONG_SLEEP_INTERVAL_MILLIS = 120000;

   public static final int ORPHAN_TIMEOUT_MINUTES = 6;

   /**
    * 6 * 60 * 1000 = 360000 ms, computed as an int and widened to long, which is well within int
    * range.
    */
   public static final long ORPHAN_TIMEOUT_MILLIS = ORPHAN_TIMEOUT_MINUTES * 60 * 1000;

   // The interface ids that the DCOM and OLE Automation protocols fix are given in clear.
   public static final Uuid IID_IDISPATCH = new Uuid("00020400-0000-0000-c000-000000000046");

   /**
    * Built from unscramble during class initialization, like every other constant that does not
    * give its id in clear.
    */
   public static final Uuid IID_IDISPATCH_EX = new Uuid(unscramble(""));

   public static final Uuid IID_IUNKNOWN = new Uuid("00000000-0000-0000-c000-000000000046");

   public static final Uuid ERROR_HANDLER_CLSID = new Uuid(unscramble(""));

   public static final Uuid RECORD_HANDLER_CLSID = new Uuid(unscramble(""));

   public static final Uuid RECORD_HANDLER_CLSID2 = new Uuid(unscramble(""));

   /**
   * A null UUID.
   */
   public static final Uuid NULL_UUID = new Uuid("00000000-0000-0000-0000-000000000000");

   public static final Uuid ERR_UUID1 = new Uuid(unscramble(""));

   public static final Uuid ERR_UUID2 = new Uuid(unscramble(""));

   public static final Uuid ERR_UUID3 = new Uuid(unscramble(""));

   public static final Uuid IID_IREM_UNKNOWN = new Uuid("00000131-0000-0000-c000-000000000046");

   public static final Uuid IID_ISUPPORT_ERROR_INFO = new Uuid("df0b3d60-548f-101b-8e65-08002b2bd119");

   public static final Uuid IID_IPROVIDE_CLASS_INFO = new Uuid(unscramble(""));

   public static final Uuid IID_ICONNECTION_POINT_CONTAINER = new Uuid("b196b284-bab4-101a-b69c-00aa00341d07");

   public static final Uuid IID_ICONNECTION_POINT = new Uuid("b196b286-bab4-101a-b69c-00aa00341d07");

   public static final Uuid IID_IENUM_CONNECTIONS = new Uuid("b196b287-bab4-101a-b69c-00aa00341d07");

   public static final Uuid IID_ITYPE_INFO = new Uuid("00020401-0000-0000-c000-000000000046");

   public static final Uuid IID_ISOMETHING = new Uuid(unscramble(""));

   public static final Uuid IID_VB_COLLECTION = new Uuid(unscramble(""));

   public static final Uuid IID_IENUM_VARIANT = new Uuid("00020404-0000-0000-c000-000000000046");

   public static final Uuid IID_IOXID_RESOLVER = new Uuid("99fcfec4-5260-101b-bbcb-00aa0021347a");

   public static final Uuid IID_IREMOTE_ACTIVATION = new Uuid("4d9f4ab8-7d1c-11cf-861e-0020af6e7c57");

   public static final Uuid ACTIVATOR_IPID = new Uuid(unscramble(""));

   public static final Uuid IID_IOBJECT_CONTEXT = new Uuid(unscramble(""));

   public static final Uuid IID_IGET_CONTEXT_PROPERTIES = new Uuid(unscramble(""));

   public static final Uuid IID_IENUM_NAMES = new Uuid(unscramble(""));

   public static final Uuid IID_ISECURITY_PROPERTY = new Uuid(unscramble(""));

   public static final Uuid IID_IOBJECT_CONTROL = new Uuid(unscramble(""));

   public static final Uuid IID_IOBJECT_CONTEXT_ACTIVITY = new Uuid(unscramble(""));

   public static final Uuid IID_IMTS_EVENTS = new Uuid(unscramble(""));

   public static final Uuid IID_IMTS_EVENT_INFO = new Uuid(unscramble(""));

   public static final Uuid IID_IEVENT_MONIKER = new Uuid(unscramble(""));

   public static final Uuid IID_IMTS_LOCATER = new Uuid(unscramble(""));

   public static final Uuid IID_IPERSIST_PROPERTY_BAG = new Uuid(unscramble(""));

   /**
    * IID for IPersistStreamInit interface.
    */
   public static final Uuid IID_IPERSIST_STREAM_INIT = new Uuid(unscramble(""));

   /**
    * Public and mutable; filled once by the static block below and looked up by Uuid key.
    */
   public static Hashtable uuidsToNames = new Hashtable();

   /**
    * Looked up with Vector.contains, which compares entries with equals.
    */
   public static Vector iidsWeDontSupport = new Vector();

   static {
      // Each put maps one id to its display name; putting the same key again replaces the earlier
      // value.
      uuidsToNames.put(IID_IDISPATCH, unscramble(""));
      uuidsToNames.put(IID_IDISPATCH_EX, unscramble(""));
      uuidsToNames.put(IID_IUNKNOWN, unscramble(""));
      uuidsToNames.put(IID_ISUPPORT_ERROR_INFO, unscramble(""));
      uuidsToNames.put(IID_IPROVIDE_CLASS_INFO, unscramble(""));
      uuidsToNames.put(IID_ICONNECTION_POINT_CONTAINER, unscramble(""));
      uuidsToNames.put(IID_ICONNECTION_POINT, unscramble(""));
      uuidsToNames.put(IID_IENUM_CONNECTIONS, unscramble(""));
      uuidsToNames.put(IID_IENUM_CONNECTIONS, unscramble(""));
      uuidsToNames.put(IID_ITYPE_INFO, unscramble(""));
      uuidsToNames.put(IID_VB_COLLECTION, unscramble(""));
      uuidsToNames.put(IID_IENUM_VARIANT, unscramble(""));
      uuidsToNames.put(IID_IOBJECT_CONTEXT, unscramble(""));
      uuidsToNames.put(IID_IGET_CONTEXT_PROPERTIES, unscramble(""));
      uuidsToNames.put(IID_IENUM_NAMES, unscramble(""));
      uuidsToNames.put(IID_ISECURITY_PROPERTY, unscramble(""));
      uuidsToNames.put(IID_IOBJECT_CONTROL, unscramble(""));
      uuidsToNames.put(IID_IOBJECT_CONTEXT_ACTIVITY, unscramble(""));
      uuidsToNames.put(IID_IMTS_EVENTS, unscramble(""));
      uuidsToNames.put(IID_IMTS_EVENT_INFO, unscramble(""));
      uuidsToNames.put(IID_IEVENT_MONIKER, unscramble(""));
      uuidsToNames.put(IID_IMTS_LOCATER, unscramble(""));
      uuidsToNames.put(IID_IPERSIST_PROPERTY_BAG, unscramble(""));
      uuidsToNames.put(IID_IPERSIST_STREAM_INIT, unscramble(""));
      // Only these four ids count as unsupported; the other ids in the map do not.
      iidsWeDontSupport.addElement(IID_IPERSIST_PROPERTY_BAG);
      iidsWeDontSupport.addElement(IID_IPERSIST_STREAM_INIT);
      iidsWeDontSupport.addElement(IID_IDISPATCH_EX);
      iidsWeDontSupport.addElement(IID_IPROVIDE_CLASS_INFO);
   }


   /**
    * Returns the known interface name for the given UUID string,
    * or the UUID itself if it is not known.
    */
   static String getInterfaceNameFor(String uuidStr) {
      // Parses the string into a Uuid and delegates to getInterfaceName, so both entry points
      // share one table.
      return getInterfaceName(new Uuid(uuidStr));
   }


   /**
    * Returns the known interface name for the given UUID,
    * or the UUID itself if it is not known.
    */
   static String getInterfaceName(Uuid uuid) {
      Object name = uuidsToNames.get(uuid);
      // Ids missing from the map fall back to the Uuid's own toString form; for example NULL_UUID
      // is never registered.
      return name == null ? uuid.toString() : name.toString();
   }


   /**
    * Returns true if this is known to be an unsupported interface (ex. 
    * IPersistStreamInit).
    */
   static boolean isUnsupported(Uuid uuid) {
      // A linear scan over the four registered ids, comparing with equals.
      if (iidsWeDontSupport.contains(uuid))
         return true;
      else
         return false;
   }


   /**
    * XORs each char with a key picked by its index modulo 5; the operation is its own inverse.
    */
   private static String unscramble(String val) {
       char[] chars = val.toCharArray();
       for (int i = 0, len = chars.length; i < len; i++) {
           char ch = chars[i];
           int key = 0;
           switch (i % 5) {
               case 0:
                   key = 0x45; // 69
                   break;
               case 1:
                   key = 0x8; // 8
                   break;
               case 2:
                   key = 0x2; // 2
                   break;
               case 3:
                   key = 0x49; // 73
                   break;
               case 4:
                   key = 0x77; // 119
                   break;
           }
           ch = (char) (ch ^ key);
           chars[i] = ch;
       }
       return new String(chars);
   }

}
