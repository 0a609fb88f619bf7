package com.lantelio.jintegra;

import java.util.Enumeration;

/** A Java collection served to COM clients as an Automation collection object. */
public interface Collectionable {
	boolean canHandle(Object obj);

	Object item(Object index) throws AutomationException;

	void add(Object obj, Object key, Object before, Object after) throws AutomationException;

	int count() throws AutomationException;

	Enumeration _NewEnum() throws AutomationException;

	void remove(Object index) throws AutomationException;
}
