package com.valbeza.activation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Read-only DataSource over an in-memory string, read as UTF-8. Readers get a fresh stream on every
 * call, and getOutputStream always throws IOException.
 */
public class StringDataSource implements DataSource {

	//
	// private data
	//
	private String text;
	private String contentType;

	//
	// constructor
	//

	public StringDataSource(String text, String contentType) {
		this.text = text;
		this.contentType = contentType;
	}

	public StringDataSource(String text) {
		// Content type defaults to text/plain, naming the stream's charset.
		this(text, "text/plain; charset=UTF-8");
	}

	// InputStream
	// Return an InputStream for the Object.

	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(text.getBytes("UTF-8"));
	}

	// no output for String objects

	public OutputStream getOutputStream() throws IOException {
		throw new IOException("output not implemented");
	}

	public String getContentType() {
		return contentType;
	}

	// returns an arbitrary name for this StringDataSource.

	public String getName() {
		// The name depends only on the length: a 5-character text gives "Unnamed String (len: 5)".
		// A null text makes this throw NullPointerException.
		return "" + "Unnamed String (len: " + text.length() + ")";
	}
}
