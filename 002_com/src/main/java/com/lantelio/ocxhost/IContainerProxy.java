/*
 * Calls a hosting container's members through IDispatch by name. Each IContainer method packs its
 * arguments into Variants, looks up the member's dispatch id, and invokes it as a method. An
 * argument of null is sent as the marker for an omitted optional argument.
 */
package com.lantelio.ocxhost;

import com.lantelio.jintegra.AuthInfo;
import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.Variant;

import java.io.IOException;

/** The client proxy of a container object: its members called through IDispatch by their names. */
public class IContainerProxy extends Dispatch implements IContainer {
	static final String IID_IDISPATCH = "00020400-0000-0000-C000-000000000046";

	public IContainerProxy(String clsid, String host, AuthInfo authInfo) throws IOException {
		super(clsid, IID_IDISPATCH, host, authInfo);
	}

	public IContainerProxy(Object obj) throws IOException {
		super(obj, IID_IDISPATCH);
	}

	private static Variant[] args(Object[] values) {
		Variant[] args = new Variant[values.length];
		for (int i = 0; i < values.length; i++) {
			// A null argument becomes VT_ERROR 0x80020004, the omitted argument; any other value
			// is given VT_VARIANT, so its type is taken from the value.
			args[i] = values[i] == null ? new Variant("p" + i, 10, 0x80020004L) : new Variant("p" + i, 12, values[i]);
		}
		return args;
	}

	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
		// Invoke flag 2 means a property get and flag 1 means a method call; here, a rhs value is
		// passed as an argument of the get.
		return invoke(name, getDispatchIdOfName(name), 2, new Variant[0]).getVARIANT();
	}

	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
		return invoke(name, getDispatchIdOfName(name), 2, args(new Object[] {rhs})).getVARIANT();
	}

	public Object invokeMethodByName(String name, Object[] values) throws NoSuchMethodException, IOException, AutomationException {
		int id;
		try {
			id = getDispatchIdOfName(name);
		} catch (NoSuchFieldException e) {
			throw new NoSuchMethodException(name);
		}
		return invoke(name, id, 1, args(values)).getVARIANT();
	}

	private Object call(String name, Object[] values) throws IOException {
		try {
			return invokeMethodByName(name, values);
		} catch (NoSuchMethodException e) {
			// An unknown member becomes an AutomationException carrying the member name, so
			// IContainer methods only need to declare IOException and AutomationException.
			throw new AutomationException(0x80020003L, name, e.toString());
		}
	}

	public Object create(String classType) throws IOException, AutomationException {
		return call("create", new Object[] {classType});
	}

	public void setVisible(boolean isVisible) throws IOException, AutomationException {
		call("setVisible", new Object[] {Boolean.valueOf(isVisible)});
	}

	public void move(int x, int y, int w, int h) throws IOException, AutomationException {
		call("move", new Object[] {new Integer(x), new Integer(y), new Integer(w), new Integer(h)});
	}

	public IContainer newContainer() throws IOException, AutomationException {
		Object c = call("newContainer", new Object[0]);
		// The container returned by the call is wrapped in a new proxy of this class, and null
		// stays null.
		return c == null ? null : new IContainerProxy(c);
	}
}
