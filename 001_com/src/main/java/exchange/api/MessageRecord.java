/*
 * Declares the message operations the mail code uses, with every value crossing as plain Object
 * and every member able to fail with IOException or AutomationException. MessageRecordImpl
 * implements it by turning each call into one invoke on a bound object. Each getter and its
 * setter, such as getSubject and setSubject, address the same property there.
 */
package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * A message, as the mail code uses it.
 */
public abstract interface MessageRecord extends Serializable
{
    public abstract Object getSession()
            throws IOException, AutomationException;

    public abstract Object getFields()
            throws IOException, AutomationException;

    /**
     * Subject, Sender, Unread, Sent, Submitted, Signed, Encrypted, ReadReceipt, DeliveryReceipt
     * and Text are read-write; the other properties here have only a getter.
     */
    public abstract Object getSubject()
            throws IOException, AutomationException;

    public abstract void setSubject(Object value)
            throws IOException, AutomationException;

    /**
     * MessageRecordImpl returns a RecipientCollection here, not the raw result, so callers may
     * test or cast for that type.
     */
    public abstract Object getRecipients()
            throws IOException, AutomationException;

    public abstract Object getSender()
            throws IOException, AutomationException;

    public abstract void setSender(Object value)
            throws IOException, AutomationException;

    public abstract Object getTimeSent()
            throws IOException, AutomationException;

    public abstract Object getTimeReceived()
            throws IOException, AutomationException;

    /**
     * Takes one positional argument; MessageRecordImpl sends a null one as omitted rather than as
     * a null value.
     */
    public abstract Object delete(Object p0)
            throws IOException, AutomationException;

    public abstract Object getAttachments()
            throws IOException, AutomationException;

    /**
     * All three arguments are positional, so a caller passes null for any it wants left out
     * without shifting the others.
     */
    public abstract Object send(Object p0, Object p1, Object p2)
            throws IOException, AutomationException;

    public abstract Object update(Object p0, Object p1)
            throws IOException, AutomationException;

    public abstract Object getSize()
            throws IOException, AutomationException;

    public abstract Object getUnread()
            throws IOException, AutomationException;

    public abstract void setUnread(Object value)
            throws IOException, AutomationException;

    public abstract Object getSent()
            throws IOException, AutomationException;

    public abstract void setSent(Object value)
            throws IOException, AutomationException;

    public abstract Object getSubmitted()
            throws IOException, AutomationException;

    public abstract void setSubmitted(Object value)
            throws IOException, AutomationException;

    public abstract Object getSigned()
            throws IOException, AutomationException;

    public abstract void setSigned(Object value)
            throws IOException, AutomationException;

    public abstract Object getEncrypted()
            throws IOException, AutomationException;

    public abstract void setEncrypted(Object value)
            throws IOException, AutomationException;

    public abstract Object getReadReceipt()
            throws IOException, AutomationException;

    public abstract void setReadReceipt(Object value)
            throws IOException, AutomationException;

    public abstract Object getDeliveryReceipt()
            throws IOException, AutomationException;

    public abstract void setDeliveryReceipt(Object value)
            throws IOException, AutomationException;

    public abstract Object getText()
            throws IOException, AutomationException;

    public abstract void setText(Object value)
            throws IOException, AutomationException;

    /**
     * Takes two positional arguments, handled like those of send.
     */
    public abstract Object copyTo(Object p0, Object p1)
            throws IOException, AutomationException;
}
