package exchange.api;

import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Proxy for a recipient, bound through the generic IDispatch interface ID. The dispatch IDs
 * of Address and Resolve are looked up by name.
 */
public class RecipientRecord extends Dispatch implements RecipientEntry, Serializable
{
    public RecipientRecord(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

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

    public void setName(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setName", 23, 4L, args);
    }

    public Object getAddress()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getAddress", dispatchIdOf("Address"), 2L, args).getVARIANT();
    }

    public Object resolve(Object p0)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (p0 == null)
            args[0] = new Variant("p0", 10, 2147614724L);
        else
            args[0] = new Variant("p0", 12, p0);
        return super.invoke("resolve", dispatchIdOf("Resolve"), 1L, args).getVARIANT();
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
            throw new IOException(e.getMessage());
        }
    }
}
