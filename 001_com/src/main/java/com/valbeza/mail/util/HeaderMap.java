/*
 * Stores mail headers as a case-insensitive multimap. Every access path passes String keys through
 * normalizeKey, which lower-cases them, and each value is a List so one name can carry several
 * values. Writers either replace a header's list or append to it. Readers return the first value,
 * a typed array, or enumerations of javax.mail Header objects built from the lists. Enumerations
 * are copied into a new Vector, so later changes to the map do not show in them.
 */
package com.valbeza.mail.util;

import com.valbeza.mail.cdo.CdoAddress;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.mail.Header;

public class HeaderMap {
    /**
     * Maps a normalized key to a List of values, or to null when putValues was given a null array;
     * keys that are not Strings are kept as they are.
     */
    private final HashMap headers;
    
    public static final CdoAddress[] EMPTY_ADDRESS_ARRAY = new CdoAddress[0];
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public HeaderMap() {
        headers = new HashMap();
    }

    public HeaderMap(int initialCapacity) {
        headers = new HashMap(initialCapacity);
    }

    public HeaderMap(int initialCapacity, float loadFactor) {
        headers = new HashMap(initialCapacity, loadFactor);
    }

    /**
     * Entries are copied as given: keys are not lower-cased and values are not wrapped. Other
     * methods find them only if the keys are already lower case, and they cast the values to List.
     */
    public HeaderMap(Map map) {
        headers = new HashMap(map);
    }

    /**
     * Only String keys are lower-cased, so "Subject" and "SUBJECT" name the same header, while
     * other key types compare by their own equals.
     */
    private Object normalizeKey(Object key) {
        return (key instanceof String ? ((String) key).toLowerCase() : key);
    }

    public boolean containsHeader(Object key) {
        return headers.containsKey(normalizeKey(key));
    }

    /**
     * Always replaces any existing list with a new one-element list.
     */
    public void putValue(Object key, Object value) {
        List list = new ArrayList(1);
        list.add(value);
        headers.put(normalizeKey(key), list);
    }

    public void remove(Object key) {
        headers.remove(normalizeKey(key));
    }

    /**
     * Gives null for an absent header and also for one stored with a null or empty list.
     */
    public Object getFirst(Object key) {
        List list = (List) headers.get(normalizeKey(key));
        if (list == null)
            return null;
        if (list.size() > 0)
            return list.get(0);
        else
            return null;
    }

    /**
     * Returns the previous list, or null, from HashMap.put. A null array stores a null mapping,
     * which containsHeader still reports as present but readers treat as absent.
     */
    public Object putValues(Object key, Object[] values) {
        if (values == null)
            return headers.put(normalizeKey(key), null);
        List list = new ArrayList(values.length);
        for (int i = 0; i < values.length; i++)
            list.add(values[i]);

        return headers.put(normalizeKey(key), list);
    }

    /**
     * Appends to the existing list. When the header is absent or mapped to null, it starts a new
     * one-element list instead.
     */
    public void addValue(Object key, Object value) {
        Object existing = headers.get(normalizeKey(key));
        if (existing != null)
            ((List) existing).add(value);
        else
            putValue(key, value);
    }

    /**
     * values must be non-null when the header already exists.
     */
    public void addValues(Object key, Object[] values) {
        Object existing = headers.get(normalizeKey(key));
        if (existing != null) {
            List list = (List) existing;
            for (int i = 0; i < values.length; i++)
                list.add(values[i]);

        } else {
            putValues(key, values);
        }
    }

    /**
     * arrayType fixes the runtime array type. An absent header gives null, and an empty list gives
     * an empty array.
     */
    public Object[] getValues(Object key, Object[] arrayType) {
        List list = (List) headers.get(normalizeKey(key));
        if (list != null)
            return list.toArray(arrayType);
        else
            return null;
    }

    /**
     * Both typed getters rely on the stored values matching the array type; toArray throws
     * ArrayStoreException when one does not.
     */
    public String[] getStrings(Object key) {
        return (String[])getValues(key, EMPTY_STRING_ARRAY);
    }

    public CdoAddress[] getAddresses(Object key) {
        return (CdoAddress[]) getValues(key, EMPTY_ADDRESS_ARRAY);
    }

    /**
     * Only String keys are returned, in HashMap order, with lower-cased names; a header stored
     * with a null array is absent. The value is the list's toString, so two values give "[a, b]".
     */
    public Enumeration getAllHeaders() {
        Set set = headers.entrySet();
        Vector vector = new Vector(set.size());
        Map.Entry entry;
        for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
 			entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (key instanceof String && value != null)
                vector.addElement(new Header((String) key, value.toString()));
        }

        return vector.elements();
    }

    /**
     * Comparison is exact and case-sensitive against the lower-cased stored names, so names must
     * be passed in lower case to match. A null entry in names throws NullPointerException.
     */
    private boolean containsName(String name, String[] names) {
    	String candidate; 
        for (int i = 0; i < names.length; i++) {
            candidate = names[i];
            if (candidate.equals(name))
                return true;
        }

        return false;
    }

    /**
     * keepMatching true keeps the named headers and false keeps all others.
     */
    private Enumeration filterHeaders(String[] names, boolean keepMatching) {
        Set set = headers.entrySet();
        Vector vector = new Vector(set.size());
        Map.Entry entry;
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (key instanceof String && value != null) {
                String name = (String) key;
                if (keepMatching && containsName(name, names))
                    vector.addElement(new Header(name, value.toString()));
                else if (!keepMatching && !containsName(name, names))
                    vector.addElement(new Header(name, value.toString()));
            }
        }

        return vector.elements();
    }

    public Enumeration getMatchingHeaders(String[] names) {
        return filterHeaders(names, true);
    }

    public Enumeration getNonMatchingHeaders(String[] names) {
        return filterHeaders(names, false);
    }

    /**
     * Output has the form HeaderMap[0x1f; {subject: [hi]}{to: [a, b]}], with no separator between
     * entries. The hex part comes from hashCode, which this class inherits from Object.
     */
    public String toString() {
        Iterator iterator = headers.entrySet().iterator();
        StringBuffer stringbuffer = new StringBuffer("HeaderMap[");
        stringbuffer.append("0x");
        stringbuffer.append(Integer.toHexString(hashCode()));
        if (iterator.hasNext())
            stringbuffer.append("; ");
        // The loop's update step closes each entry with a brace after the body has written the key
        // and value.
        for (; iterator.hasNext(); stringbuffer.append("}")) {
            Map.Entry entry = (Map.Entry) iterator.next();
            stringbuffer.append("{");
            stringbuffer.append(entry.getKey());
            stringbuffer.append(": ");
            stringbuffer.append(entry.getValue());
        }

        stringbuffer.append("]");
        return stringbuffer.toString();
    }

}
