/*
 * Gives Java code access to a remote automation object through the inherited Dispatch.invoke, with
 * arguments packed as Variant arrays. Calls either look up a dispatch id by name each time,
 * through getPropertyByName and invokeMethodByName, or pass a hard-coded id directly. The getter
 * and setter of each property share one id; reads use call kind 2 and writes use kind 4. Most ids
 * match those used by MapiItem, for example 20, 25, 34 and 136. A null argument is never wrapped;
 * it is replaced by a type-10 Variant carrying 0x80020004L. The static block must complete before
 * any instance exists, since it loads the library and registers this class.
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
 * Late-bound wrapper for an information store's dispatch interface. Members are reached by
 * fixed numeric ids through Dispatch.invoke, and those ids must agree with the server's.
 */
public class MapiStore extends Dispatch implements MapiStoreObject, Serializable{

    /**
     * Final, so it can be assigned only in the static block, where it receives the MapiStoreObject
     * interface class.
     */
    public static final java.lang.Class targetClass;
    /**
     * Starts null, as does implClass below; the static block's ternaries fill each one and skip
     * classForName if a value is already present.
     */
    static java.lang.Class interfaceClass;
    static java.lang.Class implClass;

    static
    {
        // Runs once per class loader, when MapiStore is first used, before any instance exists.
        LibraryInit.init();
        // Loads MapiStoreObject and caches it in interfaceClass as a side effect, so the two
        // fields refer to the same Class.
        targetClass = interfaceClass == null ? (interfaceClass = classForName("exchange.api.MapiStoreObject")) : interfaceClass;
        // Maps this interface id to MapiStore. The id differs from MapiItem's in its first group only.
        InterfaceDesc.add("3fa7deac-6438-101b-acc1-00aa00423326", implClass == null ? (implClass = classForName("exchange.api.MapiStore")) : implClass, null, 0, null);
    }

    public MapiStore(String progId, String host, AuthInfo authInfo) throws UnknownHostException, IOException{
        // Creates progId on host for the fixed interface id. The credentials are passed
        // through untouched.
        super(progId, "00020400-0000-0000-C000-000000000046", host, authInfo);
    }


    /**
     * Builds a Dispatch with no target; nothing in this class attaches one later.
     */
    public MapiStore(){
        super();
    }

    /**
     * Attaches to an object the caller already holds and requests the fixed interface id from it.
     */
    public MapiStore(java.lang.Object obj) throws IOException{
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    /**
     * Protected variant that lets a subclass request another interface id for an existing object.
     */
    protected MapiStore(java.lang.Object obj, java.lang.String iid) throws java.io.IOException{
        super(obj,iid);
    }

    /**
     * Identical to the AuthInfo constructor except that Dispatch always receives null credentials.
     */
    public MapiStore(String progId, String host, boolean flag) throws UnknownHostException, IOException{
        super(progId, "00020400-0000-0000-C000-000000000046", host, null);
    }

    /**
     * Subclass hook that creates progId on host with a caller-chosen interface id and credentials.
     */
    protected MapiStore(java.lang.String progId, java.lang.String iid, java.lang.String host, com.lantelio.jintegra.AuthInfo authInfo) throws java.io.IOException{
        super(progId,iid,host,authInfo);
    }

    /**
     * Passes straight through to Dispatch, with no checks on the listener or source.
     */
    public void addListener(java.lang.String eventIid, java.lang.Object listener, java.lang.Object source) throws java.io.IOException{
        super.addListener(eventIid, listener, source);
    }

    public void removeListener(java.lang.String eventIid, java.lang.Object listener) throws java.io.IOException{
        super.removeListener(eventIid, listener);
    }

    /**
     * Looks up the dispatch id for name on every call and reads that member with kind 2; a name
     * the object does not know raises NoSuchFieldException during the lookup.
     */
    public java.lang.Object getPropertyByName(java.lang.String name)
            throws java.lang.NoSuchFieldException, java.io.IOException, com.lantelio.jintegra.AutomationException{
        // Zero-length, not null, to mean no arguments.
        Variant args[] = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2, args).getVARIANT();
    }

    /**
     * Wraps rhs as one argument named rhs and sends it with kind 2, the same kind as the plain
     * read. A null rhs is sent as the type-10 Variant instead.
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
     * parameters may be empty but not null. A null array fails on parameters.length with
     * NullPointerException.
     */
    public java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object parameters[]) throws java.lang.NoSuchMethodException, java.io.IOException, com.lantelio.jintegra.AutomationException{
        // Parameter i becomes argument "p" + i. For example, {5, null} gives p0 wrapping 5 as type
        // 12 and p1 as the type-10 Variant with the fixed code.
        Variant args[] = new Variant[parameters.length];
        for(int i = 0; i < parameters.length; i++)
            args[i] = parameters[i] != null ? new Variant("p" + i, 12, parameters[i]) : new Variant("p" + i, 10, 0x80020004L);

        // Both getDispatchIdOfName and invoke sit inside the try, so an unknown name from either
        // one is reported as NoSuchMethodException naming the method.
        try{
            return super.invoke(name, super.getDispatchIdOfName(name), 1, args).getVARIANT();
        }
        catch(NoSuchFieldException e)
        {
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    /**
     * Reads id 20 directly with kind 2; no name lookup takes place.
     */
    public java.lang.Object getApplication() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getApplication", 20, 2, new Variant[0]).getVARIANT();
    }

    /**
     * Writes id 20 with kind 4; invoke's return value is ignored.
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
     * Parent reads and writes both go to id 25; the two numbers must stay equal.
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
     * Id 34 serves both Session accessors.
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
     * Reads id 6, the id that setClass writes.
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
     * Id 49 is used only by this pair in MapiStore, and MapiItem has no member with this id.
     */
    public java.lang.Object getMAPIOBJECT() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        // Reads with kind 2 and no arguments, like the other fixed getters.
        return invoke("getMAPIOBJECT", 49, 2, new Variant[0]).getVARIANT();
    }

    /**
     * Writes id 49 with kind 4, substituting the type-10 Variant for a null value.
     */
    public void setMAPIOBJECT(java.lang.Object value) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = value != null ? new Variant[] {
            new Variant("rhs", 12, value)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setMAPIOBJECT", 49, 4, args);
    }

    /**
     * Id 19 serves both Index accessors.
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
     * Id 23 serves both Name accessors.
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
     * Id 14 serves both ID accessors.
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
     * Reads id 58 with kind 2; setProviderName below writes the same id.
     */
    public java.lang.Object getProviderName() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getProviderName", 58, 2, new Variant[0]).getVARIANT();
    }

    public void setProviderName(java.lang.Object value) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = value != null ? new Variant[] {
            new Variant("rhs", 12, value)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setProviderName", 58, 4, args);
    }

    /**
     * RootFolder (59) and ProviderName (58) exist here but have no counterpart in MapiItem.
     */
    public java.lang.Object getRootFolder() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        // Reads id 59 with kind 2 and no arguments.
        return invoke("getRootFolder", 59, 2, new Variant[0]).getVARIANT();
    }

    /**
     * Writes id 59 with kind 4, matching getRootFolder.
     */
    public void setRootFolder(java.lang.Object value) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = value != null ? new Variant[] {
            new Variant("rhs", 12, value)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setRootFolder", 59, 4, args);
    }

    /**
     * Id 12 serves both Fields accessors.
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
     * Sends its argument, named object, to id 136 with kind 1 and returns the result; a null other
     * becomes the type-10 Variant.
     */
    public java.lang.Object isSameAs(java.lang.Object other) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant args[] = other != null ? new Variant[] {
            new Variant("object", 12, other)
        } : new Variant[] {
            new Variant("object", 10, 0x80020004L)
        };
        return invoke("isSameAs", 136, 1, args).getVARIANT();
    }

    public java.lang.Object excludeRTFProps() throws java.io.IOException, com.lantelio.jintegra.AutomationException{

        // A kind-1 call with no arguments to id 159, the highest id in this class; its result is
        // returned as is.
        return invoke("excludeRTFProps", 159, 1, new Variant[0]).getVARIANT();

    }


    /**
     * Converts ClassNotFoundException to NoClassDefFoundError. As an Error it escapes the static
     * block unwrapped, initialisation fails, and later uses of MapiStore throw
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
