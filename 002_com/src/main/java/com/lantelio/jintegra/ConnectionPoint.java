/*
 * Wraps a remote connection point so that event listeners can be subscribed and unsubscribed, and
 * so that its current connections can be enumerated. Each operation builds a request object
 * (Advise, UnAdvise or EnumConnectionPointsResponse) and sends it through the shared stdObjRef on
 * the connection point interface id. It then reads the result back from that same object. advise
 * and unadvise also attach or clear the caller's dispatch base on the listener's proxy, and the
 * cookie that advise returns is what unadvise later needs.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class ConnectionPoint {

  /**
   * Reference given at construction; every request and the release below go through it.
   */
  private StdObjRef stdObjRef;

  /**
   * Releases the underlying connection point reference.
   */
  void release(AuthInfo authInfo) {
     stdObjRef.release(authInfo);
  }

  /**
   * Creates a new ConnectionPoint object
   *
   * @param   unmarshalledRef  the reference to the remote connection point
   */
  ConnectionPoint(StdObjRef unmarshalledRef) throws IOException {
    stdObjRef = unmarshalledRef;
  }

  Long advise(Object eventListener, Object dispBase, AuthInfo authInfo) throws IOException {
    // After invoke returns, this request holds the cookie, the result code and the object
    // reference under which the listener was exported.
    Advise advise = new Advise(eventListener);
    stdObjRef.invoke(advise, WellKnownUuids.IID_ICONNECTION_POINT, authInfo);
    Log.log(Log.LEVEL_DEBUG, unscramble("") + advise.getCookie() + unscramble("") + advise.result);
    ObjectProxy eventListenerProxy = null;
    // In native mode the proxy comes from the NativeObjRef itself; otherwise the local object
    // behind the reference is looked up in ExportTable.
    if (Dispatch.isNativeMode()) {
      NativeObjRef nativeObjRef = (NativeObjRef) advise.getObjRef();
      eventListenerProxy = nativeObjRef.getObjectProxy();
    }
    else
      eventListenerProxy = ExportTable.getProxy(advise.getObjRef().getLocalObject());
    // A missing proxy is only logged: the subscription stays in place and the cookie is still
    // returned.
    if (eventListenerProxy == null) {
      Log.logInfo(ErrorMessages.translate(ErrorMessages.CANNOT_FIND_OBJECT_PROXY, advise.getObjRef()));
    }
    else
      eventListenerProxy.setDispBase(dispBase);

    // The caller must keep this boxed cookie and pass it to unadvise to cancel the subscription.
    return new Long(advise.getCookie());
  }

  void unadvise(Long cookie, Object eventListener, AuthInfo authInfo) throws IOException {
    ObjectProxy eventListenerProxy = null;
    // Same two-way proxy lookup as advise, but it starts from the listener object rather than from
    // an object reference.
    if (Dispatch.isNativeMode()) {
      eventListenerProxy = NativeObjectProxy.proxyFor(eventListener);
    }
    else
      eventListenerProxy = ExportTable.getProxy(eventListener);
    // For an unknown listener nothing is sent, so the remote subscription for that cookie remains.
    if (eventListenerProxy == null) {
      Log.logInfo(ErrorMessages.translate(ErrorMessages.ATTEMPT_TO_UNSUBSCRIBE_FROM_UNKNOWN_LISTENER, eventListener));
      return;
    }
    UnAdvise unAdvise = new UnAdvise(cookie);
    this.stdObjRef.invoke(unAdvise, WellKnownUuids.IID_ICONNECTION_POINT, authInfo);
    // The dispatch base is cleared only after invoke returns; if invoke throws IOException, the
    // proxy keeps it.
    eventListenerProxy.setDispBase(null);
  }


  /**
   * Enumerates the connections to this connection point
   *
   * @param   authInfo   the authentication information
   * @return             the connection enumerator
   */
  EnumConnections enumConnections(AuthInfo authInfo) throws IOException {
    EnumConnectionPointsResponse response = new EnumConnectionPointsResponse();
    // invoke fills the response, whose reference becomes the enumerator; the enumerator reuses the
    // same authInfo.
    this.stdObjRef.invoke(response, WellKnownUuids.IID_ICONNECTION_POINT, authInfo);
    return new EnumConnections(response.getRef(), authInfo);
  }


   /**
    * XORs each char with a key chosen by its index modulo 5, so indexes 0 and 5 share the first
    * key and index 7 uses the third; applying it twice gives back the input.
    */
   private static String unscramble(String val) {
       char[] chars = val.toCharArray();
       for (int i = 0, len = chars.length; i < len; i++) {
           char ch = chars[i];
           int key = 0;
           switch (i % 5) {
               case 0:
                   key = 0x5E; // 94
                   break;
               case 1:
                   key = 0x3B; // 59
                   break;
               case 2:
                   key = 0x0D; // 13
                   break;
               case 3:
                   key = 0x63; // 99
                   break;
               case 4:
                   key = 0x64; // 100
                   break;
           }
           ch = (char) (ch ^ key);
           chars[i] = ch;
       }
       return new String(chars);
   }

}
