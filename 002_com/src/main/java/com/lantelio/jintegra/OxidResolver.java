package com.lantelio.jintegra;

import com.lantelio.spi.Executable;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  OxidResolver is the client-side manager for objects that are exported by 
 *  a remote machine.  It maintains a table of OXID entries and pings the 
 *  remote machine about them at regular intervals.
 */
final class OxidResolver implements Executable {

  // how often execute() is invoked
  private final static int POLL_INTERVAL_MS = 10000;  // every 10 seconds

  private ObjRefBindings address;

  static boolean pollingEnabled = Dispatch.isPollingEnabled();

  // cache of OxidResolvers to ensure at most one per machine
  private static Hashtable resolvers = new Hashtable();

  private Object lock = new Object();

  // table of RemObjectExporters indexed by OXID
  private Hashtable oxidEntries = new Hashtable();

  // highest DCOM version supported by this resolver 
  int versionMajor = 5;
  int versionMinor = 4;

  // set on shutdown
  private static boolean shuttingDown = false;

  // time reference used to decide when ping updates are sent out
  long lastPingTime = 0;
  private static final long PING_PERIOD_MS = 120000;
  // stuff needed for pings
  private Vector pingSet;
  private long pingId = 0;
  private int sequenceNumber;

  ObjRefBindings getAddress() {
    return address;
  }

  public String toString() {
    return ErrorMessages.translate(ErrorMessages.REM_OXID_RESOLVER_TO_STRING, address);
  }
  
  /**
   *  Constructs an OxidResolver for the given host
   */
  private OxidResolver(ObjRefBindings addresses) {
    Log.log(Log.LEVEL_DEBUG, decodeString("")+ addresses);
    this.address = addresses;
  }

  /**
   *  Writes debugging information about all OxidResolvers to the given stream.
   */
  static void dump(PrintStream p) {
    p.println(decodeString("")+ resolvers.size());
    int index = 0;
    for (Enumeration e = resolvers.elements(); e.hasMoreElements(); ) {
      OxidResolver r = (OxidResolver)e.nextElement();
      p.println(decodeString("")+ index++
	  + decodeString("")+ r.oxidEntries.size());
    }
  }

  /**
   *  Returns an OxidResolver for the given binding.  If an appropriate 
   *  OxidResolver already exists, it is returned.  Otherwise a new 
   *  OxidResolver is created and returned.
   * 
   *  @param  address  the binding to be resolved by the OxidResolver to be 
   *                    returned
   *  @param  info  not used
   *  @return the corresponding OxidResolver
   */
  static synchronized OxidResolver getResolver(
      ObjRefBindings address, AuthInfo info) throws IOException {

    OxidResolver resolver = (OxidResolver)resolvers.get(address);
    if (resolver == null) {
      resolver = new OxidResolver(address);
      if (pollingEnabled) {
	Dispatch.getExecutor().executeRepeatedly(resolver, POLL_INTERVAL_MS);
      }
      resolvers.put(address, resolver);
    }
    return resolver;
  }

  /**
   *  For systems retrieving resolvers based on known host name(s).  
   */
  static synchronized OxidResolver getResolverForHost(String host) throws IOException {
	
	  if (host.indexOf("[")==-1) {
	      try {
	          host = InetAddress.getByName(host).getHostAddress();
	      }
	      catch (Throwable t) {
	      }
	      host = host+"[135]"; // the resolver's port, fixed by DCOM
	  }

	  ObjRefBindings address = new ObjRefBindings();
	  address.addStringBinding(ObjRefBindings.TYPE_NAME, host);
	
	  OxidResolver resolver = (OxidResolver)resolvers.get(address);
	  if (resolver == null) {
	    resolver = new OxidResolver(address);
	    if (pollingEnabled) {
	        Dispatch.getExecutor().executeRepeatedly(resolver, POLL_INTERVAL_MS);
	    }
	    resolvers.put(address, resolver);
	  }
	  return resolver;
  }
  
  /**
   *  Returns the RemObjectExporter with the given OXID.  If there is no 
   *  RemObjectExporter with the given OXID, a new empty one is 
   *  created.
   */
  synchronized RemObjectExporter getOxidEntry(long oxid)
      throws IOException {

    RemObjectExporter oxidEntry =
        (RemObjectExporter)oxidEntries.get(new Long(oxid));
    if (oxidEntry != null) {
      return oxidEntry;
    } else {
      oxidEntry = new RemObjectExporter(oxid, this);
      oxidEntries.put(new Long(oxid), oxidEntry);
      return oxidEntry;
    }
  }

  /**
   *  Removes the RemObjectExporter with the given OXID from our table.
   */
  synchronized void removeOxidEntry(long oxid) {
    RemObjectExporter oxidEntry = (RemObjectExporter)oxidEntries.get(new Long(oxid));
    oxidEntries.remove(new Long(oxid));
    Log.logInfo(decodeString("")+ oxidEntry);
  }


  /**
   *  Sends a ResolveOxid call to the remote OXID resolver.  The IPID 
   *  and ObjRefBindings of the exporter are filled in using the results of 
   *  the call.
   */
  void resolveOxid(RemObjectExporter exporter, AuthInfo info) throws IOException {
    ResolveOxidRequest request = new ResolveOxidRequest(exporter.getExporterId());
    CallContext ctx = CallContext.create(address, 
        WellKnownUuids.IID_IOXID_RESOLVER, info);
    request.invoke(ctx, null, 0, WellKnownUuids.IID_IOXID_RESOLVER);
    exporter.updateEndpoint(request.getIpid(), request.getBindings());
  }

  /**
   *  Returns the RemObjectExporter with the given OXID.  If there is no 
   *  RemObjectExporter with the given OXID, a new empty one is created.
   */
  synchronized RemObjectExporter getOxidEntryWithAddress(
      long oxid, Uuid ipid, ObjRefBindings address) {
    RemObjectExporter oxidEntry =
        (RemObjectExporter)oxidEntries.get(new Long(oxid));
    if (oxidEntry != null) {
      return oxidEntry;
    } else {
      oxidEntry = new RemObjectExporter(oxid, ipid, address);
      oxidEntries.put(new Long(oxid), oxidEntry);
      return oxidEntry;
    }
  }

  /**
   *  Gets the major DCOM version supported by the remote machine.  This 
   *  value is updated by remote activation calls, so it may not currently 
   *  reflect the actual value used. 
   */
  int getVersionMajor() {
    return versionMajor;
  }
  
  /**
   *  Gets the minor DCOM version supported by the remote machine.  This 
   *  value is updated by remote activation calls, so it may not currently 
   *  reflect the actual value used. 
   */
  int getVersionMinor() {
    return versionMinor;
  }
  
  /**
   *  Causes an object of the specified class and interface identifiers to be
   *  activated on the server represented by this OxidResolver.
   *
   *  @param clsid  the CLSID of the object to activate
   *  @param iid  the IID of the interface on the remote object that we will
   *               receive a marshaled objref for
   *  @param info  the authentication information we should try to use when
   *                doing this
   *  @return a STDOBJREF identifying the activated object's interface
   */
  StdObjRef remoteActivate(Uuid clsid, Uuid iid, AuthInfo info)
      throws IOException, AutomationException {

    CallContext ctx = CallContext.create(address, WellKnownUuids.IID_IOXID_RESOLVER, info);

    Log.log(Log.LEVEL_WARN,decodeString("")+ address + decodeString("")+ clsid
            + ""+ iid);

    Activation activation = new Activation(clsid, iid);

    // request minor version 1
    activation.setVersion(versionMajor,1);
    activation.invoke(ctx, null, 0, WellKnownUuids.IID_IREMOTE_ACTIVATION);

    if (activation.versionMinor < versionMinor) {
      versionMinor = activation.versionMinor;
      Log.logInfo(decodeString("")+ versionMinor);
    }

    ObjRefBindings bindings = activation.getRef().getBindings();
    CallContext.fixupBindings(bindings, address);
    OxidResolver resolver = getResolver(bindings, info);
    resolver.address = bindings;
    resolver.versionMajor = versionMajor;
    resolver.versionMinor = versionMinor;
    RemObjectExporter exporter = resolver.getOxidEntry(activation.getOxid());
    exporter.updateEndpoint(activation.getIpid(), activation.getOxidBindings());

    return activation.getRef();
  }

  /**
   *  Shuts down all known OxidResolvers.
   */
  static void shutdownAll() {
    Log.log(Log.LEVEL_DEBUG, decodeString(""));
    shuttingDown = true;
    for (Enumeration e = resolvers.elements(); e.hasMoreElements(); ) {
      OxidResolver resolver = (OxidResolver)e.nextElement();
      resolver.shutdown();
    }
  }

  /**
   *  Shuts down this OxidResolver.
   */
  private void shutdown() {
    shuttingDown = true;
    for (Enumeration e = oxidEntries.elements(); e.hasMoreElements(); ) {
      RemObjectExporter oxidEntry = (RemObjectExporter)e.nextElement();
      oxidEntry.releaseAll();
    }
  }

  /**
   *  Periodically invoked method.  Causes this resolver to pass along any 
   *  batched AddRef or Release requests it has, and to ping into the remote 
   *  OxidResolver.
   */
  public void execute() {
    // flush out releases and addrefs & ping entries
    for (Enumeration e = oxidEntries.elements(); e.hasMoreElements(); ) {
      RemObjectExporter oxidEntry = (RemObjectExporter)e.nextElement();
      oxidEntry.flushBatchedRefs();
    }

    long now = System.currentTimeMillis();
    if (now - lastPingTime >= PING_PERIOD_MS) {
      lastPingTime = now;
      pingAll();
    }
  }


  // Pings the remote resolver.  While pingId is 0 a ConnectionChanges call 
  // establishes the ping set; afterwards changes to the set are sent with 
  // ConnectionChanges and an unchanged set is kept alive with a PingRequest.
  private void pingAll() {

    Vector newPingSet = new Vector();

    for (Enumeration e = oxidEntries.elements(); e.hasMoreElements(); ) {
      RemObjectExporter exporter = (RemObjectExporter)e.nextElement();
      exporter.fillUnseenKeys(newPingSet);
    }

    // no ping set established yet: send the whole set
    if (pingId == 0)	{
      if (newPingSet.size() == 0) {
	      return;
      }

      ConnectionChanges request = 
          new ConnectionChanges(newPingSet, new Vector(), pingId, sequenceNumber++);

      try {
	      Log.log(Log.LEVEL_WARN,"" + this + decodeString("")+ newPingSet);
	      CallContext ctx = CallContext.create(address, 
	          WellKnownUuids.IID_IOXID_RESOLVER, null);
	      request.invoke(ctx, null, 0, WellKnownUuids.IID_IOXID_RESOLVER);
	      if (request.status != 0) {
    	    throw new AutomationException(request.status);
	      }
	      pingSet = newPingSet;
	      pingId = request.getSetId();
	      Log.log(Log.LEVEL_WARN,"" + this + decodeString("")+ pingId);
      } catch (IOException ioe) {
          Log.logInfo(ErrorMessages.translate(ErrorMessages.ERROR_PERFORMING_INITIAL_COMPLEX_PING, this, ioe));
      }
      return;
    }

    // need to construct the addSet/delSet needed for the ping
    Vector addSet = new Vector();
    Vector delSet = new Vector();

    for (Enumeration e = newPingSet.elements(); e.hasMoreElements(); ) {
      Object key = e.nextElement();
      if (!pingSet.contains(key)) {
        addSet.addElement(key);
      }
    }
    for (Enumeration e = pingSet.elements(); e.hasMoreElements(); ) {
      Object key = e.nextElement();
      if (!newPingSet.contains(key)) {
        delSet.addElement(key);
      }
    }

    // if everything is the same, use the simple ping
    if (addSet.size() == 0 && delSet.size() == 0) {
      if (pingSet.size() != 0) {
        Rpc request = new PingRequest(pingId);
        try {
          Log.log(Log.LEVEL_WARN,"" + this + decodeString("")+ pingId);
	      CallContext ctx = CallContext.create(address, 
	          WellKnownUuids.IID_IOXID_RESOLVER, null);
          request.invoke(ctx, null, 0, WellKnownUuids.IID_IOXID_RESOLVER);
        } catch (IOException ioe) {
	      pingId = 0;
          Log.logInfo(ErrorMessages.translate(ErrorMessages.ERROR_PERFORMING_SIMPLE_PING, this, ioe));
        }
      }
      return;
    }

    // do a complex ping
    ConnectionChanges request =
	new ConnectionChanges(addSet, delSet, pingId, sequenceNumber++);

    try {

      for (Enumeration p = addSet.elements(); p.hasMoreElements(); ) {
	    pingSet.addElement(p.nextElement());
      }
      for (Enumeration p = delSet.elements(); p.hasMoreElements(); ) {
	    Object value = p.nextElement();
	    pingSet.removeElement(value);
      }
      Log.log(Log.LEVEL_WARN,"" + this + decodeString("")
	      + pingId + decodeString("")+ addSet 
	      + decodeString("")+ delSet);

      CallContext ctx = CallContext.create(address, WellKnownUuids.IID_IOXID_RESOLVER, null);
      request.invoke(ctx, null, 0, WellKnownUuids.IID_IOXID_RESOLVER);

      if (request.status != 0) {
	    pingId = 0;
	    throw new AutomationException(request.status);
      }
    } catch (IOException ioe) {
	  pingId = 0;
      Log.logInfo(ErrorMessages.translate(ErrorMessages.ERROR_PERFORMING_SUBSEQUENT_COMPLEX_PING, this, ioe));
    }
  }

private static String decodeString(String s) {
	char[] chars = s.toCharArray();
	for (int i = 0, len = chars.length; i < len; i++) {
		switch (i % 5) {
			case 0: 	chars[i] ^= 94; break;
			case 1: 	chars[i] ^= 8; break;
			case 2: 	chars[i] ^= 51; break;
			case 3: 	chars[i] ^= 94; break;
			default : 	chars[i] ^= 2;
		}
	}
	return new String(chars);
}
}
