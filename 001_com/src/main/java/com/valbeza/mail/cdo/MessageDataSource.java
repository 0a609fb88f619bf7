/*
 * A read-only DataSource over an attachment whose bytes are stored as hex text. Reading decodes
 * that text, writing always throws, and the type and name come from the attachment's properties.
 */
package com.valbeza.mail.cdo;

import exchange.api.Attachment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

import com.valbeza.io.HexDecodingInputStream;

class MessageDataSource implements DataSource {
	
	private Attachment attachment;

	public MessageDataSource(Attachment attachment) {
		this.attachment = attachment;
		try {
			// Only logs the attachment type to standard error; a failed lookup is logged too, and
			// construction still succeeds.
			int type = CdoAttachments.attachmentType(attachment);
			System.err.println("CMADS: type = " + type
							   + " ("
							   + CdoAttachments.attachmentTypeName(type)
							   + ")");
		}
		catch (IOException ioex) {
			System.err.println("Could not getAttachmentType");
		}
	}

	public InputStream getInputStream() throws IOException {
		String hexData = CdoAttachments.attachmentData(attachment);
		// Null text means the data property is missing, which becomes an IOException instead of an
		// empty stream.
		if (hexData != null) {
			return new HexDecodingInputStream(hexData);
		}
		else {
			throw new IOException("no attachment data");
		}
	}

	public OutputStream getOutputStream() throws IOException {
		throw new IOException("output not implemented");
	}

	public String getContentType() {
		try {
			return CdoAttachments.attachmentContentType(attachment);
		}
		catch (IOException ioex) {
			System.err.println("Could not fetch MIME type of "
							+ attachment);
			// "text/plain" is used only when reading fails; a missing type and a missing name
			// still give null.
			return "text/plain";
		}
	}
	
	public String getName() {
		try {
			return CdoAttachments.attachmentFileName(attachment);
		}
		catch (IOException ioex) {
			return null;
		}
	}
}
