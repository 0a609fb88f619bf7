package exchange.api;

import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Proxy for the filter of an address entries collection, bound through the generic
 * IDispatch interface ID.
 */
public class AddressFilter extends Dispatch implements Serializable
{
    public AddressFilter(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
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
}
