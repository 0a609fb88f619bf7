/*
 * Keeps values by name in one static map that every caller in the class loader shares. Putting a
 * name again replaces its value, and an unknown name reads back as null.
 */
package com.dorrotor.license;

import java.util.Hashtable;

/** The loaded licence data, by name. */
class Container
{
    private static Hashtable values = new Hashtable();

    static void put(String name, Object value)
    {
        values.put(name, value);
    }

    static Object getValue(String name)
    {
        return values.get(name);
    }
}
