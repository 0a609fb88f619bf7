/*
 * Turns each MessageRecord call into one invoke on the bound object: reads use flag 2L, writes 4L
 * with the value labelled rhs, and method calls 1L with arguments labelled p0, p1 and so on in
 * order. A getter and its setter always use the same dispatch ID, fixed or looked up through
 * dispatchIdOf, so the pair addresses one property. Results are unwrapped with getVARIANT, and
 * only getRecipients wraps its result further. The class declares no fields of its own, so calls
 * depend on nothing but the binding made in the constructor.
 */
package exchange.api;

import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Proxy for a message, bound through the generic IDispatch interface ID. Members go out
 * by fixed dispatch ID where they have one, otherwise by name; a null argument goes
 * out as a missing argument. Recipients come back as a RecipientCollection, the type that the
 * mail code tests the result for.
 */
public class MessageRecordImpl extends Dispatch implements MessageRecord, Serializable
{
    /**
     * obj must already refer to a message object, such as a value returned by another proxy's
     * invoke. There is no progId and host constructor, so a message is only reached through such a
     * reference.
     */
    public MessageRecordImpl(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    public Object getSession()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        // ID 34 is the same one ObjectCollection and PropertyCollection use for their session
        // read.
        return super.invoke("getSession", 34, 2L, args).getVARIANT();
    }

    public Object getFields()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        // The fields object comes back unwrapped. A caller that needs the PropertyBag calls wraps
        // it itself, for example with new PropertyCollection(result).
        return super.invoke("getFields", 12, 2L, args).getVARIANT();
    }

    public Object getSubject()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        // The read and the write of Subject share ID 38 and differ only in flag, 2L here and 4L in
        // setSubject.
        return super.invoke("getSubject", 38, 2L, args).getVARIANT();
    }

    public void setSubject(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        // Every non-null value, whatever its Java type, is wrapped with the same type code 12
        // under the label rhs, as in the other setters.
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setSubject", 38, 4L, args);
    }

    public Object getRecipients()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        // A new RecipientCollection is built on every call, so two reads give two distinct
        // proxies. An IOException from its constructor propagates to the caller.
        return new RecipientCollection(super.invoke("getRecipients", 28, 2L, args).getVARIANT());
    }

    public Object getSender()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        // Sender uses ID 32 for both getSender and setSender.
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

    public Object getTimeSent()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        // Properties without a fixed ID do a name lookup before each invoke, so each call costs
        // two steps.
        return super.invoke("getTimeSent", dispatchIdOf("TimeSent"), 2L, args).getVARIANT();
    }

    public Object getTimeReceived()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getTimeReceived", dispatchIdOf("TimeReceived"), 2L, args).getVARIANT();
    }

    public Object delete(Object p0)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (p0 == null)
            args[0] = new Variant("p0", 10, 2147614724L);
        else
            args[0] = new Variant("p0", 12, p0);
        // Uses ID 106, the same as the zero-argument delete in ObjectCollection, but here with one
        // optional argument p0.
        return super.invoke("delete", 106, 1L, args).getVARIANT();
    }

    public Object getAttachments()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getAttachments", dispatchIdOf("Attachments"), 2L, args).getVARIANT();
    }

    public Object send(Object p0, Object p1, Object p2)
            throws IOException, AutomationException
    {
        // Slots stay fixed. For example, send(null, x, null) sends x second, with the first and
        // third slots marked missing.
        Variant[] args = new Variant[3];
        if (p0 == null)
            args[0] = new Variant("p0", 10, 2147614724L);
        else
            args[0] = new Variant("p0", 12, p0);
        if (p1 == null)
            args[1] = new Variant("p1", 10, 2147614724L);
        else
            args[1] = new Variant("p1", 12, p1);
        if (p2 == null)
            args[2] = new Variant("p2", 10, 2147614724L);
        else
            args[2] = new Variant("p2", 12, p2);
        // The lookup uses "Send" while the invoke label is "send"; only the looked-up ID decides
        // which member runs.
        return super.invoke("send", dispatchIdOf("Send"), 1L, args).getVARIANT();
    }

    public Object update(Object p0, Object p1)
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
        // Update is a method call (1L) taking two optional positional arguments.
        return super.invoke("update", dispatchIdOf("Update"), 1L, args).getVARIANT();
    }

    public Object getSize()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        // Size is read-only here, with no setter on ID 36.
        return super.invoke("getSize", 36, 2L, args).getVARIANT();
    }

    public Object getUnread()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        // Unread reads and setUnread writes ID 42; Sent uses 33 the same way.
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

    public Object getSubmitted()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        // getSubmitted and setSubmitted each look up "Submitted" separately. Both strings must
        // stay identical, or the pair would address different members.
        return super.invoke("getSubmitted", dispatchIdOf("Submitted"), 2L, args).getVARIANT();
    }

    public void setSubmitted(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        // The write repeats the name lookup rather than reusing a cached ID.
        super.invoke("setSubmitted", dispatchIdOf("Submitted"), 4L, args);
    }

    public Object getSigned()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getSigned", dispatchIdOf("Signed"), 2L, args).getVARIANT();
    }

    public void setSigned(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setSigned", dispatchIdOf("Signed"), 4L, args);
    }

    public Object getEncrypted()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getEncrypted", dispatchIdOf("Encrypted"), 2L, args).getVARIANT();
    }

    public void setEncrypted(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setEncrypted", dispatchIdOf("Encrypted"), 4L, args);
    }

    public Object getReadReceipt()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getReadReceipt", dispatchIdOf("ReadReceipt"), 2L, args).getVARIANT();
    }

    public void setReadReceipt(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setReadReceipt", dispatchIdOf("ReadReceipt"), 4L, args);
    }

    public Object getDeliveryReceipt()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getDeliveryReceipt", dispatchIdOf("DeliveryReceipt"), 2L, args).getVARIANT();
    }

    public void setDeliveryReceipt(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setDeliveryReceipt", dispatchIdOf("DeliveryReceipt"), 4L, args);
    }

    public Object getText()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        // Text uses ID 39 for both the read and the write in setText.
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

    public Object copyTo(Object p0, Object p1)
            throws IOException, AutomationException
    {
        // The arguments go out as p0 and p1 in parameter order, with a null one sent as missing.
        Variant[] args = new Variant[2];
        if (p0 == null)
            args[0] = new Variant("p0", 10, 2147614724L);
        else
            args[0] = new Variant("p0", 12, p0);
        if (p1 == null)
            args[1] = new Variant("p1", 10, 2147614724L);
        else
            args[1] = new Variant("p1", 12, p1);
        // Like send and update, this is a method call (1L) whose ID comes from a name lookup on
        // "CopyTo".
        return super.invoke("copyTo", dispatchIdOf("CopyTo"), 1L, args).getVARIANT();
    }

    /**
     * Looks up a member's dispatch ID by name, on every call, as the ...ByName members of
     * ObjectCollection do. A name the object does not know fails like any other call on it,
     * with an IOException.
     */
    private int dispatchIdOf(String name)
            throws IOException
    {
        // The MessageRecord methods declare only IOException and AutomationException, so the
        // checked NoSuchFieldException cannot pass through them. It is rethrown as IOException,
        // which keeps the message but not the original exception as cause.
        try {
            return super.getDispatchIdOfName(name);
        } catch (NoSuchFieldException e) {
            throw new IOException(e.getMessage());
        }
    }
}
