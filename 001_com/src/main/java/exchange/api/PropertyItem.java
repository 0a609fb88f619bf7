package exchange.api;

import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Proxy for a field, bound through the generic IDispatch interface ID. Value's dispatch ID
 * is looked up by name.
 */
public class PropertyItem extends Dispatch implements PropertyValue, Serializable
{
    public PropertyItem(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    public Object getValue()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getValue", dispatchIdOf("Value"), 2L, args).getVARIANT();
    }

    public void setValue(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setValue", dispatchIdOf("Value"), 4L, args);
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
