/*
 * Presents a MessageRecord as a MimeMultipart whose parts are built on demand from the record
 * rather than parsed from MIME text. Part 0 wraps the message text, and part n for n of 1 or more
 * is attachment n from CdoAttachments, so attachment numbering is 1-based and lines up with part
 * indexes. Embedded messages become a CdoBodyPart around a CdoMessage that shares this Session,
 * and other attachments become MimeBodyParts over a DataSource.
 */
package com.valbeza.mail.cdo;

import exchange.api.Attachment;
import exchange.api.MessageRecordImpl;
import exchange.api.MessageRecord;

import com.valbeza.activation.StringDataSource;

import java.io.IOException;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

class CdoMultipart extends MimeMultipart {
  private MessageRecord	message;
  private Session	session;
  
  
  public CdoMultipart (MessageRecord message, Session session) {
    this.message = message;
    
    this.session = session;
  }

  /**
   * A new BodyPart is built on every call, so changes made to a returned part are not kept. An
   * IOException from the attachment layer is rethrown as a MessagingException.
   */
  public BodyPart getBodyPart (int index) throws MessagingException {
    BodyPart result = null;
    
    try {
      // part 0 is the message text, attachments follow from index 1
      if (index == 0) {
        DataSource ds = new StringDataSource((String) message.getText());

        result = new MimeBodyPart ();
        result.setDataHandler(new DataHandler(ds));
        result.setHeader("Content-Type", ds.getContentType());
      } else {
          final Attachment att = 
            CdoAttachments.getAttachment(message, index);

          if (CdoAttachments.isEmbeddedMessage(att)) {
            		final Object cdoMessage = att.zz_getSource();
		            MessageRecordImpl msg = new MessageRecordImpl(cdoMessage);
                    result = new CdoBodyPart(new CdoMessage(session, msg));
          } else {
            		final DataSource ds = 
            		AttachmentSources.toDataSource(CdoAttachments.getAttachment(message, index));

                    result = new MimeBodyPart ();
                    result.setDataHandler(new DataHandler(ds));
                    // A DataSource typed application/pdf and named a.pdf gives the header
                    // application/pdf; name="a.pdf".
                    result.setHeader("Content-Type", ds.getContentType() + "; name=\"" + 
                                     ds.getName() + "\"");
          }
      }
    } catch (IOException ioe) {
      throw new MessagingException ("Problem getting BodyPart", ioe);
    }
    return result;
  }

  /**
   * Scans attachments 1 through the count in order and returns the first whose Content-ID equals
   * contentId exactly, so the text part is never matched. No match gives null, and a null
   * contentId throws NullPointerException at the comparison.
   */
  public BodyPart getBodyPart (String contentId) throws MessagingException {
    try {
      final int numAtts = CdoAttachments.getAttachmentCount(message);
      
      for (int i = 1; i <= numAtts; i++) {
        final String id = 
        CdoAttachments.getContentId(CdoAttachments.getAttachment(message, i));
        
        if (contentId.equals(id)) {
          final DataSource ds = 
            AttachmentSources.toDataSource(CdoAttachments.getAttachment(message, i));

          BodyPart result = new MimeBodyPart ();
          result.setDataHandler(new DataHandler(ds));
          result.setHeader("Content-Type", ds.getContentType() + "; name=\"" + 
                      ds.getName() + "\"");
          result.setHeader("Content-ID", id);
          return result;
        }
      }
    } catch (IOException ioe) {
      throw new MessagingException ("could not access", ioe);
    }

    return null;
  }

  /**
   * For 2 attachments this reports 3 parts, with indexes 0 to 2.
   */
  public int getCount () throws MessagingException {
    try {
        // attachments plus the text part
        return CdoAttachments.getAttachmentCount(message) + 1;
    } catch (IOException ioe) {
      throw new MessagingException ("could not getNumAttachments", ioe);
    }
  }
}
