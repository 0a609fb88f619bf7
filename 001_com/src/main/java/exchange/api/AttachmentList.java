package exchange.api;

import java.io.Serializable;

/**
 * The interface of an attachments collection. Its callers use the proxy, ToolbarCollection,
 * directly, so nothing is called through this type.
 */
public abstract interface AttachmentList extends Serializable
{
}
