/*
 * Declares the six calls made on a messages collection: reading the count and an item, adding,
 * deleting, and reading or writing the filter, all with untyped Object values.
 */
package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * A folder's messages collection, as the mail code uses it.
 */
public abstract interface MessageList extends Serializable
{
    public abstract Object getCount()
            throws IOException, AutomationException;

    public abstract Object getItem(Object index)
            throws IOException, AutomationException;

    /**
     * MessageListImpl sends the four arguments in this order, as p0 to p3.
     */
    public abstract Object add(Object p0, Object p1, Object p2, Object p3)
            throws IOException, AutomationException;

    public abstract Object delete()
            throws IOException, AutomationException;

    public abstract Object getFilter()
            throws IOException, AutomationException;

    public abstract void setFilter(Object value)
            throws IOException, AutomationException;
}
