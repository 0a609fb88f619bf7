package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * A logged-on mail session, as the mail code uses it. CdoSession is its proxy.
 */
public abstract interface ExchangeSession extends Serializable
{
    public abstract Object getInfoStores()
            throws IOException, AutomationException;

    public abstract Object getOutbox()
            throws IOException, AutomationException;

    public abstract Object getCurrentUser()
            throws IOException, AutomationException;

    public abstract Object getAddressLists()
            throws IOException, AutomationException;
}
