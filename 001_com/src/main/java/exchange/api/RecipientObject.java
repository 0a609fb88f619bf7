/*
 * Declares the contract for an address-list object. It has get/set pairs for application, parent,
 * session, class, address entries, ID, index, name, the read-only flag and fields, plus an
 * isSameAs comparison. Every value is an untyped Object, and every call may raise IOException or
 * AutomationException, so callers must cast results and handle both.
 */
package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Contract for address list proxies. DISPID_n constants pair dispatch ID n with its Java method
 * names, GET for reads and PUT for writes.
 */
public abstract interface RecipientObject extends Serializable
{
    public static final int IID3fa7deaf_6438_101b_acc1_00aa00423326 = 1;
    public static final int xxDummy = 0;
    /**
     * This is the same IID string that CollectionObject declares and that the proxy constructors
     * pass to Dispatch.
     */
    public static final String IID = "00020400-0000-0000-C000-000000000046";
    public static final String DISPID_20_GET_NAME = "getApplication";
    public static final String DISPID_20_PUT_NAME = "setApplication";
    public static final String DISPID_25_GET_NAME = "getParent";
    public static final String DISPID_25_PUT_NAME = "setParent";
    public static final String DISPID_34_GET_NAME = "getSession";
    public static final String DISPID_34_PUT_NAME = "setSession";
    /**
     * zz_getClass avoids clashing with the final Object.getClass, while the PUT name keeps the
     * plain setClass form.
     */
    public static final String DISPID_6_GET_NAME = "zz_getClass";
    public static final String DISPID_6_PUT_NAME = "setClass";
    /**
     * Address entries come back as an untyped Object, so the caller decides what type to cast them
     * to.
     */
    public static final String DISPID_3_GET_NAME = "getAddressEntries";
    public static final String DISPID_3_PUT_NAME = "setAddressEntries";
    public static final String DISPID_14_GET_NAME = "getID";
    public static final String DISPID_14_PUT_NAME = "setID";
    public static final String DISPID_19_GET_NAME = "getIndex";
    public static final String DISPID_19_PUT_NAME = "setIndex";
    public static final String DISPID_23_GET_NAME = "getName";
    public static final String DISPID_23_PUT_NAME = "setName";
    public static final String DISPID_60_GET_NAME = "getIsReadOnly";
    public static final String DISPID_60_PUT_NAME = "setIsReadOnly";
    public static final String DISPID_12_GET_NAME = "getFields";
    public static final String DISPID_12_PUT_NAME = "setFields";
    /**
     * ID 136 has a single NAME rather than GET and PUT names because isSameAs is a method that
     * takes an argument, not a property.
     */
    public static final String DISPID_136_NAME = "isSameAs";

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

    public abstract Object getAddressEntries()
            throws IOException, AutomationException;

    public abstract void setAddressEntries(Object value)
            throws IOException, AutomationException;

    public abstract Object getID()
            throws IOException, AutomationException;

    public abstract void setID(Object value)
            throws IOException, AutomationException;

    public abstract Object getIndex()
            throws IOException, AutomationException;

    public abstract void setIndex(Object value)
            throws IOException, AutomationException;

    public abstract Object getName()
            throws IOException, AutomationException;

    public abstract void setName(Object value)
            throws IOException, AutomationException;

    /**
     * Even the read-only flag has a setter here, declared with the same exceptions as the other
     * writes.
     */
    public abstract Object getIsReadOnly()
            throws IOException, AutomationException;

    public abstract void setIsReadOnly(Object value)
            throws IOException, AutomationException;

    public abstract Object getFields()
            throws IOException, AutomationException;

    public abstract void setFields(Object value)
            throws IOException, AutomationException;

    /**
     * Returns Object rather than boolean, so callers must test the runtime type of the result
     * before using it as a truth value.
     */
    public abstract Object isSameAs(Object other)
            throws IOException, AutomationException;
}
