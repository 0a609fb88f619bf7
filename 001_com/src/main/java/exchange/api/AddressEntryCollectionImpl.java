package exchange.api;

import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Proxy for an address list's entries collection, bound through the generic IDispatch
 * interface ID. Filter's dispatch ID is looked up by name.
 */
public class AddressEntryCollectionImpl extends Dispatch implements AddressEntryCollection, Serializable
{
    public AddressEntryCollectionImpl(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    public Object getFilter()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getFilter", dispatchIdOf("Filter"), 2L, args).getVARIANT();
    }

    public Object getCount()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getCount", 9, 2L, args).getVARIANT();
    }

    public Object getFirst()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getFirst", 109, 1L, args).getVARIANT();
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
