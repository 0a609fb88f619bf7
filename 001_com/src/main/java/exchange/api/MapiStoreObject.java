package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * An information store, as the mail code uses it. MapiStore is its proxy.
 */
public abstract interface MapiStoreObject extends Serializable
{
    public abstract Object getRootFolder()
            throws IOException, AutomationException;
}
