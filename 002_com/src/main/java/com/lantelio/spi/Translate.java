package com.lantelio.spi;

/** Translates the text of a message field. */
public interface Translate {
	String textOf(String fieldName, String defaultText);
}
