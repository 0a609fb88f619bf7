/*
 * Builds a request carrying a class id and an interface id, then parses the reply into an oxid,
 * optional bindings, an interface pointer id, a version pair and an object reference. Which
 * request layout writeBody emits depends on a static flag read once from SystemSettings when the
 * class loads. readBody fills the fields the getters return, so getOxid, getIpid, getRef and
 * getOxidBindings give zero or null until a reply has been read. Every label passed to the writer
 * and reader goes through the private decode helper.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class Activation extends Rpc {
  
  private Uuid clsid;

  private Uuid iid;

  private Uuid ipid;

  private long oxid;

  private StdObjRef ref;

  private ObjRefBindings oxidBindings;

  /**
   * Read once at class initialisation, so a later change to the setting does not switch layouts in
   * a running program.
   */
  private static boolean useAlternateActivation = SystemSettings.useAlternateActivation();

  long getOxid() {
    return oxid;
  }

  Uuid getIpid() {
    return ipid;
  }

  StdObjRef getRef() {
    return ref;
  }

  ObjRefBindings getOxidBindings() {
    return oxidBindings;
  }

  Activation(Uuid clsid, Uuid iid) {
    this.clsid = clsid;
    this.iid = iid;
  }

  String getOperationName() {
    return decode("");
  }
	
	/**
	 * Set only by readBody from the reply, where they are also logged.
	 */
	int versionMajor;
	int versionMinor;

  /**
   * Same leading fields as writeBody, but the two pairs of zero longs sit in their own begin/end
   * groups here. Every begin must be closed by an end.
   */
  void writeAlternateBody(RpcWriter stream) throws IOException {
    stream.begin(decode(""));
    writeHeader(stream);
    stream.writeUuid(clsid, decode(""));
    stream.begin(decode(""));
    stream.writeLong(0L, decode(""), decode(""));
    stream.writeLong(0L, decode(""), decode(""));
    stream.end();
    stream.begin(decode(""));
    stream.writeLong(0L, decode(""), decode(""));
    stream.writeLong(0L, decode(""), decode(""));
    stream.end();

    // Here a null result selects level 1, while writeBody selects level 1 only when the result is
    // a NullAuth.
    AuthBase authentication = AuthManager.getAuthentication();
    stream.writeLong(authentication == null ? 1 : authentication.getLevel(), decode(""),
        decode(""));

    stream.writeLong(-1L, decode(""), decode(""));
    stream.writeLong(1L, decode(""), decode(""));
    stream.writeUuid(iid, decode(""));
    stream.writeShort(1, decode(""), decode(""));
    stream.begin(decode(""));
    stream.writeLong(1L, decode(""), decode(""));
    stream.writeShort(7, decode(""), decode(""));
    stream.end();
  }

  void writeBody(RpcWriter stream) throws IOException {
    // Returns right after the alternate layout so the standard layout is not appended to the same
    // stream.
    if (useAlternateActivation) {
      Log.log(Log.LEVEL_DEBUG, decode(""));
      writeAlternateBody(stream);
      return;
    }

    stream.begin(decode(""));
    writeHeader(stream);
    stream.writeUuid(clsid, decode(""));
    stream.writeLong(0L, decode(""), decode(""));
    stream.writeLong(0L, decode(""), decode(""));
    AuthBase authentication = AuthManager.getAuthentication();
    stream.writeLong((authentication instanceof NullAuth) ? 1 : authentication
        .getLevel(), decode(""), decode(""));
    stream.writeLong(0L, decode(""), decode(""));
    stream.writeLong(1L, decode(""), decode(""));
    // Unlike the constant fields around it, this value comes from the writer's referent id
    // sequence.
    stream.writeLong(stream.nextReferentId(), decode(""), decode(""));
    stream.writeLong(1L, decode(""), decode(""));
    
   
    
    
    
    
    
    stream.writeUuid(iid, decode(""));
    stream.writeShort(1, decode(""), decode(""));
    stream.writeLong(1L, decode(""), decode(""));
    stream.writeLong(7L, decode(""), decode(""));
    
    stream.end();
  }

  void readBody(RpcReader stream) throws IOException, AutomationException {
    stream.begin(decode(""));
    readResponseHeader(stream);
    oxid = stream.readHyper(decode(""), decode(""));
    // The labelled block lets a zero pointer skip both the extra long and the bindings parse,
    // leaving oxidBindings null.
    bindings: {
      long bindingsPointer = stream.readLong(decode(""),
          decode(""));

      if (bindingsPointer == 0) {
        break bindings;
      }

      stream.readLong(decode(""), decode(""));

      oxidBindings = new ObjRefBindings(stream);
    }

    ipid = stream.readUuid(decode(""), decode(""));
    stream.readLong(decode(""), decode(""));
    stream.begin(decode(""));
    versionMajor = stream.readShort(decode(""), decode(""));
    versionMinor = stream.readShort(decode(""), decode(""));
     Log.log(Log.LEVEL_DEBUG,decode("")+versionMajor+""+versionMinor);
    stream.end();
    long hresult = stream.readLong(decode(""), decode(""));

    // A nonzero status throws before the object reference is parsed, so ref stays null and the
    // trailing fields stay unread.
    if (hresult != 0) {
      throw new AutomationException(hresult);
    }

    stream.readLong(decode(""), decode(""));
    stream.readLong(decode(""), decode(""));
    // StdObjRef reads itself from the stream, so the longs before and after it must be consumed in
    // exactly this order.
    ref = new StdObjRef(false, stream);
    stream.readLong(decode(""), decode(""));
    stream.readLong(decode(""), decode(""));
    stream.end();
  }

  int getOpnum() {
    return 0;
  }

  /**
   * XORs each character with one of five constants chosen by its index mod 5, so index 7 uses the
   * third constant. Applying it twice restores the input.
   */
  private static String decode(String str) {
    char[] ac = str.toCharArray();
    int j = ac.length;

    for (int i = 0; i < j; ++i) {
      char c = ac[i];
      int k = 0;

      switch (i % 5) {
      case 0:
        k = 25;
        break;

      case 1:
        k = 76;
        break;

      case 2:
        k = 1;
        break;

      case 3:
        k = 72;
        break;

      case 4:
        k = 43;
        break;
      }

      ac[i] = (char) (c ^ k);
    }

    return new String(ac);
  }
}
