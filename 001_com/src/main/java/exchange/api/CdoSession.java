package exchange.api;

import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;
import com.lantelio.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Proxy for a mail session, bound through the generic IDispatch interface ID. The dispatch
 * IDs of its members are all looked up by name.
 */
public class CdoSession extends Dispatch implements ExchangeSession, Serializable
{
    /**
     * Creates a session object on host. The credentials are the thread's default, which the
     * caller sets with AuthInfo.setThreadDefault just before. The class ID is that of the CDO
     * 1.x Session object, ProgID MAPI.Session; the runtime activates by class ID only.
     */
    public CdoSession(String host)
            throws IOException
    {
        super("3fa7deb3-6438-101b-acc1-00aa00423326", "00020400-0000-0000-C000-000000000046", host, null);
    }

    public CdoSession(Object obj)
            throws IOException
    {
        super(obj, "00020400-0000-0000-C000-000000000046");
    }

    public Object logon(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6)
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[7];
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
        if (p4 == null)
            args[4] = new Variant("p4", 10, 2147614724L);
        else
            args[4] = new Variant("p4", 12, p4);
        if (p5 == null)
            args[5] = new Variant("p5", 10, 2147614724L);
        else
            args[5] = new Variant("p5", 12, p5);
        if (p6 == null)
            args[6] = new Variant("p6", 10, 2147614724L);
        else
            args[6] = new Variant("p6", 12, p6);
        return super.invoke("logon", dispatchIdOf("Logon"), 1L, args).getVARIANT();
    }

    public Object logoff()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("logoff", dispatchIdOf("Logoff"), 1L, args).getVARIANT();
    }

    public Object getInfoStores()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getInfoStores", dispatchIdOf("InfoStores"), 2L, args).getVARIANT();
    }

    public Object getOutbox()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getOutbox", dispatchIdOf("Outbox"), 2L, args).getVARIANT();
    }

    public Object getCurrentUser()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getCurrentUser", dispatchIdOf("CurrentUser"), 2L, args).getVARIANT();
    }

    public Object getAddressLists()
            throws IOException, AutomationException
    {
        Variant[] args = new Variant[0];
        return super.invoke("getAddressLists", dispatchIdOf("AddressLists"), 2L, args).getVARIANT();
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
