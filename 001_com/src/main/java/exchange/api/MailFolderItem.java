/*
 * Declares what the mail code does to a folder: rename it, read its identifiers, delete or move
 * it, and reach its fields, sub-folders and messages. Each member takes or returns plain Objects
 * carrying variant values and can throw IOException or AutomationException. ComWrapper forwards
 * each member to the folder through late-bound calls.
 */
package exchange.api;

import com.lantelio.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * A folder, as the mail code uses it.
 */
public abstract interface MailFolderItem extends Serializable
{
    public abstract Object getName()
            throws IOException, AutomationException;

    public abstract void setName(Object value)
            throws IOException, AutomationException;

    public abstract Object getFolderID()
            throws IOException, AutomationException;

    public abstract Object getStoreID()
            throws IOException, AutomationException;

    public abstract Object getID()
            throws IOException, AutomationException;

    public abstract Object delete(Object p0)
            throws IOException, AutomationException;

    public abstract Object moveTo(Object p0, Object p1)
            throws IOException, AutomationException;

    public abstract Object getFields()
            throws IOException, AutomationException;

    public abstract Object getFolders()
            throws IOException, AutomationException;

    public abstract Object getMessages()
            throws IOException, AutomationException;
}
