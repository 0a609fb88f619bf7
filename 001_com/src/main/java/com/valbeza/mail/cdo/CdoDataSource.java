/*
 * Adapts an Attachment to the JavaBeans Activation DataSource interface so it can back a
 * DataHandler. Reads decode the hex string that CdoAttachments returns, writing is refused, and
 * failed lookups of the type or name give defaults instead of being thrown.
 */
package com.valbeza.mail.cdo;

import exchange.api.Attachment;

import com.valbeza.io.HexDecodingInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

class CdoDataSource implements DataSource {
    
    
    private Attachment attachment;

    
    public CdoDataSource(Attachment attachment) {
        this.attachment = attachment;
    }

    
    /**
     * Each call fetches the data again and builds a new stream over it; a null result becomes an
     * IOException.
     */
    public InputStream getInputStream() throws IOException {
        String hexData = CdoAttachments.attachmentData(attachment);
        
        if (hexData != null) {
            return new HexDecodingInputStream(hexData);
        } else {
            throw new IOException("no attachment data");
        }
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException("output not implemented");
    }

	
    /**
     * A failed lookup is logged and reported as text/plain instead of being thrown; getName gives
     * null in the same case.
     */
    public String getContentType() {

	    try {
	        return CdoAttachments.attachmentContentType(attachment);
	    } catch (IOException e) {
            System.err.println("Could not fetch MIME type of " + attachment);
	    	return "text/plain";
	    }
    }

    public String getName() {
        try {
            return CdoAttachments.attachmentFileName(attachment);
        } catch (IOException e) {
            return null;
        }
    }
}
