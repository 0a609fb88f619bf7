/*
 * Chooses the DataSource for a CDO attachment: an embedded message (type 4) gets a
 * MessageDataSource, and any other type gets a CdoDataSource.
 */
package com.valbeza.mail.cdo;

import exchange.api.Attachment;

import java.io.IOException;

import javax.activation.DataSource;

class AttachmentSources {
	
	private AttachmentSources() { 
	}
	
	static DataSource toDataSource(Attachment a) throws IOException  {
		if (CdoAttachments.attachmentType(a) == 4) {	// message
			return new MessageDataSource(a);
		}

		return new CdoDataSource(a);
	}
}
