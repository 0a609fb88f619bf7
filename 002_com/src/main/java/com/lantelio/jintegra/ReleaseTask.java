package com.lantelio.jintegra;

import com.lantelio.spi.Executable;

class ReleaseTask
  implements Executable
{
  private RemObjectExporter target;
  private Uuid uuid;
  private long timestamp;
  private int retryCount;
  static boolean cancelled;
  static Class executorClass;

  ReleaseTask(RemObjectExporter croe, Uuid uuid, long timestamp, int retryCount)
  {
    this.uuid = null;

    this.target = croe;
    this.uuid = uuid;
    this.timestamp = timestamp;
    this.retryCount = retryCount;
  }

  static void setCancelled(boolean flag) {
    cancelled = flag;
  }

  public void execute()
  {
    try {
      synchronized (executorClass != null ? executorClass : (executorClass = loadClass(decodeString("")))) {
        if (cancelled)
          return;
        this.target.releaseRef(this.uuid, this.timestamp, this.retryCount);

        this.target.addBatchedRef(this.uuid, this.timestamp, this.retryCount);
      }
    } catch (Exception e) {
      Log.logInfo(ErrorMessages.translate(ErrorMessages.RELEASER_GOT_EXCEPTION, e, this.uuid));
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
