/*
 * Proxies a messages filter object over late-bound dispatch. Each getter sends a kind-2 read with
 * no arguments and unwraps the returned Variant. Each setter wraps its value in a one-element
 * array and sends a kind-4 write on the same id as its getter. isSameAs sends a kind-1 method
 * call. All ids are fixed literals, so none is looked up by name. The only constructor attaches to
 * an object the caller already holds, and the static block registers the class for the filter's
 * interface id when the class is initialized.
 */
package exchange.api;

import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.InterfaceDesc;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Proxy for a messages collection's filter, bound through the generic IDispatch interface
 * ID, with the dispatch IDs that MailItemBridge names.
 */
public class MessageFilterImpl extends Dispatch implements MailItemBridge, Serializable
{
    /**
     * This is the only constructor, so a filter proxy cannot create an object or connect to one by
     * host. It wraps an existing object, and any IOException comes from the base constructor.
     */
    public MessageFilterImpl(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    /**
     * Application, Parent, Session, Class and Fields use the same ids here as in MapiStore (20,
     * 25, 34, 6 and 12). They are separate literals in each class, so changing an id on one side
     * does not carry over to the other.
     */
    public Object getApplication()
            throws IOException, AutomationException
    {
        // An empty array, not null, marks a read with no arguments. The Variant returned by invoke
        // is unwrapped with getVARIANT before it reaches the caller.
        Variant[] args = new Variant[0];
        return super.invoke("getApplication", 20, 2L, args).getVARIANT();
    }

    public void setApplication(Object value)
            throws IOException, AutomationException
    {
        // A setter always sends exactly one argument, named rhs, so the array has length one
        // whether or not value is null.
        Variant[] args = new Variant[1];
        // 2147614724L is the decimal form of 0x80020004L, the same type-10 placeholder value that
        // MapiStore writes in hex. A null value is sent as that placeholder rather than as a null
        // Variant.
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        // Kind 4L writes the property on id 20. The Variant returned by invoke is ignored, so the
        // setter gives the caller nothing back.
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
     * Named zz_getClass because getClass is final on Object. Its id 6 is the one setClass writes,
     * so the two must change together.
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

    public Object getFields()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getFields", 12, 2L, args).getVARIANT();
    }

    public void setFields(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setFields", 12, 4L, args);
    }

    /**
     * Not (45) and Or (62) have no counterpart in MapiStore. Like every property here, they pass
     * untyped Objects both ways, so this class does no conversion of the value.
     */
    public Object getNot()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getNot", 45, 2L, args).getVARIANT();
    }

    public void setNot(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setNot", 45, 4L, args);
    }

    public Object getOr()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getOr", 62, 2L, args).getVARIANT();
    }

    public void setOr(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setOr", 62, 4L, args);
    }

    /**
     * Ids here do not follow member order: Conversation at 8 comes right after Or at 62. Each id
     * has to be checked on its own, not inferred from its neighbours.
     */
    public Object getConversation()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getConversation", 8, 2L, args).getVARIANT();
    }

    public void setConversation(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setConversation", 8, 4L, args);
    }

    public Object getImportance()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getImportance", 27, 2L, args).getVARIANT();
    }

    public void setImportance(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setImportance", 27, 4L, args);
    }

    public Object getRecipients()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getRecipients", 28, 2L, args).getVARIANT();
    }

    public void setRecipients(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setRecipients", 28, 4L, args);
    }

    /**
     * Sender at 32 and Sent at 33 are adjacent ids with similar names. Swapping them would read or
     * write the other property, and nothing in this class would raise an error.
     */
    public Object getSender()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getSender", 32, 2L, args).getVARIANT();
    }

    public void setSender(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setSender", 32, 4L, args);
    }

    public Object getSent()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getSent", 33, 2L, args).getVARIANT();
    }

    public void setSent(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setSent", 33, 4L, args);
    }

    public Object getSize()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getSize", 36, 2L, args).getVARIANT();
    }

    public void setSize(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setSize", 36, 4L, args);
    }

    /**
     * Subject (38) and Text (39) also differ by one. An off-by-one slip in either literal stays
     * silent here for the same reason.
     */
    public Object getSubject()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getSubject", 38, 2L, args).getVARIANT();
    }

    public void setSubject(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setSubject", 38, 4L, args);
    }

    public Object getText()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getText", 39, 2L, args).getVARIANT();
    }

    public void setText(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setText", 39, 4L, args);
    }

    /**
     * TimeFirst (46) and TimeLast (47) form a pair. Each value is forwarded as given, and this
     * class does not check that one comes before the other.
     */
    public Object getTimeFirst()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getTimeFirst", 46, 2L, args).getVARIANT();
    }

    public void setTimeFirst(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setTimeFirst", 46, 4L, args);
    }

    public Object getTimeLast()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getTimeLast", 47, 2L, args).getVARIANT();
    }

    public void setTimeLast(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setTimeLast", 47, 4L, args);
    }

    /**
     * Id 17 is used by Type alone, both in this class and in MapiStore.
     */
    public Object getType()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getType", 17, 2L, args).getVARIANT();
    }

    public void setType(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setType", 17, 4L, args);
    }

    /**
     * Unread (42) sits between Text (39) and Not (45) in the numbering, although it comes last
     * among the properties here.
     */
    public Object getUnread()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getUnread", 42, 2L, args).getVARIANT();
    }

    public void setUnread(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setUnread", 42, 4L, args);
    }

    /**
     * Uses kind 1L and id 136, as MapiStore's isSameAs does, but names its argument otherItem
     * rather than object. The name travels with the Variant, so the two proxies send differently
     * named arguments for the same id.
     */
    public Object isSameAs(Object otherItem)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (otherItem == null)
            args[0] = new Variant("otherItem", 10, 2147614724L);
        else
            args[0] = new Variant("otherItem", 12, otherItem);
        // The comparison result comes back as an untyped Object from getVARIANT. This class does
        // not convert it to a boolean.
        return super.invoke("isSameAs", 136, 1L, args).getVARIANT();
    }

    // registers this proxy class for its interface ID
    static
    {
        // The block sits at the end of the class, but with no other static fields it still runs at
        // class initialization, before the first instance is built. LibraryInit.init is called
        // before InterfaceDesc.add, in the same order MapiStore uses.
        LibraryInit.init();
        // The class literal is passed directly, unlike MapiStore's classForName lookup, so no
        // NoClassDefFoundError can arise here. This id shares its last three groups with
        // MapiStore's interface id and differs in the first two.
        InterfaceDesc.add("d725d1c3-7657-101b-acc1-00aa00423326", MessageFilterImpl.class, null, 0, null);
    }
}
