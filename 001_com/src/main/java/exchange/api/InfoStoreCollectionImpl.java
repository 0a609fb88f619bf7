/*
 * Wraps a collection object and exposes each of its properties as a get/set pair that invokes one
 * fixed dispatch ID, kind 2 to read and kind 4 to write, plus an indexed item read. Results come
 * back as the variant's Java value, without conversion. Loading the class runs the static block,
 * which calls LibraryInit.init and then registers this class with InterfaceDesc under its
 * interface ID, so that registration exists only once the class has been used.
 */
package exchange.api;

import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.InterfaceDesc;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Proxy for the collections that the mail code reads by Count and Item: the session's
 * information stores and its address lists. Bound through the generic IDispatch interface ID,
 * with the dispatch IDs that CollectionObject names.
 */
public class InfoStoreCollectionImpl extends Dispatch implements CollectionObject, Serializable
{
    public InfoStoreCollectionImpl(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    /**
     * Application is read and written on ID 20, and setApplication below must keep that same ID.
     */
    public Object getApplication()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getApplication", 20, 2L, args).getVARIANT();
    }

    public void setApplication(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        // Null goes out as the type-10 placeholder variant holding 2147614724L rather than as a
        // null argument; each setter in this class does the same.
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setApplication", 20, 4L, args);
    }

    public Object getParent()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getParent", 25, 2L, args).getVARIANT();
    }

    public void setParent(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setParent", 25, 4L, args);
    }

    public Object getSession()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getSession", 34, 2L, args).getVARIANT();
    }

    public void setSession(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setSession", 34, 4L, args);
    }

    /**
     * Object.getClass is final, so the Class property is read as zz_getClass, while its write,
     * setClass, keeps the plain name. Both use ID 6.
     */
    public Object zz_getClass()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("zz_getClass", 6, 2L, args).getVARIANT();
    }

    public void setClass(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setClass", 6, 4L, args);
    }

    /**
     * The count is returned as an Object holding the variant's value, not as an int.
     */
    public Object getCount()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getCount", 9, 2L, args).getVARIANT();
    }

    public void setCount(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        // Count is written on the same ID 9 as the read, with kind 4.
        super.invoke("setCount", 9, 4L, args);
    }

    /**
     * The index travels as one argument named index and is not checked here; a null index is sent
     * as the placeholder. The item is read with kind 2 on ID 21, like a property that takes a
     * parameter.
     */
    public Object getItem(Object index)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (index == null)
            args[0] = new Variant("index", 10, 2147614724L);
        else
            args[0] = new Variant("index", 12, index);
        return super.invoke("getItem", 21, 2L, args).getVARIANT();
    }

    // registers this proxy class for its interface ID
    static
    {
        // Runs before the registration below, as it does in every proxy that registers an ID; it
        // sets nothing up.
        LibraryInit.init();
        // The ID registered here differs from the generic IDispatch ID the constructor binds with;
        // the three trailing arguments are passed as null or zero.
        InterfaceDesc.add("3fa7deb2-6438-101b-acc1-00aa00423326", InfoStoreCollectionImpl.class, null, 0, null);
    }
}
