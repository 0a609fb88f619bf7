package exchange.api;

import com.lantelio.jintegra.AuthInfo;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.InterfaceDesc;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/**
 * Late-bound wrapper for the second dispatch interface. Members are reached by fixed numeric ids
 * through Dispatch.invoke, and those ids must agree with the server's.
 */
public class MapiStore extends Dispatch implements MapiStoreObject, Serializable{

    public static final java.lang.Class targetClass;
    static java.lang.Class interfaceClass;
    static java.lang.Class implClass;

    static
    {
        // Runs once per class loader, when MapiStore is first used, before any instance exists.
        LibraryInit.init();
        // The cached fields are null at this point, so classForName always performs the lookup
        // here.
        targetClass = interfaceClass == null ? (interfaceClass = classForName("exchange.api.MapiStoreObject")) : interfaceClass;
        // Maps this interface id to MapiStore. The id differs from MapiItem's in its first group only.
        InterfaceDesc.add("3fa7deac-6438-101b-acc1-00aa00423326", implClass == null ? (implClass = classForName("exchange.api.MapiStore")) : implClass, null, 0, null);
    }

    public MapiStore(String host, String user, AuthInfo authinfo) throws UnknownHostException, IOException{
        // Opens a connection to host for the fixed interface id. The credentials are passed
        // through untouched.
        super(host, "00020400-0000-0000-C000-000000000046", user, authinfo);
    }


    public MapiStore(){
        super();
    }

    public MapiStore(java.lang.Object obj) throws IOException{
        // Attaches to an existing object instead of connecting by host.
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    protected MapiStore(java.lang.Object obj, java.lang.String s) throws java.io.IOException{
        super(obj,s);
    }

    public MapiStore(String host, String user, boolean useNegotiate) throws UnknownHostException, IOException{
        super(host, "00020400-0000-0000-C000-000000000046", user, null);
    }

    protected MapiStore(java.lang.String s, java.lang.String s1, java.lang.String s2, com.lantelio.jintegra.AuthInfo authinfo) throws java.io.IOException{
        super(s,s1,s2,authinfo);
    }

    public void addListener(java.lang.String s, java.lang.Object obj, java.lang.Object obj1) throws java.io.IOException{
        super.addListener(s, obj, obj1);
    }

    public void removeListener(java.lang.String s, java.lang.Object obj) throws java.io.IOException{
        super.removeListener(s, obj);
    }

    public java.lang.Object getPropertyByName(java.lang.String s)
            throws java.lang.NoSuchFieldException, java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = new Variant[0];
        // The name is resolved to a dispatch id on each call, and a miss raises
        // NoSuchFieldException.
        return super.invoke(s, super.getDispatchIdOfName(s), 2, var).getVARIANT();
    }

    public java.lang.Object getPropertyByName(java.lang.String s, java.lang.Object obj) throws java.lang.NoSuchFieldException, java.io.IOException, com.lantelio.jintegra.AutomationException{
        // A property read that takes one argument. A null argument becomes the type-10 placeholder
        // holding 0x80020004L instead of a null.
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        return super.invoke(s, super.getDispatchIdOfName(s), 2, var).getVARIANT();
    }

    /**
     * aobj may be empty but not null. A null array fails on aobj.length with NullPointerException.
     */
    public java.lang.Object invokeMethodByName(java.lang.String s, java.lang.Object aobj[]) throws java.lang.NoSuchMethodException, java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = new Variant[aobj.length];
        // Each argument is named p plus its index. For example, three arguments go out as p0, p1
        // and p2, and any null among them is replaced by the type-10 placeholder.
        for(int i = 0; i < aobj.length; i++)
            var[i] = aobj[i] != null ? new Variant((new StringBuffer()).append("p").append(i).toString(), 12, aobj[i]) : new Variant((new StringBuffer()).append("p").append(i).toString(), 10, 0x80020004L);

        try{
            // Kind 1 invokes a method. Properties elsewhere use 2 to read and 4 to write.
            return super.invoke(s, super.getDispatchIdOfName(s), 1, var).getVARIANT();
        }
        catch(NoSuchFieldException nosuchfieldexception)
        {
            // Renames the lookup failure to the declared exception type. The original exception is
            // dropped rather than chained.
            throw new NoSuchMethodException((new StringBuffer()).append("There is no method called ").append(s).toString());
        }
    }

    /**
     * Getters and setters of one property share its dispatch id (20 for Application) and differ
     * only in kind. Edit both together.
     */
    public java.lang.Object getApplication() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getApplication", 20, 2, new Variant[0]).getVARIANT();
    }

    public void setApplication(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setApplication", 20, 4, var);
    }

    public java.lang.Object getParent() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getParent", 25, 2, new Variant[0]).getVARIANT();
    }

    public void setParent(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setParent", 25, 4, var);
    }

    public java.lang.Object getSession() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getSession", 34, 2, new Variant[0]).getVARIANT();
    }

    public void setSession(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setSession", 34, 4, var);
    }

    /**
     * Object.getClass() is final and cannot be redeclared, hence this name. It shares id 6 with
     * setClass.
     */
    public java.lang.Object zz_getClass() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("zz_getClass", 6, 2, new Variant[0]).getVARIANT();
    }

    public void setClass(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setClass", 6, 4, var);
    }

    /**
     * Id 49 is used only by this pair in MapiStore, and MapiItem has no member with this id.
     */
    public java.lang.Object getMAPIOBJECT() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getMAPIOBJECT", 49, 2, new Variant[0]).getVARIANT();
    }

    public void setMAPIOBJECT(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setMAPIOBJECT", 49, 4, var);
    }

    public java.lang.Object getIndex() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getIndex", 19, 2, new Variant[0]).getVARIANT();
    }

    public void setIndex(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setIndex", 19, 4, var);
    }

    public java.lang.Object getName() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getName", 23, 2, new Variant[0]).getVARIANT();
    }

    public void setName(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setName", 23, 4, var);
    }

    public java.lang.Object getID() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getID", 14, 2, new Variant[0]).getVARIANT();
    }

    public void setID(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setID", 14, 4, var);
    }

    public java.lang.Object getProviderName() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getProviderName", 58, 2, new Variant[0]).getVARIANT();
    }

    public void setProviderName(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setProviderName", 58, 4, var);
    }

    /**
     * RootFolder (59) and ProviderName (58) exist here but have no counterpart in MapiItem.
     */
    public java.lang.Object getRootFolder() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getRootFolder", 59, 2, new Variant[0]).getVARIANT();
    }

    public void setRootFolder(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setRootFolder", 59, 4, var);
    }

    public java.lang.Object getFields() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getFields", 12, 2, new Variant[0]).getVARIANT();
    }

    public void setFields(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setFields", 12, 4, var);
    }

    /**
     * Invoked as a method on id 136, with its argument named "object" rather than "rhs".
     */
    public java.lang.Object isSameAs(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("object", 12, obj)
        } : new Variant[] {
            new Variant("object", 10, 0x80020004L)
        };
        return invoke("isSameAs", 136, 1, var).getVARIANT();
    }

    public java.lang.Object excludeRTFProps() throws java.io.IOException, com.lantelio.jintegra.AutomationException{

        // A method call on id 159 with no arguments. Unlike the getters it uses kind 1, so
        // switching it to 2 would send a property read instead.
        return invoke("excludeRTFProps", 159, 1, new Variant[0]).getVARIANT();

    }


    /**
     * Wraps ClassNotFoundException in an Error, since the static initializer calling this may not
     * throw checked exceptions.
     */
    static java.lang.Class classForName(java.lang.String s)
    {
        try
        {
            return java.lang.Class.forName(s);
        }
        catch(java.lang.ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
