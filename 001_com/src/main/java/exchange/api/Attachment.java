/*
 * Declares the three attachment reads the mail code makes, each returning the raw variant value as
 * an Object; AttachmentImpl answers them through late-bound calls.
 */
package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * An attachment, as the mail code uses it.
 */
public abstract interface Attachment extends Serializable
{
    public abstract Object getFields()
            throws IOException, AutomationException;

    public abstract Object getType()
            throws IOException, AutomationException;

    public abstract Object zz_getSource()
            throws IOException, AutomationException;
}
