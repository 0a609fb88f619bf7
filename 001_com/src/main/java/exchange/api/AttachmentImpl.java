package exchange.api;

import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Proxy for an attachment, bound through the generic IDispatch interface ID. Source is read
 * as zz_getSource, the name its caller uses; its dispatch ID is looked up by name.
 */
public class AttachmentImpl extends Dispatch implements Attachment, Serializable
{
    public AttachmentImpl(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    public Object getFields()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getFields", 12, 2L, args).getVARIANT();
    }

    public Object getType()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getType", 17, 2L, args).getVARIANT();
    }

    public Object zz_getSource()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("zz_getSource", dispatchIdOf("Source"), 2L, args).getVARIANT();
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
