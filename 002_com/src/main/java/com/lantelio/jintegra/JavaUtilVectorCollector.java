package com.lantelio.jintegra;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Vector;

public class JavaUtilVectorCollector implements Collectionable {

	Vector vector;
	/**
	* Get a specific indexed item from the collection.
	* @param index Index of the item in the collection.
	* @return Object at the specified index.
	*/
	public Object item(Object index) throws AutomationException {
		if (index != null && index.getClass().isArray()) {
			index = Array.get(index, 0);
		}
		if (index != null && index instanceof Number) {
			Object item = vector.elementAt(((Number) index).intValue() - 1);
			if (item == null) {
				throw new AutomationException(AutomationException.ERR_80020005);
			}
			return item;
		} else {
			throw new AutomationException(AutomationException.ERR_80020005);
		}
	}
	/**
	* Add an object to the collection, optionally specifying before or after object either by ordinal
	* number or object reference. Key may not be speficied, but is included for compatibility with
	* other collection providers.
	* @param object Object to add to the collection.
	* @param key Optional key; must be null.
	* @param before Optional ordinal number in collection, or object reference before which the object
	* should be positioned.
	* @param after Optional ordinal number in collection, or object reference after which the object
	* should be positioned.
	*/
	public void add(Object object, Object key, Object before, Object after) throws AutomationException {
		int controlFlag = Dispatch.controlFlag;
		Log.log(Log.LEVEL_DEBUG,xorDecode("") + key);
		if (key != null) {
			throw new AutomationException(AutomationException.ERR_80020005, ErrorMessages.KEY_CANNOT_BE_SPECIFIED);
		}
		if (before != null) {
			if (after != null) {
				throw new AutomationException(AutomationException.ERR_80020005, ErrorMessages.BEFORE_AND_AFTER_OBJECT_CANNOT_BE_SPECIFIED);
			}
			int position = -1;
			if (before instanceof Number) {
				position = ((Number) before).intValue() - 1;
				if (controlFlag == 0) {
					vector.insertElementAt(object, position);
					return;
				}
			}
			position = vector.indexOf(before);
			if (position == -1) {
				throw new AutomationException(AutomationException.ERR_80020005, ErrorMessages.BEFORE_OBJECT_NOT_FOUND);
			}
			vector.insertElementAt(object, position);
		} else if (after != null) {
			if (before != null) {
				throw new AutomationException(AutomationException.ERR_80020005, ErrorMessages.BEFORE_AND_AFTER_OBJECT_CANNOT_BE_SPECIFIED);
			}
			int position = -1;
			if (after instanceof Number) {
				// add one to position - ordinal to index conversion (vector based at 0)
				position = ((Number) after).intValue() - 1;
				if (controlFlag == 0) {
					vector.insertElementAt(object, position + 1);
					return;
				}
			}
			position = vector.indexOf(after);
			if (position == -1) {
				throw new AutomationException(AutomationException.ERR_80020005, ErrorMessages.AFTER_OBJECT_NOT_FOUND);
			}
			vector.insertElementAt(object, position + 1);
		} else {
			vector.addElement(object);
		}
	}
	/**
	* Get the number of items in the collection.
	* @return Number of items in the collection.
	*/
	public int count() throws AutomationException {
		return vector.size();
	}
	/**
	* Get an iterator/enumeration for the collection.
	* @return An enumeration for the collection.
	*/
	public Enumeration _NewEnum() throws AutomationException {
		return new EnumerationWrapper(vector.elements());
	}
	/**
	* Remove the specified item from the collection.
	* @param object Object to remove from the collection.
	*/
	public void remove(Object object) throws AutomationException {
		if (object == null) {
			throw new AutomationException(AutomationException.ERR_80020005);
		}

		int index = -1;
		if (object instanceof Number) {
			index = ((Number)object).intValue() - 1;
			vector.removeElementAt(index);
			if (Dispatch.controlFlag == 0) {
				return;
			}
		}
		if (!vector.removeElement(object)) {
			throw new AutomationException(AutomationException.ERR_80020005, ErrorMessages.OBJECT_NOT_FOUND);
		}
	}
	/**
	* @see com.lantelio.jintegra.Collectionable#canHandle(Object)
	*/
	public boolean canHandle(Object obj) {
		if (obj instanceof Vector) {
			vector = (Vector) obj;
			return true;
		} else {
			return false;
		}
	}
	private static String xorDecode(String str) {
		char[] chars = str.toCharArray();
		int length = chars.length;
		for (int i=0 ; i < length ; i++) {
			int k;
			switch (i % 5) {
				case 0: k = 25; break;
				case 1: k = 121; break;
				case 2: k = 49; break;
				case 3: k = 32; break;
				default:{
					k = 31;
				}
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars);
	}
}
