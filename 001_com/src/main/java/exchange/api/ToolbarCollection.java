/*
 * Forwards AttachmentList calls to a remote automation object through the inherited
 * Dispatch.invoke. Getters pass flag 2 and setters pass 4. The add, delete and invokeMethodByName
 * calls pass 1. Every argument becomes a named Variant, with nulls sent as missing parameters. It
 * has no stepping or sort calls, and its add takes four positional arguments. Loading the class
 * runs LibraryInit.init, loads AttachmentList and registers this class with InterfaceDesc.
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
 * Proxy for a message's attachments collection, with the same shape as ObjectCollection: fixed
 * dispatch IDs for named members, looked-up IDs for the ...ByName calls, and nulls sent as
 * missing arguments.
 */
public class ToolbarCollection extends Dispatch implements AttachmentList, Serializable
{
    /**
     * Creates the remote object by program ID on the host, using authInfo, under the shared IID.
     */
    public ToolbarCollection(String progId, String host, AuthInfo authInfo)
            throws UnknownHostException, IOException
    {
        super(progId, "00020400-0000-0000-C000-000000000046", host, authInfo);
    }

    /**
     * Relies only on the implicit call to Dispatch's no-argument constructor.
     */
    public ToolbarCollection()
    {
    }

    /**
     * Binds to an object that already exists instead of creating a new one.
     */
    public ToolbarCollection(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    protected ToolbarCollection(Object obj, String iid)
            throws IOException
    {
        super(obj, iid);
    }

    /**
     * The boolean is never read, and a null AuthInfo is passed on.
     */
    public ToolbarCollection(String progId, String host, boolean flag)
            throws UnknownHostException, IOException
    {
        super(progId, "00020400-0000-0000-C000-000000000046", host, null);
    }

    protected ToolbarCollection(String progId, String iid, String host, AuthInfo authInfo)
            throws IOException
    {
        super(progId, iid, host, authInfo);
    }

    /**
     * Forwards to Dispatch unchanged, and source is handed through as given.
     */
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
     * Resolves the ID from the name on every call, then reads with flag 2 and no arguments.
     * NoSuchFieldException is not converted here.
     */
    public Object getPropertyByName(String name)
            throws NoSuchFieldException, IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, args).getVARIANT();
    }

    /**
     * Sends rhs as the only argument while still using flag 2. A null rhs is sent as missing.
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
     * Names the arguments p0, p1, and so on by position, sending each null as missing. A null
     * array throws NullPointerException at parameters.length before any remote call.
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
            // Uses flag 1, the same flag as the fixed-ID methods add and delete.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, args).getVARIANT();
        } catch(NoSuchFieldException e) {
        }
        // Reached only when NoSuchFieldException was caught and dropped, so the thrown
        // NoSuchMethodException carries no cause.
        throw new NoSuchMethodException("There is no method called " + name);
    }

    public Object getApplication()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getApplication", 20, 2L, args).getVARIANT();
    }

    /**
     * Uses flag 4 and discards the result of invoke. Errors show only as exceptions.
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
     * Pairs ID 6 with setClass below; the zz_ prefix avoids the final Object.getClass.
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
     * Takes a single index on ID 21, and a null index is sent as missing.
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

    /**
     * Sends four positional arguments in the fixed order name, position, type, source. Any of them
     * may be null and is then sent as missing. For example, add("a", null, null, null) sends only
     * name, and the other three slots are marked missing.
     */
    public Object add(Object name, Object position, Object type, Object source)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[4];
        if (name == null)
            args[0] = new Variant("name", 10, 2147614724L);
        else
            args[0] = new Variant("name", 12, name);
        if (position == null)
            args[1] = new Variant("position", 10, 2147614724L);
        else
            args[1] = new Variant("position", 12, position);
        if (type == null)
            args[2] = new Variant("type", 10, 2147614724L);
        else
            args[2] = new Variant("type", 12, type);
        if (source == null)
            args[3] = new Variant("source", 10, 2147614724L);
        else
            args[3] = new Variant("source", 12, source);
        return super.invoke("add", 100, 1L, args).getVARIANT();
    }

    /**
     * Takes no arguments and uses flag 1 on ID 106.
     */
    public Object delete()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("delete", 106, 1L, args).getVARIANT();
    }

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError, because a static initializer cannot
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
     * interfaceClass and selfClass start as null, so the ternaries in the static block load each
     * class once.
     */
    static Class interfaceClass;
    static Class selfClass;
    // registers this proxy class for its interface ID
    static
    {
        // Runs before the AttachmentList lookup and the InterfaceDesc registration below.
        LibraryInit.init();
        targetClass = interfaceClass == null ? (interfaceClass = loadClass("exchange.api.AttachmentList")) : interfaceClass;
        InterfaceDesc.add("fa19a960-68db-101b-acc1-00aa00423326", selfClass == null ? (selfClass = loadClass("exchange.api.ToolbarCollection")) : selfClass, null, 0, null);
    }
}
