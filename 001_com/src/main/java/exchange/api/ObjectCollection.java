/*
 * Forwards each Java call to a remote automation object through the inherited Dispatch.invoke.
 * Most members use a fixed dispatch ID, and the ...ByName methods look the ID up from the member
 * name at call time. Each argument is wrapped in a named Variant, and a null argument becomes a
 * Variant carrying the marker the code uses for a missing parameter. Getters pass flag 2, setters
 * pass 4, and calls such as getFirst, add, delete and sort pass 1. Loading the class runs the
 * static block once: LibraryInit.init first, then the FolderList lookup, then registration with
 * InterfaceDesc.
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
 * Declares no instance fields, so every call relies on the state inherited from Dispatch.
 */
public class ObjectCollection extends Dispatch implements FolderList, Serializable
{
    /**
     * Creates the remote object from a program ID on the given host, authenticating with authInfo,
     * and binds it under the shared IID.
     */
    public ObjectCollection(String progId, String host, AuthInfo authInfo)
            throws UnknownHostException, IOException
    {
        super(progId, "00020400-0000-0000-C000-000000000046", host, authInfo);
    }

    /**
     * Leaves all initialisation to the implicit call to Dispatch's no-argument constructor.
     */
    public ObjectCollection()
    {
    }

    /**
     * Wraps an object that already exists under the shared IID instead of creating one.
     */
    public ObjectCollection(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    /**
     * Lets subclasses bind an existing object under an IID of their choosing.
     */
    protected ObjectCollection(Object obj, String iid)
            throws IOException
    {
        super(obj, iid);
    }

    /**
     * The boolean is never read: the object is created on the host with a null AuthInfo.
     */
    public ObjectCollection(String progId, String host, boolean flag)
            throws UnknownHostException, IOException
    {
        super(progId, "00020400-0000-0000-C000-000000000046", host, null);
    }

    protected ObjectCollection(String progId, String iid, String host, AuthInfo authInfo)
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
     * Looks up the dispatch ID from the name on every call, then invokes it with flag 2 and no
     * arguments. Unlike invokeMethodByName, this method lets NoSuchFieldException reach the caller
     * unchanged.
     */
    public Object getPropertyByName(String name)
            throws NoSuchFieldException, IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, args).getVARIANT();
    }

    /**
     * Sends rhs as the single argument and uses the same flag 2 as the no-argument form. A null
     * rhs is sent as a missing argument.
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
     * Names the arguments by position as p0, p1, and so on. For example, parameters {"x", null}
     * gives args[0] named p0 holding "x", and args[1] named p1 marked missing. A null parameters
     * array fails at parameters.length with NullPointerException before any remote call is made.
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
            // Uses flag 1 here, where the property reads above use 2.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, args).getVARIANT();
        } catch(NoSuchFieldException e) {
        }
        // Reached only after the lookup or invoke threw NoSuchFieldException. That exception is
        // swallowed and replaced without chaining, so callers see a method-style error.
        throw new NoSuchMethodException("There is no method called " + name);
    }

    /**
     * Fixed ID 20 skips the name lookup. The string passed with it matches
     * CollectionObject.DISPID_20_GET_NAME.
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
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else {
            args[0] = new Variant("rhs", 12, value);
        }
        // Uses flag 4 and discards the result of invoke, so a setter reports failure only by
        // throwing.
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
     * Uses ID 6, the same ID as setClass below. The Java name is zz_getClass because getClass
     * cannot be redeclared.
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

    /**
     * Reads and writes ID 80, a pair that CollectionObject does not declare. Of the three proxies
     * shown, only this one has it.
     */
    public Object getRawTable()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getRawTable", 80, 2L, args).getVARIANT();
    }

    public void setRawTable(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else {
            args[0] = new Variant("rhs", 12, value);
        }
        super.invoke("setRawTable", 80, 4L, args);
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
     * Sends the index as one argument named "index". A null index is sent as missing.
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
     * getFirst, getNext, getLast and getPrevious use IDs 109, 111, 110 and 112 with flag 1 and no
     * arguments. This class keeps no cursor of its own, so it does not track the position they
     * step from.
     */
    public Object getFirst()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getFirst", 109, 1L, args).getVARIANT();
    }

    public Object getNext()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getNext", 111, 1L, args).getVARIANT();
    }

    public Object getLast()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getLast", 110, 1L, args).getVARIANT();
    }

    public Object getPrevious()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getPrevious", 112, 1L, args).getVARIANT();
    }

    /**
     * Sends one argument named "name", or a missing marker when name is null, and returns whatever
     * invoke yields.
     */
    public Object add(Object name)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (name == null)
            args[0] = new Variant("name", 10, 2147614724L);
        else
            args[0] = new Variant("name", 12, name);
        return super.invoke("add", 100, 1L, args).getVARIANT();
    }

    public Object delete()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("delete", 106, 1L, args).getVARIANT();
    }

    /**
     * Both arguments are optional, and either may be null to be sent as missing. The second goes
     * out under the name propID, which differs in case from the Java parameter.
     */
    public Object sort(Object sortOrder, Object propId)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[2];
        if (sortOrder == null)
            args[0] = new Variant("sortOrder", 10, 2147614724L);
        else
            args[0] = new Variant("sortOrder", 12, sortOrder);
        if (propId == null)
            args[1] = new Variant("propID", 10, 2147614724L);
        else
            args[1] = new Variant("propID", 12, propId);
        return super.invoke("sort", 134, 1L, args).getVARIANT();
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, because a static
     * initializer cannot throw checked exceptions. A missing class therefore makes initialisation
     * of this class fail.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Holds the FolderList interface class, the type this proxy implements.
     */
    public static final Class targetClass;
    /**
     * interfaceClass and selfClass cache the loaded classes. Both are still null when the static
     * block starts, so each ternary there calls loadClass once.
     */
    static Class interfaceClass;
    static Class selfClass;
    // registers this proxy class for its interface ID
    static
    {
        // Runs before the class lookups and the registration below, so the library setup always
        // happens first.
        LibraryInit.init();
        targetClass = interfaceClass == null ? (interfaceClass = loadClass("exchange.api.FolderList")) : interfaceClass;
        InterfaceDesc.add("07a782a0-68dc-101b-acc1-00aa00423326", selfClass == null ? (selfClass = loadClass("exchange.api.ObjectCollection")) : selfClass, null, 0, null);
    }
}
