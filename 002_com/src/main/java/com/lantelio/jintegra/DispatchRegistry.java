/*
 * Wraps incoming object references in proxy Dispatch objects, passes each proxy to a target
 * object's export method by reflection, and keeps the proxies in a table under increasing long
 * ids. The constructor picks the proxy constructor once, and exportObject uses it for every
 * reference. releaseObject undoes an export by id through the release method and Cleaner.
 * enumerateRefs hands out the registered ids and references in caller-sized batches, keeping one
 * enumeration per caller key until endEnumeration drops it.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

final class DispatchRegistry {

   Object ipid;
   Constructor proxyConstructor;
   Uuid iid;
   /**
    * Static, so every registry instance draws ids from this one counter.
    */
   static long nextId = 1L;
   /**
    * Maps each boxed Long id to the Dispatch proxy created for it, from exportObject until
    * releaseObject.
    */
   Hashtable dispatchesById = new Hashtable();
   Object target;
   Method releaseMethod;
   /**
    * Holds the in-progress enumeration over dispatchesById keys for each caller key passed to
    * enumerateRefs.
    */
   Hashtable enumerations = new Hashtable();
   Method exportMethod;
   /**
    * Parameter class loaded on first need and reused by later registries.
    */
   static Class cachedClass;


   Object getIpid() {
      return ipid;
   }

   Uuid getIid() {
      return iid;
   }

   DispatchRegistry(Object target, Method exportMethod, Method releaseMethod, Class proxyClass, Object ipid, Uuid iid) throws NoSuchMethodException {
      this.target = target;
      this.exportMethod = exportMethod;
      this.releaseMethod = releaseMethod;
      this.ipid = ipid;
      this.iid = iid;
      // an empty class name means the proxies' Object constructor, which exportObject hands a StdObjRef
      String parameterClass = decode("");
      // A non-empty name is loaded once and kept in the static cache, and a missing class surfaces
      // as NoClassDefFoundError from loadClass.
      Class[] parameterTypes = new Class[]{parameterClass.length() == 0 ? Object.class : cachedClass == null ? (cachedClass = loadClass(parameterClass)) : cachedClass};
      // Only public constructors are found, and a proxy class without one of this signature fails
      // construction with NoSuchMethodException.
      proxyConstructor = proxyClass.getConstructor(parameterTypes);
   }

   DispatchRegistry(Object target, Method exportMethod, Method releaseMethod, String proxyClassPrefix, Object ipid, Uuid iid) throws ClassNotFoundException, NoSuchMethodException {
      // The proxy class name is the given prefix plus a fixed suffix, and ClassNotFoundException
      // propagates if no such class exists.
      this(target, exportMethod, releaseMethod, Class.forName(proxyClassPrefix + decode("")), ipid, iid);
   }

   long exportObject(StdObjRef ref) throws InstantiationException, IllegalAccessException, InvocationTargetException {
      Object[] args = new Object[]{ref};
      Dispatch dispatch = (Dispatch)proxyConstructor.newInstance(args);

      try {
         // Querying may leave the proxy with a different reference, and then the passed-in one is
         // no longer held and is released.
         dispatch.queryInterface();
         if(dispatch.getObjRef() != ref) {
            Cleaner.release(ref);
         }
      } catch (IOException e) {
         // the proxy keeps the reference it was created with
      }

      // The same one-element array is reused, so the export method receives the proxy rather than
      // the raw reference.
      args[0] = dispatch;
      Log.log(Log.LEVEL_DEBUG, decode("") + exportMethod);
      exportMethod.invoke(target, args);
      // The id is taken only after the export call returns, so a failing export stores nothing and
      // does not advance the counter.
      long id = nextId++;
      dispatchesById.put(new Long(id), dispatch);
      Log.logDebug(decode("") + id + decode("") + dispatchesById);
      return id;
   }

   Dispatch releaseObject(long id) throws IllegalAccessException, InvocationTargetException {
      // An unknown id yields null, which is still passed to the release method and Cleaner.
      Dispatch dispatch = (Dispatch)dispatchesById.remove(new Long(id));
      Log.logDebug(decode("") + id + decode("") + dispatchesById);
      Object[] args = new Object[]{dispatch};
      releaseMethod.invoke(target, args);
      Cleaner.release(dispatch);
      return dispatch;
   }

   /**
    * Fills ids and refs in parallel, so refs must be at least as long as ids, and returns how many
    * slots were filled. With five registered ids and arrays of length 2, successive calls return
    * 2, 2, 1 and then 0.
    */
   int enumerateRefs(Object key, long[] ids, StdObjRef[] refs) throws IOException {
      // the enumeration for a key is kept between calls so that the next call continues it
      Enumeration enumeration = (Enumeration)enumerations.get(key);
      Log.log(Log.LEVEL_DEBUG, decode("") + key + decode("") + enumeration);

      if(enumeration == null) {
         enumeration = dispatchesById.keys();
         enumerations.put(key, enumeration);
      }

      int count = 0;
      while(count < ids.length) {
         if(!enumeration.hasMoreElements()) {
            Log.log(Log.LEVEL_DEBUG, decode("") + key + decode("") + count + decode(""));
            // The exhausted enumeration stays stored, so later calls with this key keep returning
            // 0 until endEnumeration.
            return count;
         }

         Long id = (Long)enumeration.nextElement();
         ids[count] = id;
         refs[count] = ((Dispatch)dispatchesById.get(id)).getObjRef();
         ++count;
      }

      Log.log(Log.LEVEL_DEBUG, decode("") + key + decode("") + ids.length + decode(""));
      return ids.length;
   }

   void endEnumeration(Object key) {
      Log.log(Log.LEVEL_DEBUG, decode("") + key + decode(""));
      // After removal the next enumerateRefs call with this key starts again from the first id.
      enumerations.remove(key);
   }

   /**
    * Turns the checked exception into an error so the load can sit inside the constructor's
    * parameter-type expression.
    */
   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Each character is XORed with one of five keys chosen by its index modulo 5, so applying the
    * method twice restores the input.
    */
   private static String decode(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char current = chars[index];
         int key;
         switch(index % 5) {
            case 0:
               key = 48;
               break;
            case 1:
               key = 27;
               break;
            case 2:
               key = 79;
               break;
            case 3:
               key = 112;
               break;
            default:
               key = 109;
         }

         chars[index] = (char)(current ^ key);
      }

      return new String(chars);
   }
}
