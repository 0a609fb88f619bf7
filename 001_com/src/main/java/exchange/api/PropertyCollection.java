/*
 * Forwards PropertyBag calls to a remote automation object through the inherited Dispatch.invoke.
 * Named members use fixed dispatch IDs, and the ...ByName calls look their ID up by name at call
 * time. Every argument travels as a named Variant, and a null argument is sent as a missing
 * parameter, so any optional argument here may be passed as null. Unlike ObjectCollection, it has
 * no stepping, sort or ID-80 members. Loading the class calls LibraryInit.init, loads PropertyBag
 * and registers this class with InterfaceDesc.
 */
package exchange.api;

import com.lantelio.jintegra.AuthInfo;
import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.InterfaceDesc;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/**
 * Proxy with the same structure as ObjectCollection and ToolbarCollection, except that getItem, setNamespace and add also take a
 * property-set ID.
 */
public class PropertyCollection extends Dispatch implements PropertyBag, Serializable
{
    /**
     * Creates the remote object by program ID on the host, using authInfo, and binds it under the
     * shared IID.
     */
    public PropertyCollection(String progId, String host, AuthInfo authInfo)
            throws UnknownHostException, IOException
    {
        super(progId, "00020400-0000-0000-C000-000000000046", host, authInfo);
    }

    /**
     * Does no setup beyond the implicit call to Dispatch's no-argument constructor.
     */
    public PropertyCollection()
    {
    }

    /**
     * Binds to an object that already exists instead of creating one.
     */
    public PropertyCollection(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    protected PropertyCollection(Object obj, String iid)
            throws IOException
    {
        super(obj, iid);
    }

    /**
     * The boolean is ignored, and AuthInfo is passed as null.
     */
    public PropertyCollection(String progId, String host, boolean flag)
            throws UnknownHostException, IOException
    {
        super(progId, "00020400-0000-0000-C000-000000000046", host, null);
    }

    protected PropertyCollection(String progId, String iid, String host, AuthInfo authInfo)
            throws IOException
    {
        super(progId, iid, host, authInfo);
    }

    public void addListener(String eventIid, Object listener, Object source)
            throws IOException
    {
        super.addListener(eventIid, listener, source);
    }

    public void removeListener(String eventIid, Object listener)
            throws IOException
    {
        super.removeListener(eventIid, listener);
    }

    /**
     * Resolves the ID by name on every call and reads with flag 2. NoSuchFieldException reaches
     * the caller unconverted.
     */
    public Object getPropertyByName(String name)
            throws NoSuchFieldException, IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, args).getVARIANT();
    }

    /**
     * Passes rhs as the only argument but keeps flag 2. A null rhs is sent as missing.
     */
    public Object getPropertyByName(String name, Object rhs)
            throws NoSuchFieldException, IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (rhs == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, rhs);
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, args).getVARIANT();
    }

    /**
     * Builds positional arguments named p0, p1, and so on, with each null sent as missing. A
     * lookup failure surfaces as NoSuchMethodException, and a null array throws
     * NullPointerException before any remote call.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
            throws NoSuchMethodException, IOException, AutomationException
    {
        Variant[] args = new Variant[parameters.length];
        int i = 0;
        // null arguments are sent as missing optional parameters
        while (i < parameters.length)
        {
            if (parameters[i] == null)
                args[i] = new Variant("p" + i, 10, 2147614724L);
            else
                args[i] = new Variant("p" + i, 12, parameters[i]);
            i++;
        }
        try {
            // Uses flag 1 because this is a method call rather than a property read.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, args).getVARIANT();
        } catch(NoSuchFieldException e) {
        }
        // Runs only after NoSuchFieldException was caught and dropped, so the original cause is
        // lost.
        throw new NoSuchMethodException("There is no method called " + name);
    }

    public Object getApplication()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getApplication", 20, 2L, args).getVARIANT();
    }

    /**
     * Uses flag 4 and ignores the result of invoke, so failure shows only as an exception.
     */
    public void setApplication(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else {
            args[0] = new Variant("rhs", 12, value);
        }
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
        else {
            args[0] = new Variant("rhs", 12, value);
        }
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
        else {
            args[0] = new Variant("rhs", 12, value);
        }
        super.invoke("setSession", 34, 4L, args);
    }

    /**
     * Uses ID 6 under the Java name zz_getClass, because getClass cannot be redeclared.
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
        else {
            args[0] = new Variant("rhs", 12, value);
        }
        super.invoke("setClass", 6, 4L, args);
    }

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
        else {
            args[0] = new Variant("rhs", 12, value);
        }
        super.invoke("setCount", 9, 4L, args);
    }

    /**
     * Sends index first and then propsetID on the same ID 21 that ObjectCollection uses with one
     * argument. For example, getItem("Subject", null) sends index "Subject" and marks propsetID as
     * missing.
     */
    public Object getItem(Object index, Object propsetId)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[2];
        if (index == null)
            args[0] = new Variant("index", 10, 2147614724L);
        else
            args[0] = new Variant("index", 12, index);
        if (propsetId == null)
            args[1] = new Variant("propsetID", 10, 2147614724L);
        else
            args[1] = new Variant("propsetID", 12, propsetId);
        return super.invoke("getItem", 21, 2L, args).getVARIANT();
    }

    /**
     * Despite the set prefix, this is a method call with flag 1 that returns the result of invoke.
     * A null propsetId is sent as missing.
     */
    public Object setNamespace(Object propsetId)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (propsetId == null)
            args[0] = new Variant("propsetID", 10, 2147614724L);
        else
            args[0] = new Variant("propsetID", 12, propsetId);
        return super.invoke("setNamespace", 123, 1L, args).getVARIANT();
    }

    /**
     * Sends four positional arguments in the fixed order name, zz_class, value, propsetID. The
     * Java parameter propertyClass goes out under the name zz_class. Any of the four may be null
     * and is then sent as missing.
     */
    public Object add(Object name, Object propertyClass, Object value, Object propsetId)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[4];
        if (name == null)
            args[0] = new Variant("name", 10, 2147614724L);
        else
            args[0] = new Variant("name", 12, name);
        if (propertyClass == null)
            args[1] = new Variant("zz_class", 10, 2147614724L);
        else
            args[1] = new Variant("zz_class", 12, propertyClass);
        if (value == null)
            args[2] = new Variant("value", 10, 2147614724L);
        else
            args[2] = new Variant("value", 12, value);
        if (propsetId == null)
            args[3] = new Variant("propsetID", 10, 2147614724L);
        else
            args[3] = new Variant("propsetID", 12, propsetId);
        return super.invoke("add", 100, 1L, args).getVARIANT();
    }

    /**
     * Takes no arguments and uses flag 1 on ID 106, the same ID the other proxies use for delete.
     */
    public Object delete()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("delete", 106, 1L, args).getVARIANT();
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, because a static initializer cannot
     * throw checked exceptions.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    public static final Class targetClass;
    /**
     * interfaceClass and selfClass are null when the static block starts, so each class is loaded
     * there exactly once.
     */
    static Class interfaceClass;
    static Class selfClass;
    // registers this proxy class for its interface ID
    static
    {
        // Must run before the lookups and registration that follow.
        LibraryInit.init();
        targetClass = interfaceClass == null ? (interfaceClass = loadClass("exchange.api.PropertyBag")) : interfaceClass;
        InterfaceDesc.add("000662a0-68dc-101b-acc1-00aa00423326", selfClass == null ? (selfClass = loadClass("exchange.api.PropertyCollection")) : selfClass, null, 0, null);
    }
}
