/*
 * Queries a remote object for its connection point container interface and hands out one
 * ConnectionPoint wrapper per interface id. Wrappers are cached in a Hashtable, so each id is
 * looked up remotely only once per container. release gives up the container reference and then
 * each cached connection point. finalize only logs and drops the references, without any remote
 * release.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Client-side wrapper for a remote IConnectionPointContainer.
 */
class ConnectionPointContainer {


  /**
   * Set by queryInterface in the constructor and set to null by release.
   */
  private StdObjRef stdObjRef;
  /**
   * Maps an interface Uuid to its ConnectionPoint wrapper; entries are added only by
   * getConnectionPoint.
   */
  private Hashtable connectionPoints = new Hashtable();

 /**
   * Finalizer called by the Garbage Collector - used to log destruction
   */
   protected void finalize() throws Throwable {
       // Logs at debug level and clears the fields; no remote reference is released here.
       Log.log(Log.LEVEL_DEBUG, unscramble(""));
       super.finalize();
       stdObjRef = null;
       if (connectionPoints != null) {
         connectionPoints.clear();
         connectionPoints = null;
       }
   }

  /**
   * Releases this container and all cached connection points.
   */
  public void release(AuthInfo authInfo) {
    // The container reference is released first, then every cached point, all with the same
    // authInfo.
    stdObjRef.release(authInfo);
    stdObjRef = null;

		Enumeration enumCP = connectionPoints.elements(); 
		ConnectionPoint connectionPoint = null;
		while (enumCP.hasMoreElements()) {
			connectionPoint = (ConnectionPoint)enumCP.nextElement();
			connectionPoint.release(authInfo);
		}
    // Both fields are null afterwards, so release must be the last call made on this container.
    connectionPoints.clear();
    connectionPoints = null;
  }

  /**
   * Creates a new ConnectionPointContainer object
   *
   * @param   unmarshalledRef  the reference to query for IConnectionPointContainer
   * @param   authInfo         the authentication information
   */
  ConnectionPointContainer(StdObjRef unmarshalledRef, AuthInfo authInfo) throws IOException {
    // A null result means the remote object lacks the interface; this is reported as a
    // ClassCastException, like a failed cast.
    stdObjRef = unmarshalledRef.queryInterface(WellKnownUuids.IID_ICONNECTION_POINT_CONTAINER, authInfo);
    if (stdObjRef == null)
      throw new ClassCastException(ErrorMessages.REMOTE_COM_OBJECT_NOT_SUPPORT_ICONNECTION_POINT_CONTAINER);
  }

  /**
   * Returns the cached connection point for the given interface, looking it up remotely if needed.
   */
  ConnectionPoint getConnectionPoint(Uuid uuid, AuthInfo authInfo) throws IOException {

    // A cache hit returns the same instance with no remote call.
    ConnectionPoint connectionPoint = (ConnectionPoint) connectionPoints.get(uuid);
    if (connectionPoint != null)
      return connectionPoint;

    FindConnectionPoint findConnectionPoint = new FindConnectionPoint(uuid);
    // The request carries the wanted id and, once invoke returns, yields the connection point
    // reference.
    this.stdObjRef.invoke(findConnectionPoint, WellKnownUuids.IID_ICONNECTION_POINT_CONTAINER, authInfo);
    StdObjRef connectionPointRef = findConnectionPoint.getConnectionPoint();

    connectionPoint = new ConnectionPoint(connectionPointRef);
    // The wrapper is cached only after invoke succeeds; an IOException leaves the cache unchanged.
    connectionPoints.put(uuid, connectionPoint);
    return connectionPoint;
  }


   /**
    * Same positional XOR scheme as the other classes, with its own five keys.
    */
   private static String unscramble(String val) {
       char[] chars = val.toCharArray();
       for (int i = 0, len = chars.length; i < len; i++) {
           char ch = chars[i];
           int key = 0;
           switch (i % 5) {
               case 0:
                   key = 0x4D; // 77
                   break;
               case 1:
                   key = 0x42; // 66
                   break;
               case 2:
                   key = 0x3C; // 60
                   break;
               case 3:
                   key = 0x2C; // 44
                   break;
               case 4:
                   key = 0x55; // 85
                   break;
           }
           ch = (char) (ch ^ key);
           chars[i] = ch;
       }
       return new String(chars);
   }

}
