package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * A field, as the mail code uses it.
 */
public abstract interface PropertyValue extends Serializable
{
    public abstract Object getValue()
            throws IOException, AutomationException;

    public abstract void setValue(Object value)
            throws IOException, AutomationException;
}
