package com.lantelio.ocxhost;

import com.lantelio.jintegra.AuthInfo;
import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Cleaner;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

public class Container implements RemoteObjRef, IContainer {

	private static final String EMPTY_STRING = "";

	/**
	 * Returns the decoded version string.
	 */
	protected String getJintegraVersion() {
		return decode("");
	}

	/**
	 * Returns the proxy for this class as an IContainer
	 */
	public IContainer getAsIContainer() {
		return proxy;
	}

	/**
	 * The proxy that all calls are forwarded to
	 */
	private IContainerProxy proxy = null;

	/**
	 * Forwards to the equals method of the proxy for this class. Returns false
	 * when there is no proxy.
	 */
	public boolean equals(Object o) {
		if (proxy == null) {
			return false;
		}
		return proxy.equals(o);
	}

	// ---
	// Static factory methods
	// ---

	/**
	 * Provides access to a running instance of the Container object.
	 */
	public static Container getActiveObject() throws AutomationException, IOException {
		Dispatch disp = Dispatch.getActiveObject(decode(""));
		return new Container(disp);
	}

	/**
	 * Provides access to a running object identified by the given moniker.
	 */
	public static Container bindUsingMoniker(String moniker) throws AutomationException, IOException {
		Dispatch disp = Dispatch.bindUsingMoniker(moniker);
		return new Container(disp);
	}

	/**
	 * Returns the com.lantelio.jintegra.Dispatch object for this instance.
	 */
	public Dispatch getJintegraDispatch() {
		return proxy;
	}

	/**
	 * Creates a new instance of the Container object using the registered
	 * server.
	 */
	public Container() throws IOException, UnknownHostException {
		this(decode(""), null);
	}

	/**
	 * Creates a new instance of the Container object on the given host.
	 */
	public Container(String progID) throws IOException, UnknownHostException {
		this(progID, null);
	}

	/**
	 * Creates a new instance of the Container object using the registered
	 * server and the given authentication.
	 */
	public Container(AuthInfo authInfo) throws IOException, UnknownHostException {
		this(decode(""), authInfo);
	}

	/**
	 * Creates a new instance of the Container object on the given host,
	 * specifying the user authentication authInfo.
	 */
	public Container(String progID, AuthInfo authInfo) throws IOException, UnknownHostException {
		proxy = new IContainerProxy(decode(""), progID, authInfo);
	}

	/**
	 * Creates a new instance of the Container object wrapping the Java object
	 * obj.
	 */
	public Container(Object obj) throws IOException {
		proxy = new IContainerProxy(obj);
	}

	// ---
	// Cleanup/Finalization methods
	// ---

	/**
	 * Releases the proxy for this object. The object should not be used after
	 * calling release().
	 */
	public void release() {
		Cleaner.release(proxy);
	}

	// ---
	// Methods forwarded to the proxy
	// ---

	/**
	 * Gets a property specified by name.
	 */
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
		try {
			return proxy.getPropertyByName(name);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} catch (NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Gets a property specified by name and with a single argument.
	 */
	public Object getPropertyByName(String name, Object arg) throws NoSuchFieldException, IOException, AutomationException {
		try {
			return proxy.getPropertyByName(name, arg);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} catch (NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Invokes a method specified by name, with a list of arguments.
	 */
	public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, IOException, AutomationException {
		return proxy.invokeMethodByName(name, args);
	}

	/**
	 * Forwards to the create method of the proxy.
	 */
	public Object create(String classType) throws IOException, AutomationException {
		try {
			return proxy.create(classType);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Forwards to the setVisible method of the proxy.
	 */
	public void setVisible(boolean isVisible) throws IOException, AutomationException {
		try {
			proxy.setVisible(isVisible);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Forwards to the move method of the proxy.
	 */
	public void move(int x, int y, int w, int h) throws IOException, AutomationException {
		try {
			proxy.move(x, y, w, h);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Forwards to the newContainer method of the proxy.
	 */
	public IContainer newContainer() throws IOException, AutomationException {
		try {
			return proxy.newContainer();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	private static String decode(String encoded) {
		int[] masks = { 0x3d, 0x21, 0x19, 0x30, 0x79 };
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; ++i)
			chars[i] ^= masks[i % 5];
		return new String(chars);
	}

}
