package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * A message's recipients collection, as the mail code reads it.
 */
public abstract interface RecipientsCollection extends Serializable
{
    public abstract Object getCount()
            throws IOException, AutomationException;

    public abstract Object getItem(Object index)
            throws IOException, AutomationException;
}
