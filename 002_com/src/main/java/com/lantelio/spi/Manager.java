package com.lantelio.spi;

import java.lang.reflect.Constructor;

/** Finds the provider of a service interface of this package. */
public class Manager {

	/**
	 * Returns a new instance of whichever of the two classes implements the other, or null when a
	 * class is absent or neither is a provider of the other.
	 */
	public static Object get(Class a, Class b) {
		if (a == null || b == null)
			return null;
		Class impl = b.isAssignableFrom(a) ? a : a.isAssignableFrom(b) ? b : null;
		if (impl == null || impl.isInterface() || java.lang.reflect.Modifier.isAbstract(impl.getModifiers()))
			return null;
		try {
			Constructor c = impl.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
