/*
 * Defers a reference release on a remote object exporter so it can run as an Executable. execute
 * locks on a lazily loaded class and returns early once the shared static cancelled flag is set.
 * Otherwise it calls releaseRef and then addBatchedRef with the stored ipid, oid and refs, and
 * logs any Exception.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Executable;

class ReleaseTask
  implements Executable
{
  private RemObjectExporter exporter;
  private Uuid ipid;
  private long oid;
  private int refs;
  static boolean cancelled;
  static Class executorClass;

  ReleaseTask(RemObjectExporter exporter, Uuid ipid, long oid, int refs)
  {
    this.exporter = exporter;
    this.ipid = ipid;
    this.oid = oid;
    this.refs = refs;
  }

  static void setCancelled(boolean flag) {
    cancelled = flag;
  }

  public void execute()
  {
    try {
      // The class object is loaded once and cached in executorClass. A NoClassDefFoundError from
      // loadClass is an Error, not an Exception, so it is not caught below.
      synchronized (executorClass != null ? executorClass : (executorClass = loadClass(decodeString("")))) {
        if (cancelled)
          return;
        this.exporter.releaseRef(this.ipid, this.oid, this.refs);

        // Runs only after releaseRef returns normally; if releaseRef throws, the refs are not
        // batched.
        this.exporter.addBatchedRef(this.ipid, this.oid, this.refs);
      }
    } catch (Exception e) {
      Log.logInfo(ErrorMessages.translate(ErrorMessages.RELEASER_GOT_EXCEPTION, e, this.ipid));
    }
  }

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  // XOR-decodes an obfuscated string with a repeating 5-value mask
  private static String decodeString(String s) {
    char[] data = s.toCharArray();
    for (int i = 0; i < data.length; i++) {
      int bytemask;
      switch (i % 5) {
      case 0:
        bytemask = 111;
        break;
      case 1:
        bytemask = 17;
        break;
      case 2:
        bytemask = 45;
        break;
      case 3:
        bytemask = 104;
        break;
      default:
        bytemask = 29;
      }

      data[i] = (char)(data[i] ^ bytemask);
    }
    return new String(data);
  }
}
