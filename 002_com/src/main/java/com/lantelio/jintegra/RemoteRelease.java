/*
 * Asks for a count of references to be released on one interface pointer id, and checks a single
 * result code in the reply. The constructor fixes both values. writeBody logs them at debug level
 * and writes a short and a long of 1 before the entry group, which holds the id, the count and a
 * trailing zero. readBody logs a nonzero result and throws an AutomationException that carries it.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class RemoteRelease extends Rpc {
  
  Uuid ipid;

  int refs;

  RemoteRelease(Uuid ipid, int refs) {
    this.ipid = ipid;
    this.refs = refs;
  }

  String getOperationName() {
    return decode("");
  }

  void writeBody(RpcWriter stream) throws IOException {
    stream.begin(decode(""));
    writeHeader(stream);

    stream.writeShort(1, decode(""), decode(""));
    stream.writeLong(1L, decode(""), decode(""));
    stream.begin(decode(""));
    Log.log(Log.LEVEL_DEBUG, decode("") + refs + decode("") + ipid);
    stream.writeUuid(ipid, decode(""));
    // The int count is widened to a long, so negative values are written with their sign.
    stream.writeLong(refs, decode(""), decode(""));
    stream.writeLong(0L, decode(""), decode(""));
    stream.end();

    stream.end();
  }

  void readBody(RpcReader stream) throws IOException {
    stream.begin(decode(""));
    readResponseHeader(stream);
    stream.readLong(decode(""), decode(""));
    stream.begin(decode(""));

    // Only this one result is read and checked before the groups close.
    long remAddResult = stream.readLong(decode(""), decode(""));

    if (remAddResult != 0) {
      Log.logInfo(ErrorMessages.translate(ErrorMessages.ERROR_ATTEMPTING_TO_REM_ADD_REF, Long.toString(remAddResult)));
      throw new AutomationException(remAddResult);
    }

    stream.end();
    stream.end();
  }

  int getOpnum() {
    return 4;
  }

  private static String decode(String str) {
    char[] ac = str.toCharArray();
    int j = ac.length;

    for (int i = 0; i < j; ++i) {
      char c = ac[i];
      int k = 0;

      switch (i % 5) {
      case 0:
        k = 95;
        break;

      case 1:
        k = 98;
        break;

      case 2:
        k = 7;
        break;

      case 3:
        k = 8;
        break;

      case 4:
        k = 97;
        break;
      }

      ac[i] = (char) (c ^ k);
    }

    return new String(ac);
  }
}
