package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * A folder's sub-folders collection, as the mail code uses it. ObjectCollection is its proxy.
 */
public abstract interface FolderList extends Serializable
{
    public abstract Object getCount()
            throws IOException, AutomationException;

    public abstract Object getItem(Object index)
            throws IOException, AutomationException;

    public abstract Object add(Object name)
            throws IOException, AutomationException;
}
