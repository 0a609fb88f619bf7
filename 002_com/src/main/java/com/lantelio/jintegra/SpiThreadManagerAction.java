/*
 * A privileged action that starts the dispatch runtime. It initializes Dispatch, then asks Manager
 * for an executor using two classes that are loaded once and kept in static fields. It falls back
 * to ExecutorImpl when none is provided, applies the idle-thread timeout and starts Dispatch.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Executor;
import com.lantelio.spi.Manager;

import java.security.PrivilegedAction;

class SpiThreadManagerAction implements PrivilegedAction {

   /**
    * Cached after the first load, so later runs skip the class lookup.
    */
   static Class executorClass;
   static Class managerClass;

   public Object run() {
    try {
      Dispatch.initialize();
    }
    catch (RuntimeException e) {
      // The exception is printed, then rethrown as a new RuntimeException that carries only its
      // message.
      System.out.println(e);
       throw new RuntimeException(e.getMessage());
    }
    Dispatch.setExecutor((Executor) Manager.get(executorClass == null ? (executorClass = loadClass(unscramble("")))
      : executorClass, managerClass == null ? (managerClass = loadClass(unscramble(""))) : managerClass));
    if (Dispatch.getExecutor() == null) {
      Dispatch.setExecutor(new ExecutorImpl()); // no provider named: the runtime's own executor
    }
    // The timeout is set before start, so the executor has it from the first thread.
    Dispatch.getExecutor().setIdleThreadTimeout(SystemSettings.getIdleThreadTimeout());
    Dispatch.start();
    return null;
  }

  /** Helper method to load a class from its name. */
  static Class loadClass(String className) {
    if (className.length() == 0) return null; // an empty name means no such class
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // A missing class becomes NoClassDefFoundError, an Error that passes through handlers which
      // catch only Exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


   /**
    * Same positional XOR scheme as the other classes, with its own keys.
    */
   private static String unscramble(String val) {
       char[] chars = val.toCharArray();
       for (int i = 0, len = chars.length; i < len; i++) {
           char ch = chars[i];
           int key = 0;
           switch (i % 5) {
               case 0:
                   key = 0x53; // 83
                   break;
               case 1:
                   key = 0x13; // 19
                   break;
               case 2:
                   key = 0x2F; // 47
                   break;
               case 3:
                   key = 0x41; // 65
                   break;
               case 4:
                   key = 0x2E; // 46
                   break;
           }
           ch = (char) (ch ^ key);
           chars[i] = ch;
       }
       return new String(chars);
   }

}
