/*
 * Forwards each MailFolderItem operation to the wrapped automation object as a single
 * Dispatch.invoke call. Reads use kind 2, the name write uses kind 4, and delete and moveTo use
 * kind 1. Each result is returned as the variant's Java value, without conversion. Members that
 * have no fixed ID get theirs from dispatchIdOf before each invoke, so an unknown name fails
 * before the call goes out.
 */
package exchange.api;

import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Proxy for a folder, bound through the generic IDispatch interface ID. Members go out
 * by fixed dispatch ID where they have one, otherwise by name; a null argument goes
 * out as a missing argument.
 */
public class ComWrapper extends Dispatch implements MailFolderItem, Serializable
{
    public ComWrapper(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    public Object getName()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        // ID 23 is also the ID setName writes to, so the getter and setter must keep the same ID.
        return super.invoke("getName", 23, 2L, args).getVARIANT();
    }

    public void setName(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        // A null name is not sent as null but as the type-10 placeholder holding 2147614724L, the
        // value that every null argument in these proxies becomes.
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        // The write's result is discarded, so a failure shows only as an exception.
        super.invoke("setName", 23, 4L, args);
    }

    public Object getFolderID()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        // This member has no fixed ID, so every call first resolves the ID for the name FolderID
        // and then performs the read.
        return super.invoke("getFolderID", dispatchIdOf("FolderID"), 2L, args).getVARIANT();
    }

    public Object getStoreID()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getStoreID", dispatchIdOf("StoreID"), 2L, args).getVARIANT();
    }

    public Object getID()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getID", 14, 2L, args).getVARIANT();
    }

    /**
     * Sent as a method call (kind 1) on ID 106; a null p0 goes out as the placeholder variant
     * rather than being left out.
     */
    public Object delete(Object p0)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (p0 == null)
            args[0] = new Variant("p0", 10, 2147614724L);
        else
            args[0] = new Variant("p0", 12, p0);
        return super.invoke("delete", 106, 1L, args).getVARIANT();
    }

    public Object moveTo(Object p0, Object p1)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[2];
        if (p0 == null)
            args[0] = new Variant("p0", 10, 2147614724L);
        else
            args[0] = new Variant("p0", 12, p0);
        if (p1 == null)
            args[1] = new Variant("p1", 10, 2147614724L);
        else
            args[1] = new Variant("p1", 12, p1);
        // The arguments are positional, p0 then p1, and each one becomes the placeholder
        // independently when it is null. The ID is resolved from the name MoveTo before every
        // call.
        return super.invoke("moveTo", dispatchIdOf("MoveTo"), 1L, args).getVARIANT();
    }

    public Object getFields()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getFields", 12, 2L, args).getVARIANT();
    }

    public Object getFolders()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getFolders", dispatchIdOf("Folders"), 2L, args).getVARIANT();
    }

    public Object getMessages()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getMessages", dispatchIdOf("Messages"), 2L, args).getVARIANT();
    }

    /**
     * Looks up a member's dispatch ID by name, on every call, as the ...ByName members of
     * ObjectCollection do. A name the object does not know fails like any other call on it,
     * with an IOException.
     */
    private int dispatchIdOf(String name)
            throws IOException
    {
        try {
            return super.getDispatchIdOfName(name);
        } catch (NoSuchFieldException e) {
            // The lookup's NoSuchFieldException becomes an IOException that carries only its
            // message, so callers catch the same checked type as for a failed invoke.
            throw new IOException(e.getMessage());
        }
    }
}
