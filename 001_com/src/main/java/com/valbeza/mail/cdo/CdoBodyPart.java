/*
 * Presents a CdoMessage as a body part of type message/rfc822. Every header, content, disposition
 * and write method forwards to the wrapped message, so changes made through the part change that
 * message. Only the content type and isMimeType are answered locally. getContent returns the
 * message object itself.
 */
package com.valbeza.mail.cdo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;

class CdoBodyPart extends BodyPart {

	/**
	 * Every call forwards to this message; only the constructor sets it, and nothing later
	 * replaces it.
	 */
	private CdoMessage message	= null; 
	
	CdoBodyPart( CdoMessage msg ) {
		super();
		this.message = msg;
	}
	
	public boolean isMimeType(String mimeType)
		throws MessagingException 
	{
		return "message/rfc822".equalsIgnoreCase(mimeType);
	}

	public int getLineCount() throws MessagingException {
		return message.getLineCount();
	}

	public int getSize() throws MessagingException {
		return message.getSize();
	}
	
	public InputStream getInputStream() throws IOException, MessagingException {
		return message.getInputStream();
	}
	
	public Object getContent() throws IOException, MessagingException {
		// Returns the CdoMessage itself rather than a stream or a string.
		return message;
	}
	
	public String getContentType() throws MessagingException {
		return "message/rfc822";
	}
	
	public String getDescription() throws MessagingException {
		return message.getDescription();
	}
	
	public String getDisposition() throws MessagingException {
		return message.getDisposition();
	}
	
	public String getFileName() throws MessagingException {
		return message.getFileName();
	}

	public String[] getHeader(String name) throws MessagingException {
		return message.getHeader(name);
	}
	
	public Enumeration getAllHeaders() throws MessagingException {
		return message.getAllHeaders();
	}
	
	public Enumeration getMatchingHeaders(String[] names) 
		throws MessagingException 
	{
		return message.getMatchingHeaders(names);
	}
	
	public Enumeration getNonMatchingHeaders(String[] names) 
		throws MessagingException 
	{
		return message.getNonMatchingHeaders(names);
	}

	public synchronized DataHandler getDataHandler() 
		throws MessagingException 
	{
		return message.getDataHandler();
	}

	public void addHeader(String name, String value) 
		throws MessagingException 
	{
		message.addHeader(name, value);
	}
	
	public void removeHeader(String name) 
		throws MessagingException 
	{
		message.removeHeader(name);
	}

	public void setContent(Object content, String mimeType) 
		throws MessagingException 
	{
		// Setters change the wrapped message; this part keeps no separate copy.
		message.setContent(content, mimeType);
	}
	
	public void setContent(Multipart multipart) 
		throws MessagingException 
	{
		message.setContent(multipart);
	}
	
	public void setDataHandler(DataHandler handler) 
		throws MessagingException 
	{
		message.setDataHandler(handler);
	}
	
	public void setDescription(String description) 
		throws MessagingException 
	{
		message.setDescription(description);
	}
	
	public void setDisposition(String disposition) 
		throws MessagingException
	{
		message.setDisposition(disposition);
	}
	
	public void setFileName(String name) throws MessagingException {
		message.setFileName(name);
	}
	
    public void setHeader(String name, String value)  
		throws MessagingException 
	{
		message.setHeader(name, value);
	}
	
	public void setText(String text) throws MessagingException {
		message.setText(text);
	}
	
	public void writeTo(OutputStream out) 
		throws IOException, MessagingException
    {
		message.writeTo(out);
	}
}
