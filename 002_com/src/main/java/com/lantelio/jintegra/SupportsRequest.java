/*
 * Sends an interface id after the header and reads back one result code, recording success when it
 * is zero. getSuccess returns false until readBody has run, and also for any nonzero result. A
 * caller therefore cannot tell a failed check from one that was never made.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class SupportsRequest extends Rpc {
 
  Uuid iid;

  boolean success;

  boolean getSuccess() {
    return success;
  }

  SupportsRequest(Uuid iid) {
    this.iid = iid;
  }

  String getOperationName() {
    return decode("");
  }

  void writeBody(RpcWriter stream) throws IOException {
    stream.begin(decode(""));
    writeHeader(stream);
    stream.writeUuid(iid, decode(""));
    stream.end();
  }

  void readBody(RpcReader stream) throws IOException {
    stream.begin(decode(""));
    readResponseHeader(stream);
    long result = stream.readLong(decode(""), decode(""));
    // A code of 0 gives true, and any other value, such as 1 or a negative code, gives false.
    success = (result == 0);
    stream.end();
  }

  int getOpnum() {
    return 3;
  }

  private static String decode(String str) {
    char[] ac = str.toCharArray();
    int j = ac.length;

    for (int i = 0; i < j; ++i) {
      char c = ac[i];
      int k = 0;

      switch (i % 5) {
      case 0:
        k = 46;
        break;

      case 1:
        k = 103;
        break;

      case 2:
        k = 38;
        break;

      case 3:
        k = 125;
        break;

      case 4:
        k = 59;
        break;
      }

      ac[i] = (char) (c ^ k);
    }

    return new String(ac);
  }
}
