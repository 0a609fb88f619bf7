/*
 * Forwards each MessageList call to a messages collection over late-bound dispatch. Count and Item
 * are read by fixed ids with kind 2, and add and delete are method calls with kind 1. The Filter
 * property's id is resolved by name through dispatchIdOf each time getFilter or setFilter runs.
 * Null arguments become the same placeholder the other proxies use, and each call either unwraps
 * or discards the returned Variant.
 */
package exchange.api;

import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Proxy for a folder's messages collection, bound through the generic IDispatch interface
 * ID. Filter's dispatch ID is looked up by name.
 */
public class MessageListImpl extends Dispatch implements MessageList, Serializable
{
    public MessageListImpl(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    public Object getCount()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getCount", 9, 2L, args).getVARIANT();
    }

    public Object getItem(Object index)
            throws IOException, AutomationException
    {
        // The index is passed as given, and this class does not check its range. A null index is
        // not rejected here but sent as the placeholder.
        Variant[] args = new Variant[1];
        if (index == null)
            args[0] = new Variant("index", 10, 2147614724L);
        else
            args[0] = new Variant("index", 12, index);
        return super.invoke("getItem", 21, 2L, args).getVARIANT();
    }

    public Object add(Object p0, Object p1, Object p2, Object p3)
            throws IOException, AutomationException
    {
        // All four slots are always filled, with each null replaced by the placeholder, so
        // argument positions stay fixed. For example, add(x, null, null, null) still sends p0 as x
        // and p1 to p3 as placeholders.
        Variant[] args = new Variant[4];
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
        if (p3 == null)
            args[3] = new Variant("p3", 10, 2147614724L);
        else
            args[3] = new Variant("p3", 12, p3);
        return super.invoke("add", 100, 1L, args).getVARIANT();
    }

    public Object delete()
            throws IOException, AutomationException
    {
        // delete takes no arguments and is a kind-1 method call on id 106.
        Variant[] args = new Variant[0];
        return super.invoke("delete", 106, 1L, args).getVARIANT();
    }

    public Object getFilter()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        // dispatchIdOf runs before invoke, so an unknown Filter name fails with an IOException and
        // no call is made.
        return super.invoke("getFilter", dispatchIdOf("Filter"), 2L, args).getVARIANT();
    }

    public void setFilter(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        // The id is looked up again here rather than reused from getFilter, which costs one extra
        // name lookup per write.
        super.invoke("setFilter", dispatchIdOf("Filter"), 4L, args);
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
            // Only the message is kept. The NoSuchFieldException is not chained as the cause.
            throw new IOException(e.getMessage());
        }
    }
}
