/*
 * Carries two lists of long ids, one to add and one to delete, tagged with a set id and a sequence
 * number. writeBody serialises both lists as the request, each with its count and a referent id.
 * read parses that same layout back, rebuilding add and del. readBody parses a reply holding
 * setId, a backoff factor and a status, and writeResponse writes a reply of that shape with the
 * backoff field fixed at zero.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class ConnectionChanges extends Rpc {
  
  /**
   * Elements must be Long, since writeBody casts each one. Any other type throws
   * ClassCastException.
   */
  Vector add;

  Vector del;

  long setId;

  int backoffFactor;

  long status;

  int sequenceNumber;

  public Vector getAdd() {
    return add;
  }

  public Vector getDel() {
    return del;
  }

  long getSetId() {
    return setId;
  }

  void setSetId(long value) {
    setId = value;
  }

  /**
   * Keeps the caller's vectors as given rather than copying them, so later changes to them show up
   * in what writeBody writes.
   */
  ConnectionChanges(Vector add, Vector del, long setId, int sequenceNumber) {
    this.add = add;
    this.del = del;
    this.setId = setId;
    this.sequenceNumber = sequenceNumber;
  }

  ConnectionChanges() {
    add = new Vector();
    del = new Vector();
  }

  String getOperationName() {
    return decode("");
  }

  void read(RpcReader reader) throws IOException {
    reader.setMode(true);
    reader.begin(decode(""));
    // Fresh vectors mean that reading twice does not append to the lists from an earlier read.
    add = new Vector();
    del = new Vector();
    setId = reader.readHyper(decode(""), decode(""));
    sequenceNumber = reader.readShort(decode(""), decode(""));
    // These counts drive the loops below. A count of zero or less leaves the matching list empty.
    int nadd = reader.readShort(decode(""), decode(""));
    int ndel = reader.readShort(decode(""), decode(""));
    reader.readLong(decode(""), decode(""));
    reader.readLong(decode(""), decode(""));
    reader.begin(decode(""));

    for (int i = 0; i < nadd; ++i) {
      long l = reader.readHyper(decode(""), decode(""));
      add.addElement(new Long(l));
    }

    reader.end();
    reader.readLong(decode(""), decode(""));
    reader.readLong(decode(""), decode(""));
    reader.begin(decode(""));
    reader.begin(decode(""));

    for (int i = 0; i < ndel; ++i) {
      long l = reader.readHyper(decode(""), decode(""));
      del.addElement(new Long(l));
    }

    reader.end();
    reader.end();
  }

  void writeBody(RpcWriter writer) throws IOException {
    writer.begin(decode(""));
    writer.writeHyper(setId, decode(""), decode(""));
    writer.writeShort(sequenceNumber, decode(""), decode(""));
    writer.writeShort(add.size(), decode(""), decode(""));
    writer.writeShort(del.size(), decode(""), decode(""));
    // Each list goes out as a referent id, its size, and then its elements inside a begin/end
    // group. read consumes that order, and the delete list there sits inside one extra group.
    writer.writeLong(writer.nextReferentId(), decode(""), decode(""));
    writer.writeLong(add.size(), decode(""), decode(""));
    writer.begin(decode(""));
    Enumeration e = add.elements();

    while (e.hasMoreElements()) {
      long l = ((Long) e.nextElement()).longValue();
      writer.writeHyper(l, decode(""), decode(""));
    }

    writer.end();
    writer.writeLong(writer.nextReferentId(), decode(""), decode(""));
    writer.writeLong(del.size(), decode(""), decode(""));
    writer.begin(decode(""));
    e = del.elements();

    while (e.hasMoreElements()) {
      long l = ((Long) e.nextElement()).longValue();
      writer.writeHyper(l, decode(""), decode(""));
    }

    writer.end();
    writer.end();
  }

  /**
   * Only stores setId, backoffFactor and status; nothing here checks the status value.
   */
  void readBody(RpcReader reader) throws IOException {
    reader.begin(decode(""));
    setId = reader.readHyper(decode(""), decode(""));
    backoffFactor = reader.readShort(decode(""), decode(""));
    status = reader.readLong(decode(""), decode(""));
    reader.end();
  }

  void writeResponse(RpcWriter writer, long status) throws IOException {
    writer.begin(decode(""));
    writer.writeHyper(setId, decode(""), decode(""));
    // The backoff field is always written as zero, whatever backoffFactor holds.
    writer.writeShort(0, decode(""), decode(""));
    writer.writeLong(status, decode(""), decode(""));
    writer.end();
  }

  int getOpnum() {
    return 2;
  }

  private static String decode(String str) {
    char[] ac = str.toCharArray();
    int j = ac.length;

    for (int i = 0; i < j; ++i) {
      char c = ac[i];
      int k = 0;

      switch (i % 5) {
      case 0:
        k = 58;
        break;

      case 1:
        k = 62;
        break;

      case 2:
        k = 88;
        break;

      case 3:
        k = 70;
        break;

      case 4:
        k = 48;
        break;
      }

      ac[i] = (char) (c ^ k);
    }

    return new String(ac);
  }
}
