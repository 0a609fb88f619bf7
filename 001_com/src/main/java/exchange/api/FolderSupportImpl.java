/*
 * Maps each FolderSupport member to one Dispatch.invoke on the wrapped object with a fixed
 * dispatch ID, 23 for the name and 12 for the fields, and returns the variant's Java value without
 * conversion.
 */
package exchange.api;

import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Proxy for an address entry, bound through the generic IDispatch interface ID.
 */
public class FolderSupportImpl extends Dispatch implements FolderSupport, Serializable
{
    public FolderSupportImpl(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    public Object getName()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getName", 23, 2L, args).getVARIANT();
    }

    public void setName(Object value)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[1];
        // A null name becomes the type-10 placeholder variant, not a null argument. The write
        // reuses ID 23 with kind 4, so both name members must change together.
        if (value == null)
            args[0] = new Variant("rhs", 10, 2147614724L);
        else
            args[0] = new Variant("rhs", 12, value);
        super.invoke("setName", 23, 4L, args);
    }

    public Object getFields()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getFields", 12, 2L, args).getVARIANT();
    }
}
