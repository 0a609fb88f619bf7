package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * A recipient, as the mail code reads it.
 */
public abstract interface RecipientEntry extends Serializable
{
    public abstract Object getType()
            throws IOException, AutomationException;

    public abstract Object getAddress()
            throws IOException, AutomationException;
}
