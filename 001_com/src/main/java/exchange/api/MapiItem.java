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
public class MapiItem extends Dispatch implements AddressList, Serializable{

    public static final java.lang.Class targetClass;
    static java.lang.Class interfaceClass;
    static java.lang.Class implClass;

    static
    {
        // Runs once per class loader, on first use of MapiItem, before any constructor or member call.
        LibraryInit.init();
        // Both cached fields are still null while this block runs, so classForName is what fills
        // them here.
        targetClass = interfaceClass == null ? (interfaceClass = classForName("exchange.api.AddressList")) : interfaceClass;
        // Binds the interface id to MapiItem so the library can map that id to this class.
        InterfaceDesc.add("3fa7deaf-6438-101b-acc1-00aa00423326", implClass == null ? (implClass = classForName("exchange.api.MapiItem")) : implClass, null, 0, null);
    }

    public MapiItem(String host, String user, AuthInfo authinfo) throws UnknownHostException, IOException{
        // Connects to the given host and asks for the fixed interface id in the second argument.
        // The user and authinfo values are passed to Dispatch as they are.
        super(host, "00020400-0000-0000-C000-000000000046", user, authinfo);

    }


    public MapiItem(){
        super();
    }

    /**
     * Wraps an object that already exists instead of opening a new connection.
     */
    public MapiItem(java.lang.Object obj) throws IOException{
        super(obj, "00020400-0000-0000-C000-000000000046");
    }


    protected MapiItem(java.lang.Object obj, java.lang.String s) throws java.io.IOException{
        super(obj,s);
    }

    public MapiItem(String host, String user, boolean useNegotiate) throws UnknownHostException, IOException{
        super(host, "00020400-0000-0000-C000-000000000046", user, null);

    }

    protected MapiItem(java.lang.String s, java.lang.String s1, java.lang.String s2, com.lantelio.jintegra.AuthInfo authinfo) throws java.io.IOException{
        super(s,s1,s2,authinfo);
    }

    public void addListener(java.lang.String s, java.lang.Object obj, java.lang.Object obj1) throws java.io.IOException{
        super.addListener(s, obj, obj1);
    }

    public void removeListener(java.lang.String s, java.lang.Object obj) throws java.io.IOException{
        super.removeListener(s, obj);
    }

    /**
     * The dispatch id is looked up by name on every call. An unknown name surfaces as
     * NoSuchFieldException.
     */
    public java.lang.Object getPropertyByName(java.lang.String s)
            throws java.lang.NoSuchFieldException, java.io.IOException, com.lantelio.jintegra.AutomationException{
        // A read with kind 2 and no arguments is a plain property get.
        Variant var[] = new Variant[0];
        return super.invoke(s, super.getDispatchIdOfName(s), 2, var).getVARIANT();
    }

    public java.lang.Object getPropertyByName(java.lang.String s, java.lang.Object obj) throws java.lang.NoSuchFieldException, java.io.IOException, com.lantelio.jintegra.AutomationException{
        // A null argument is never sent as null. It becomes a type-10 variant holding 0x80020004L,
        // the same substitute every setter in this class uses.
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        return super.invoke(s, super.getDispatchIdOfName(s), 2, var).getVARIANT();
    }

    /**
     * aobj must not be null, because aobj.length would throw NullPointerException. An empty array
     * calls the method with no arguments.
     */
    public java.lang.Object invokeMethodByName(java.lang.String s, java.lang.Object aobj[]) throws java.lang.NoSuchMethodException, java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = new Variant[aobj.length];
        // Arguments are named by position. For example, {x, null} sends p0 as a type-12 variant
        // and p1 as the type-10 placeholder.
        for(int i = 0; i < aobj.length; i++)
            var[i] = aobj[i] != null ? new Variant((new StringBuffer()).append("p").append(i).toString(), 12, aobj[i]) : new Variant((new StringBuffer()).append("p").append(i).toString(), 10, 0x80020004L);

        try{
            // Kind 1 is used for method calls, as opposed to 2 for reads and 4 for writes.
            return super.invoke(s, super.getDispatchIdOfName(s), 1, var).getVARIANT();
        }
        catch(NoSuchFieldException nosuchfieldexception)
        {
            // The id lookup reports an unknown name as NoSuchFieldException. It is rethrown as the
            // declared NoSuchMethodException, and the original exception is not attached as the
            // cause.
            throw new NoSuchMethodException((new StringBuffer()).append("There is no method called ").append(s).toString());
        }
    }

    /**
     * Each getter/setter pair shares one dispatch id (20 here) and differs only in kind: 2 reads,
     * 4 writes. Change both methods together.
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
        // The write's result is discarded, so the only failure signal is an exception.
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
     * Object.getClass() is final, so this read cannot take that name. It pairs with setClass on id
     * 6.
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

    public java.lang.Object getAddressEntries() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getAddressEntries", 3, 2, new Variant[0]).getVARIANT();
    }

    public void setAddressEntries(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setAddressEntries", 3, 4, var);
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

    public java.lang.Object getIsReadOnly() throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        return invoke("getIsReadOnly", 60, 2, new Variant[0]).getVARIANT();
    }

    public void setIsReadOnly(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("rhs", 12, obj)
        } : new Variant[] {
            new Variant("rhs", 10, 0x80020004L)
        };
        invoke("setIsReadOnly", 60, 4, var);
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
     * Called as a method on id 136, with its single argument named "object" rather than "rhs". A
     * null argument still goes out as the type-10 placeholder.
     */
    public java.lang.Object isSameAs(java.lang.Object obj) throws java.io.IOException, com.lantelio.jintegra.AutomationException{
        Variant var[] = obj != null ? new Variant[] {
            new Variant("object", 12, obj)
        } : new Variant[] {
            new Variant("object", 10, 0x80020004L)
        };
        return invoke("isSameAs", 136, 1, var).getVARIANT();
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, because the static initializer that
     * calls this cannot throw checked exceptions.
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
