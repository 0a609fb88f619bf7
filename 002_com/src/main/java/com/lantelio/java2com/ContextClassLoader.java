/*
 * Looks up, when the class first loads, two methods on threadClass: a getter with no parameters
 * and a setter taking one classLoaderClass argument. The public methods then call these on the
 * current thread. If any lookup throws an Exception, the handles not yet assigned stay null, and
 * the getter and setter wrappers then return null or do nothing. isContextLoaderAvailable is true
 * only when both handles were found.
 */
package com.lantelio.java2com;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflective access to the thread context class loader, where the runtime offers it.
 */
class ContextClassLoader
{
	private static Method contextGetter, contextSetter;
	static Class threadClass;
	static Class classLoaderClass;
	
	static {
		try {						
			// An already set threadClass is reused. Otherwise classForName may throw
			// NoClassDefFoundError, which is an Error and so escapes the catch of Exception below.
			threadClass = 
				threadClass == null ? classForName(decode("")) : threadClass;
			
			contextGetter =
				threadClass.getMethod(decode(""));
			
			// Holds the parameter types for the one-argument setter lookup.
			Class [] classes = new Class [1];
			
			classes[0] =
				classLoaderClass == null ? (classLoaderClass = classForName(decode(""))) : classLoaderClass;
			
			threadClass =
				threadClass == null ? classForName(decode("")) : threadClass;
			
			contextSetter =
				threadClass.getMethod(decode(""), classes);
		} catch (Exception e) {
			// not available			
		}
	}
	
	public static void setContextClassLoader(ClassLoader classLoader)
	{
		// When the setter lookup failed, the call is silently a no-op.
		if (contextSetter == null) return;
				
		try {
			// Access and invocation failures are swallowed, so callers cannot tell whether the
			// loader was set.
			contextSetter.invoke(Thread.currentThread(), classLoader);
		} catch (IllegalAccessException iae) {
			
		} catch (InvocationTargetException ite) {
			
		}
	}
	
	public static ClassLoader getContextClassLoader()
	{
		if (contextGetter == null) return null;
				
		try {
			// Yields null when the getter is missing, when the call fails, or when the thread has
			// no loader.
			return (ClassLoader) contextGetter.invoke(Thread.currentThread());
		} catch (IllegalAccessException iae) {
			
		} catch (InvocationTargetException ite) {
			
		}
		
		return null;
	}
	
	public static boolean isContextLoaderAvailable()
	{
		return contextGetter != null && contextSetter != null;
	}
	
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
	
    private static String decode(String val) {
        char [] cs = val.toCharArray();

        for (int i = 0, len = cs.length; i < len; i++)
        {                               
            // Each char is XORed with a five-value key that repeats by position, so the output has
            // the input's length and applying decode twice restores the input.
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 75 : i % 5 == 1 ? 105 : i % 5 == 2 ? 22 : i % 5 == 3 ? 47 : 22));
        }                
        return new String(cs);
    }  	
}
