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

/**
 * Maps a header name to a List of values. String keys are lower-cased, so lookups ignore case, and
 * other keys are used as given.
 */
public class HeaderMap {
    private final HashMap headers;
    
    public static final CdoAddress[] EMPTY_ADDRESS_ARRAY = new CdoAddress[0];
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public HeaderMap() {
        headers = new HashMap();
    }

    public HeaderMap(int i) {
        headers = new HashMap(i);
    }

    public HeaderMap(int i, float f) {
        headers = new HashMap(i, f);
    }

    /**
     * Copied entries are not normalized. Keys must already be lower-case and values Lists for the
     * other methods to find and read them.
     */
    public HeaderMap(Map map) {
        headers = new HashMap(map);
    }

    private Object normalizeKey(Object obj) {
        return (obj instanceof String ? ((Object) (((String)obj).toLowerCase())) : obj);
    }

    public boolean containsHeader(Object obj) {
        return headers.containsKey(normalizeKey(obj));
    }

    /**
     * Replaces any existing values with a one-element list.
     */
    public void putValue(Object obj, Object obj1) {
        List list = new ArrayList(1);
        list.add(obj1);
        headers.put(normalizeKey(obj), list);
    }

    public void remove(Object obj) {
        headers.remove(normalizeKey(obj));
    }

    public Object getFirst(Object obj) {
        List list = (List) headers.get(normalizeKey(obj));
        if (list == null)
            return null;
        if (list.size() > 0)
            return list.get(0);
        else
            return null;
    }

    /**
     * A null array stores a null value, which getFirst and getValues treat as absent while
     * containsHeader still reports true. Returns the previous list.
     */
    public Object putValues(Object obj, Object[] aobj) {
        if (aobj == null)
            return headers.put(normalizeKey(obj), null);
        List list = new ArrayList(aobj.length);
        for (int i = 0; i < aobj.length; i++)
            list.add(aobj[i]);

        return headers.put(normalizeKey(obj), list);
    }

    public void addValue(Object obj, Object obj1) {
        Object obj2 = headers.get(normalizeKey(obj));
        if (obj2 != null)
            ((List) obj2).add(obj1);
        else
            putValue(obj, obj1);
    }

    /**
     * aobj must be non-null when the header already exists.
     */
    public void addValues(Object obj, Object[] aobj) {
        Object obj1 = headers.get(normalizeKey(obj));
        if (obj1 != null) {
            List list = (List) obj1;
            for (int i = 0; i < aobj.length; i++)
                list.add(aobj[i]);

        } else {
            putValues(obj, aobj);
        }
    }

    /**
     * aobj fixes the runtime array type. An absent header gives null, and an empty list gives an
     * empty array.
     */
    public Object[] getValues(Object obj, Object[] aobj) {
        List list = (List) headers.get(normalizeKey(obj));
        if (list != null)
            return list.toArray(aobj);
        else
            return null;
    }

    public String[] getStrings(Object obj) {
        return (String[])getValues(obj, EMPTY_STRING_ARRAY);
    }

    public CdoAddress[] getAddresses(Object obj) {
        return (CdoAddress[]) getValues(obj, EMPTY_ADDRESS_ARRAY);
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
            Object obj = entry.getKey();
            Object obj1 = entry.getValue();
            if (obj instanceof String && obj1 != null)
                vector.addElement(new Header((String) obj, obj1.toString()));
        }

        return vector.elements();
    }

    /**
     * The match is exact and case-sensitive. Because keys are stored lower-case, names must be
     * lower-case to match.
     */
    private boolean containsName(String s, String[] names) {
    	String s1; 
        for (int i = 0; i < names.length; i++) {
            s1 = names[i];
            if (s1.equals(s))
                return true;
        }

        return false;
    }

    /**
     * true keeps the named headers and false keeps all others.
     */
    private Enumeration filterHeaders(String[] names, boolean flag) {
        Set set = headers.entrySet();
        Vector vector = new Vector(set.size());
        Map.Entry entry;
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			entry = (Map.Entry) iterator.next();
            Object obj = entry.getKey();
            Object obj1 = entry.getValue();
            if (obj instanceof String && obj1 != null) {
                String s = (String) obj;
                if (flag && containsName(s, names))
                    vector.addElement(new Header(s, obj1.toString()));
                else if (!flag && !containsName(s, names))
                    vector.addElement(new Header(s, obj1.toString()));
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
     * Entries follow with no separator, as in "HeaderMap[0x…; {to: [a]}{cc: [b]}]".
     */
    public String toString() {
        Iterator iterator = headers.entrySet().iterator();
        StringBuffer stringbuffer = new StringBuffer("HeaderMap[");
        stringbuffer.append("0x");
        stringbuffer.append(Integer.toHexString(hashCode()));
        if (iterator.hasNext())
            stringbuffer.append("; ");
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
