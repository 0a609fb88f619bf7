/*
 * Declares the Java side of a late-bound collection object. It has paired getters and setters for
 * the application, parent, session, class and count values, and a read-only item lookup by index.
 * Every value crosses this interface as Object, and every call may raise IOException or
 * AutomationException, so callers must cast results and handle both.
 */
package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Contract for collection proxies. Each DISPID_n constant names the method bound to dispatch ID n,
 * and the numbers match the fixed IDs used in ObjectCollection, ToolbarCollection and PropertyCollection.
 */
public abstract interface CollectionObject extends Serializable
{
    public static final int IID3fa7deb2_6438_101b_acc1_00aa00423326 = 1;
    public static final int xxDummy = 0;
    /**
     * This is the same IID string that each proxy constructor in this package passes to Dispatch
     * when no other IID is given.
     */
    public static final String IID = "00020400-0000-0000-C000-000000000046";
    public static final String DISPID_20_GET_NAME = "getApplication";
    public static final String DISPID_20_PUT_NAME = "setApplication";
    public static final String DISPID_25_GET_NAME = "getParent";
    public static final String DISPID_25_PUT_NAME = "setParent";
    public static final String DISPID_34_GET_NAME = "getSession";
    public static final String DISPID_34_PUT_NAME = "setSession";
    /**
     * The getter is named zz_getClass rather than getClass because Object.getClass is final and
     * cannot be declared again in an interface; the PUT name stays setClass.
     */
    public static final String DISPID_6_GET_NAME = "zz_getClass";
    public static final String DISPID_6_PUT_NAME = "setClass";
    public static final String DISPID_9_GET_NAME = "getCount";
    public static final String DISPID_9_PUT_NAME = "setCount";
    /**
     * ID 21 has only a GET name: getItem takes the index as an argument and has no setter
     * counterpart.
     */
    public static final String DISPID_21_GET_NAME = "getItem";

    public abstract Object getApplication()
            throws IOException, AutomationException;

    public abstract void setApplication(Object value)
            throws IOException, AutomationException;

    public abstract Object getParent()
            throws IOException, AutomationException;

    public abstract void setParent(Object value)
            throws IOException, AutomationException;

    public abstract Object getSession()
            throws IOException, AutomationException;

    public abstract void setSession(Object value)
            throws IOException, AutomationException;

    public abstract Object zz_getClass()
            throws IOException, AutomationException;

    public abstract void setClass(Object value)
            throws IOException, AutomationException;

    /**
     * Count travels as Object, not int, so a caller must unwrap whatever numeric type comes back.
     */
    public abstract Object getCount()
            throws IOException, AutomationException;

    public abstract void setCount(Object value)
            throws IOException, AutomationException;

    /**
     * The shown implementations accept a null index and send it as a missing argument rather than
     * rejecting it locally.
     */
    public abstract Object getItem(Object index)
            throws IOException, AutomationException;
}
