package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * A fields collection, as the mail code uses it. PropertyCollection is its proxy.
 */
public abstract interface PropertyBag extends Serializable
{
    public abstract Object getItem(Object index, Object propsetId)
            throws IOException, AutomationException;

    public abstract Object add(Object name, Object propertyClass, Object value, Object propsetId)
            throws IOException, AutomationException;
}
