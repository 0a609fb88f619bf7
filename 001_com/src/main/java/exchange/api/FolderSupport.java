/*
 * Declares the address entry's name read and write and its fields read, all passing raw variant
 * values as Objects; FolderSupportImpl implements them.
 */
package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * An address entry, as the mail code uses it.
 */
public abstract interface FolderSupport extends Serializable
{
    public abstract Object getName()
            throws IOException, AutomationException;

    public abstract void setName(Object value)
            throws IOException, AutomationException;

    public abstract Object getFields()
            throws IOException, AutomationException;
}
