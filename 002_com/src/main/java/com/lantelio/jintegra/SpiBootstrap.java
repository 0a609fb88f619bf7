/*
 * Starts the runtime's transport once. initialize obtains a PDUManager from the configured
 * provider classes or falls back to PDUManagerImpl. It binds that manager to the port, records its
 * local host names and port, and registers a SpiBootstrap as connection handler. Each new
 * connection then gets a ServerConnection built from those stored values.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.ConnectionHandler;
import com.lantelio.spi.Manager;
import com.lantelio.spi.PDUFeedable;
import com.lantelio.spi.PDUManager;

import java.io.OutputStream;
import java.net.InetAddress;

class SpiBootstrap implements ConnectionHandler {

	private static String[] localHosts;

	private static int localPort;

	/** one binding string per local host name */
	private static String[] stringBindings;

	static boolean initialized = false;

	static Class pduManagerClass;

	static Class connectionHandlerClass;

	SpiBootstrap() {
	}

	public static void setLocalHosts(String[] localHosts) {
		SpiBootstrap.localHosts = localHosts;
	}

	public static void setLocalPort(int localPort) {
		SpiBootstrap.localPort = localPort;
	}

	public static String[] getLocalHosts() {
		return localHosts;
	}

	public static int getLocalPort() {
		return localPort;
	}

	public static String[] getStringBindings() {
		return stringBindings;
	}

	/**
	 * Called once per accepted connection, and it reads the static fields at that moment, so later
	 * setLocalHosts or setLocalPort calls affect only connections made afterward.
	 */
	public PDUFeedable newConnection(OutputStream writeStream, InetAddress remoteAddress, int remotePort) {
		return new ServerConnection(writeStream, localHosts, localPort, remoteAddress, remotePort);
	}

	static synchronized void initialize(int port) {
		if (initialized) return;
		// Set before the work below, so a call that fails part-way is not retried by later calls.
		initialized = true;
		PDUManager manager = (PDUManager) Manager.get(pduManagerClass == null ? (pduManagerClass = loadClass(""))
				: pduManagerClass, connectionHandlerClass == null ? (connectionHandlerClass = loadClass("")) : connectionHandlerClass);

		if (manager == null) manager = new PDUManagerImpl(); // no provider named: the runtime's own transport
		manager.init(port);
		localHosts = manager.getLocalHostNames();

		localPort = manager.getLocalPort();
		manager.registerConnectionHandler(new SpiBootstrap());

		stringBindings = new String[localHosts.length];
		// Each binding has the form host[port]: host alpha on port 135 gives alpha[135].
		for (int i = 0; i < localHosts.length; i++)
			stringBindings[i] = localHosts[i] + "[" + localPort + "]";

		BindingsInitializer.initialize();
	}

	static Class loadClass(String className) {
		if (className.length() == 0) return null; // an empty name means no such class
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error, so callers of initialize need no checked-exception handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
