package com.lantelio.jintegra;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The server side of an exported Java object: its members reached by name and
 * DISPID through reflection (IDispatch), its described interfaces, and the event
 * sinks its add/remove listener methods take.
 */
class ObjectProxy {
	Object targetObject;
	Object key;
	long releaseDelay;
	// -1: no expiry, 0: none pending, else the time the last reference goes
	long countZeroTime;
	Hashtable sinksByIid = new Hashtable();

	private String[] names;
	private final Hashtable intermediaries = new Hashtable();
	private Object dispBase;

	ObjectProxy(Object targetObject, Object key) {
		this.targetObject = targetObject;
		this.key = key;
	}

	Object getContext() {
		return key;
	}

	Object getThreadContext() {
		return key;
	}

	/** The object that events from this (listener) proxy are reported as coming from. */
	void setDispBase(Object source) {
		dispBase = source;
	}

	/** The last reference has been kept past its delay: let it go. */
	void expireCount() {
		if (this instanceof BridgeObjectProxy) {
			((BridgeObjectProxy) this).releaseRefs(1);
		}
	}

	void addIntermediary(Uuid iid, Collectionable c) {
		intermediaries.put(iid, c);
	}

	/** Loads the Java class that describes iid, if a registered description names one. */
	void loadInterface(Uuid iid) {
		InterfaceDesc d = InterfaceDesc.lookup(iid);
		if (d != null && d.javaClass != null) {
			try {
				Class.forName(d.javaClass.getName(), true, d.javaClass.getClassLoader());
			} catch (ClassNotFoundException e) {
				Log.logInfo("" + e);
			}
		}
	}

	// ---- IDispatch by reflection: a member that a DISPID_n_GET_NAME, DISPID_n_PUT_NAME or DISPID_n_NAME
	// constant of the target's class names (the labels the described interfaces carry) keeps the id n;
	// the other sorted upper-case member and property names take the free DISPIDs from 1 on

	private synchronized String[] names() {
		if (names == null) {
			TreeSet set = new TreeSet();
			Method[] methods = targetObject.getClass().getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getDeclaringClass() == Object.class) {
					continue;
				}
				String n = methods[i].getName();
				set.add(n.toUpperCase());
				String p = propertyName(methods[i]);
				if (p != null) {
					set.add(p.toUpperCase());
				}
			}
			Vector slots = new Vector();
			Field[] fields = targetObject.getClass().getFields();
			for (int i = 0; i < fields.length; i++) {
				String[] parts = fields[i].getName().split("_");
				if (parts.length < 3 || !parts[0].equals("DISPID") || fields[i].getType() != String.class
						|| !Modifier.isStatic(fields[i].getModifiers())) {
					continue;
				}
				try {
					int id = Integer.parseInt(parts[1]);
					String member = (String) fields[i].get(null);
					member = (parts.length == 4 ? member.replaceFirst("^(get|set|is)", "") : member).toUpperCase();
					if (slots.size() < id) {
						slots.setSize(id);
					}
					slots.set(id - 1, member);
					set.remove(member);
				} catch (Exception e) {
					// not a label
				}
			}
			Iterator rest = set.iterator();
			for (int i = 0; rest.hasNext(); i++) {
				if (i == slots.size()) {
					slots.add(rest.next());
				} else if (slots.get(i) == null) {
					slots.set(i, rest.next());
				}
			}
			names = (String[]) slots.toArray(new String[slots.size()]);
		}
		return names;
	}

	private static String propertyName(Method m) {
		String n = m.getName();
		int args = m.getParameterTypes().length;
		if ((n.startsWith("get") && args == 0 || n.startsWith("set") && args == 1) && n.length() > 3) {
			return n.substring(3);
		}
		if (n.startsWith("is") && args == 0 && n.length() > 2) {
			return n.substring(2);
		}
		return null;
	}

	/** The DISPID of an upper-case name, or -1. */
	int getIdOfName(String upperCaseName) {
		String[] n = names();
		for (int i = 0; i < n.length; i++) {
			if (upperCaseName.equals(n[i])) {
				return i + 1;
			}
		}
		return -1;
	}

	/** Calls the member dispid: wFlags 1 method, 2 property get, 4 property put. */
	Variant performIDispatchInvoke(int dispid, long wFlags, Variant[] args) throws AutomationException {
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			Object v = args[i] == null ? null : args[i].getVARIANT();
			// an omitted optional argument
			if (args[i] != null && args[i].getVT() == 10 && v != null && ((Number) v).longValue() == AutomationException.ERR_80020004) {
				v = null;
			}
			values[i] = v;
		}
		Object result;
		if (dispid == -4) {
			result = newEnum();
		} else {
			String[] n = names();
			if (dispid < 1 || dispid > n.length || n[dispid - 1] == null) {
				throw new AutomationException(0x80020003L);
			}
			String name = n[dispid - 1];
			Method m = null;
			Object[] callArgs = values;
			if ((wFlags & 2) != 0) {
				m = find("GET" + name, values);
				if (m == null) {
					m = find("IS" + name, values);
				}
			}
			if (m == null && (wFlags & 12) != 0 && values.length == 1) {
				m = find("SET" + name, values);
			}
			if (m == null) {
				m = find(name, values);
			}
			if (m == null) {
				throw new AutomationException(0x8002000EL);
			}
			result = call(m, convert(m.getParameterTypes(), callArgs));
			if (m.getReturnType() == void.class) {
				return null;
			}
		}
		return new Variant("", 12, result);
	}

	private Object newEnum() throws AutomationException {
		if (targetObject instanceof Enumeration) {
			return new EnumerationWrapper((Enumeration) targetObject);
		}
		if (targetObject instanceof Vector) {
			return new EnumerationWrapper(((Vector) targetObject).elements());
		}
		throw new AutomationException(0x80020003L);
	}

	private Method find(String upperName, Object[] values) {
		Method[] methods = targetObject.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Class[] types = methods[i].getParameterTypes();
			if (methods[i].getName().toUpperCase().equals(upperName) && types.length == values.length
					&& convert(types, values) != null) {
				return methods[i];
			}
		}
		return null;
	}

	/** The values as the parameter types take them, or null if one doesn't fit. */
	private static Object[] convert(Class[] types, Object[] values) {
		Object[] out = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			Object v = values[i];
			Class t = types[i];
			if (v instanceof Number && t.isPrimitive() && t != boolean.class && t != char.class) {
				Number n = (Number) v;
				v = t == int.class ? (Object) new Integer(n.intValue()) : t == double.class ? (Object) new Double(n.doubleValue())
						: t == long.class ? (Object) new Long(n.longValue()) : t == short.class ? (Object) new Short(n.shortValue())
						: t == float.class ? (Object) new Float(n.floatValue()) : (Object) new Byte(n.byteValue());
			} else if (v == null ? t.isPrimitive() : !(t.isPrimitive() ? isBox(t, v) : t.isInstance(v))) {
				return null;
			}
			out[i] = v;
		}
		return out;
	}

	private static boolean isBox(Class t, Object v) {
		return t == boolean.class && v instanceof Boolean || t == char.class && v instanceof Character;
	}

	private Object call(Method m, Object[] args) throws AutomationException {
		try {
			if (!Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
				m.setAccessible(true);
			}
			return m.invoke(targetObject, args);
		} catch (InvocationTargetException e) {
			throw AutomationException.wrap(e);
		} catch (Exception e) {
			throw AutomationException.wrap(e);
		}
	}

	/** Calls member methodId of a described interface on the target, by the member's name. */
	Object invokeMember(InterfaceDesc desc, int methodId, Object[] args) throws AutomationException {
		MemberDesc member = desc.getMember(methodId);
		Object target = intermediaries.containsKey(desc.iid) ? intermediaries.get(desc.iid) : targetObject;
		Method m = member.method;
		if (m == null) {
			Method[] methods = target.getClass().getMethods();
			for (int i = 0; i < methods.length && m == null; i++) {
				if (methods[i].getName().equals(member.name) && methods[i].getParameterTypes().length == args.length) {
					m = methods[i];
				}
			}
		}
		if (m == null) {
			throw new AutomationException(0x80020003L);
		}
		try {
			m.setAccessible(true);
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw AutomationException.wrap(e);
		} catch (Exception e) {
			throw AutomationException.wrap(e);
		}
	}

	// ---- event sinks: the class registered for an event IID, and the target's add/remove methods for it

	/** The name of the proxy class described for the event interface iid, or null. */
	String getSinkName(Uuid iid) {
		loadInterface(iid);
		InterfaceDesc d = InterfaceDesc.lookup(iid);
		return d == null || d.javaClass == null ? null : d.javaClass.getName();
	}

	Class findSinkClass(String name) {
		if (name == null) {
			return null;
		}
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The listener interfaces a sink proxy class implements. */
	Class[] describeSink(Class sinkClass) {
		return sinkClass == null ? new Class[0] : sinkClass.getInterfaces();
	}

	/** The target's method that adds a listener of one of these interfaces. */
	Method findBeginMethod(String sinkName, Class[] listenerTypes) {
		Method[] methods = targetObject.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Class[] p = methods[i].getParameterTypes();
			if (methods[i].getName().startsWith("add") && p.length == 1) {
				for (int k = 0; k < listenerTypes.length; k++) {
					if (p[0] == listenerTypes[k]) {
						return methods[i];
					}
				}
			}
		}
		return null;
	}

	/** The remove method that matches an add method. */
	Method findEndMethod(Method begin) {
		if (begin == null) {
			return null;
		}
		try {
			return targetObject.getClass().getMethod("remove" + begin.getName().substring(3), begin.getParameterTypes());
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
