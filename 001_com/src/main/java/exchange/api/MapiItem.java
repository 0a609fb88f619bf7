/*
 * Exposes a remote automation object as Java methods by packing arguments into Variant arrays and
 * passing them to the inherited Dispatch.invoke. Members are reached in two ways. The by-name
 * methods look up a dispatch id on every call, so they work for any member. The fixed accessors
 * pass a hard-coded id and skip that lookup. Each getter and its setter share one id and differ
 * only in the call kind, 2 to read and 4 to write. A null argument is never wrapped; it is always
 * replaced by a type-10 Variant carrying 0x80020004L. The static block loads the library and
 * registers this class before any instance exists.
 */
package exchange.api;

import com.lantelio.jintegra.AuthInfo;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.InterfaceDesc;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/**
 * Late-bound wrapper for an address list's dispatch interface, registered in the static block.
 * Every member goes through Dispatch.invoke with a fixed numeric id, so those ids must match what
 * the server publishes.
 */
public class MapiItem extends Dispatch implements RecipientObject, Serializable{

    /**
     * Assigned exactly once, in the static block, to the RecipientObject interface class; being
     * final, it cannot be set anywhere else.
     */
    public static final java.lang.Class targetClass;
    /**
     * This field and implClass start null and are filled by the static block's ternaries, which
     * call classForName only while the cache is still empty.
     */
    static java.lang.Class interfaceClass;
    static java.lang.Class implClass;

    static
    {
        // Runs once per class loader, on first use of MapiItem, before any constructor or member call.
        LibraryInit.init();
        // The ternary loads RecipientObject and stores it in interfaceClass as a side effect, so
        // targetClass and interfaceClass end up holding the same Class object.
        targetClass = interfaceClass == null ? (interfaceClass = classForName("exchange.api.RecipientObject")) : interfaceClass;
        // Binds the interface id to MapiItem so the library can map that id to this class.
        InterfaceDesc.add("3fa7deaf-6438-101b-acc1-00aa00423326", implClass == null ? (implClass = classForName("exchange.api.MapiItem")) : implClass, null, 0, null);
    }

    /**
     * UnknownHostException is a subclass of IOException, so callers that catch only IOException
     * still receive it.
     */
    public MapiItem(String progId, String host, AuthInfo authInfo) throws UnknownHostException, IOException{
        // Creates progId on the given host and asks for the fixed interface id in the second
        // argument. The authInfo value is passed to Dispatch as it is.
        super(progId, "00020400-0000-0000-C000-000000000046", host, authInfo);

    }


    public MapiItem(){
        super();
    }

    /**
     * Wraps an object the caller already holds instead of creating a new one, and asks it for the
     * fixed interface id; any failure surfaces as IOException.
     */
    public MapiItem(java.lang.Object obj) throws IOException{
        super(obj, "00020400-0000-0000-C000-000000000046");
    }


    /**
     * Lets a subclass ask an existing object for a different interface id; the public one-argument
     * constructor is this call with the fixed id.
     */
    protected MapiItem(java.lang.Object obj, java.lang.String iid) throws java.io.IOException{
        super(obj,iid);
    }

    /**
     * Creates the object in the same way as the AuthInfo constructor, except that the credentials
     * handed to Dispatch are always null.
     */
    public MapiItem(String progId, String host, boolean flag) throws UnknownHostException, IOException{
        super(progId, "00020400-0000-0000-C000-000000000046", host, null);

    }

    /**
     * Subclass hook that creates progId on host with an interface id and credentials chosen by the
     * caller.
     */
    protected MapiItem(java.lang.String progId, java.lang.String iid, java.lang.String host, com.lantelio.jintegra.AuthInfo authInfo) throws java.io.IOException{
        super(progId,iid,host,authInfo);
    }

    /**
     * Delegates unchanged to Dispatch; the listener and source are not checked here.
     */
    public void addListener(java.lang.String eventIid, java.lang.Object listener, java.lang.Object source) throws java.io.IOException{
        super.addListener(eventIid, listener, source);
    }

    public void removeListener(java.lang.String eventIid, java.lang.Object listener) throws java.io.IOException{
        super.removeListener(eventIid, listener);
    }

    /**
     * Resolves the member's dispatch id from its name on each call, then reads it with call kind
     * 2; an unknown name fails in getDispatchIdOfName with NoSuchFieldException.
     */
    public java.lang.Object getPropertyByName(java.lang.String name)
            throws java.lang.NoSuchFieldException, java.io.IOException, com.lantelio.jintegra.AutomationException{
        // A zero-length array stands for no arguments.
        Variant args[] = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2, args).getVARIANT();
    }

    /**
     * Sends one argument named rhs with the same call kind 2 as the read above. For example, rhs
     * "x" becomes a type-12 Variant wrapping "x", while a null rhs becomes the type-10 Variant
     * with the fixed code.
     */
    public java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = rhs != null ? new Variant[] {
            new Variant("rhs", 12, rhs)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        return super.invoke(name, super.getDispatchIdOfName(name), 2, args).getVARIANT();
    }

    /**
     * parameters must not be null, because parameters.length would throw NullPointerException. An
     * empty array calls the method with no arguments.
     */
    public java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object parameters[]) throws java.lang.NoSuchMethodException, java.io.IOException, com.lantelio.jintegra.AutomationException{
        // Builds one Variant per parameter, in order, named p0, p1 and so on. For {"a", null}, p0
        // wraps "a" as type 12 and p1 is the type-10 Variant.
        Variant args[] = new Variant[parameters.length];
        for(int i = 0; i < parameters.length; i++)
            args[i] = parameters[i] != null ? new Variant("p" + i, 12, parameters[i]) : new Variant("p" + i, 10, 0x80020004L);

        // The try covers both the name lookup and the call, so a NoSuchFieldException from either
        // becomes NoSuchMethodException; for the name "Send" the message reads "There is no method
        // called Send".
        try{
            return super.invoke(name, super.getDispatchIdOfName(name), 1, args).getVARIANT();
        }
        catch(NoSuchFieldException e)
        {
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    /**
     * Unlike getPropertyByName, this does no name lookup: id 20 goes straight to invoke with call
     * kind 2 and no arguments.
     */
    public java.lang.Object getApplication() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getApplication", 20, 2, new Variant[0]).getVARIANT();
    }

    /**
     * Writes id 20 with call kind 4 and discards invoke's result.
     */
    public void setApplication(java.lang.Object value) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = value != null ? new Variant[] {
            new Variant("rhs", 12, value)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setApplication", 20, 4, args);
    }

    /**
     * Id 25 is shared with setParent below; if one number changed without the other, the pair
     * would address different members.
     */
    public java.lang.Object getParent() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getParent", 25, 2, new Variant[0]).getVARIANT();
    }

    public void setParent(java.lang.Object value) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = value != null ? new Variant[] {
            new Variant("rhs", 12, value)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setParent", 25, 4, args);
    }

    /**
     * Both Session accessors use id 34.
     */
    public java.lang.Object getSession() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getSession", 34, 2, new Variant[0]).getVARIANT();
    }

    public void setSession(java.lang.Object value) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = value != null ? new Variant[] {
            new Variant("rhs", 12, value)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setSession", 34, 4, args);
    }

    /**
     * Reads id 6, the same id that setClass writes.
     */
    public java.lang.Object zz_getClass() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("zz_getClass", 6, 2, new Variant[0]).getVARIANT();
    }

    public void setClass(java.lang.Object value) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = value != null ? new Variant[] {
            new Variant("rhs", 12, value)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setClass", 6, 4, args);
    }

    /**
     * Both AddressEntries accessors use id 3.
     */
    public java.lang.Object getAddressEntries() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getAddressEntries", 3, 2, new Variant[0]).getVARIANT();
    }

    public void setAddressEntries(java.lang.Object value) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = value != null ? new Variant[] {
            new Variant("rhs", 12, value)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setAddressEntries", 3, 4, args);
    }

    /**
     * Both ID accessors use id 14.
     */
    public java.lang.Object getID() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getID", 14, 2, new Variant[0]).getVARIANT();
    }

    public void setID(java.lang.Object value) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = value != null ? new Variant[] {
            new Variant("rhs", 12, value)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setID", 14, 4, args);
    }

    /**
     * Both Index accessors use id 19.
     */
    public java.lang.Object getIndex() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getIndex", 19, 2, new Variant[0]).getVARIANT();
    }

    public void setIndex(java.lang.Object value) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = value != null ? new Variant[] {
            new Variant("rhs", 12, value)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setIndex", 19, 4, args);
    }

    /**
     * Both Name accessors use id 23.
     */
    public java.lang.Object getName() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getName", 23, 2, new Variant[0]).getVARIANT();
    }

    public void setName(java.lang.Object value) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = value != null ? new Variant[] {
            new Variant("rhs", 12, value)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setName", 23, 4, args);
    }

    /**
     * Id 60 is the largest property id in this class; like every getter here, the read passes call
     * kind 2.
     */
    public java.lang.Object getIsReadOnly() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getIsReadOnly", 60, 2, new Variant[0]).getVARIANT();
    }

    public void setIsReadOnly(java.lang.Object value) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = value != null ? new Variant[] {
            new Variant("rhs", 12, value)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setIsReadOnly", 60, 4, args);
    }

    /**
     * Both Fields accessors use id 12.
     */
    public java.lang.Object getFields() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getFields", 12, 2, new Variant[0]).getVARIANT();
    }

    public void setFields(java.lang.Object value) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = value != null ? new Variant[] {
            new Variant("rhs", 12, value)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setFields", 12, 4, args);
    }

    /**
     * Unlike the property setters, this sends its argument under the name object, uses call kind 1
     * with id 136, and returns invoke's result.
     */
    public java.lang.Object isSameAs(java.lang.Object other) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = other != null ? new Variant[] {
            new Variant("object", 12, other)
        } : new Variant[] {
            new Variant("object", 10, 0x80020004L)
        };
        return invoke("isSameAs", 136, 1, args).getVARIANT();
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError. Because that is an Error, it leaves
     * the static block unwrapped, class initialisation fails, and any later use of MapiItem throws
     * NoClassDefFoundError.
     */
    static java.lang.Class classForName(java.lang.String className)
    {
        try
        {
            return java.lang.Class.forName(className);
        }
        catch(java.lang.ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
