/*
 * Requests up to count object references and parses a reply that holds an array of them. count is
 * fixed at construction, written in the request, and used again to bound the size accepted from
 * the reply. Each reply element is read as a pair of longs followed later by a full StdObjRef.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class StdObjRefArray extends Rpc {
  
  int count;

  /**
   * Declares IOException even though it only stores the count.
   */
  StdObjRefArray(int count) throws IOException {
    this.count = count;
  }

  String getOperationName() {
    return decode("");
  }

  void writeBody(RpcWriter stream) throws IOException {
    stream.begin(decode(""));
    writeHeader(stream);
    stream.writeLong(count, decode(""), decode(""));
    stream.end();
  }

  void readBody(RpcReader stream) throws IOException {
    stream.begin(decode(""));
    readResponseHeader(stream);
    stream.readLong(decode(""), decode(""));
    stream.readLong(decode(""), decode(""));
    long n = stream.readLong(decode(""), decode(""));

    // Rejects a negative size or one larger than requested. For example, count 4 with a reply size
    // of 5 throws before either array is allocated.
    if (n < 0 || n > count) {
      throw new IOException("Invalid array size: " + n);
    }

    long[] oids = new long[(int) n];
    StdObjRef[] refs = new StdObjRef[(int) n];

    // Reads all id pairs first, keeping the second long of each, and parses the references in a
    // separate pass; the reply must lay them out in that order.
    for (int i = 0; i < n; ++i) {
      stream.readLong(decode(""), decode(""));
      oids[i] = stream.readLong(decode(""), decode(""));
    }

    for (int i = 0; i < n; ++i) {
      refs[i] = new StdObjRef(false, false, stream);
    }

    // Two trailing longs close the reply body and are read without being checked.
    stream.readLong(decode(""), decode(""));
    stream.readLong(decode(""), decode(""));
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
        k = 114;
        break;

      case 1:
        k = 43;
        break;

      case 2:
        k = 74;
        break;

      case 3:
        k = 45;
        break;

      case 4:
        k = 56;
        break;
      }

      ac[i] = (char) (c ^ k);
    }

    return new String(ac);
  }
}
