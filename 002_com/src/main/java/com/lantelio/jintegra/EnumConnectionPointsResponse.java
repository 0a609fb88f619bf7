/*
 * Sends a request that holds only the header and parses a reply that should carry one object
 * reference, exposed through getRef. A zero referent id in the reply means no reference came back.
 * In that case the following long is logged as an error code and a RuntimeException ends the read.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class EnumConnectionPointsResponse extends Rpc {
  
  StdObjRef ref;

  StdObjRef getRef() {
    return ref;
  }

  String getOperationName() {
    return decode("");
  }

  void writeBody(RpcWriter stream) throws IOException {
    stream.begin(decode(""));
    writeHeader(stream);
    stream.end();
  }

  void readBody(RpcReader stream) throws IOException {
    stream.begin(decode(""));
    readResponseHeader(stream);
    stream.begin(decode(""));
    long referentId = stream.readLong(decode(""), decode(""));

    if (referentId == 0) {
      long errorCode = 0;

      // If the code cannot be read it is logged as 0, and the same RuntimeException still follows,
      // so the IOException never reaches the caller.
      try {
        errorCode = stream.readLong(decode(""), decode(""));
      } catch (IOException e) {
        // the error code stays 0 when it cannot be read
      }

      Log.logInfo(ErrorMessages.translate(ErrorMessages.NO_PPCP_IN_RESPONSE_TO_ENUM_CONNECTION_POINTS, Long.toString(errorCode)));
      throw new RuntimeException(ErrorMessages.NO_PPCP_IN_RESPONSE);
    }

    // ref is set only on this path, after a nonzero referent id.
    ref = new StdObjRef(false, stream);
    stream.end();
    stream.end();
  }

  int getOpnum() {
    return 7;
  }

  private static String decode(String str) {
    char[] ac = str.toCharArray();
    int j = ac.length;

    for (int i = 0; i < j; ++i) {
      char c = ac[i];
      int k = 0;

      switch (i % 5) {
      case 0:
        k = 28;
        break;

      case 1:
        k = 18;
        break;

      case 2:
        k = 58;
        break;

      case 3:
        k = 78;
        break;

      case 4:
        k = 13;
        break;
      }

      ac[i] = (char) (c ^ k);
    }

    return new String(ac);
  }
}
