package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * An address list's entries collection, as the mail code uses it.
 */
public abstract interface AddressEntryCollection extends Serializable
{
    public abstract Object getFilter()
            throws IOException, AutomationException;

    public abstract Object getCount()
            throws IOException, AutomationException;

    public abstract Object getFirst()
            throws IOException, AutomationException;
}
