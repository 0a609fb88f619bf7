package com.lantelio.jintegra;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.List;

public class JavaUtilListCollector implements Collectionable {

	List list;
	/**
	* @exception ClassNotFoundException if the required class cannot be loaded
	*/
	JavaUtilListCollector() throws ClassNotFoundException {
		// fails when the class named here is not available in this VM
		Class.forName(xorDecode(""));
	}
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
			Object item = list.get(((Number) index).intValue() - 1);
			if (item == null) {
				throw new AutomationException(AutomationException.ERR_80020005);
			}
			return item;
		} else {
			Log.logInfo(ErrorMessages.translate(ErrorMessages.PARAMETER_NOT_A_NUMBER, index));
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
					// java.util.List positions are zero based
					list.add(position, object);
					return;
				}
			}
			position = list.indexOf(before);
			if (position == -1) {
				throw new AutomationException(AutomationException.ERR_80020005, ErrorMessages.BEFORE_OBJECT_NOT_FOUND);
			}
			// java.util.List positions are zero based
			list.add(position, object);
		} else if (after != null) {
			if (before != null) {
				throw new AutomationException(AutomationException.ERR_80020005, ErrorMessages.BEFORE_AND_AFTER_OBJECT_CANNOT_BE_SPECIFIED);
			}
			int position = -1;
			if (after instanceof Number) {
				position = ((Number) after).intValue();
				if (controlFlag == 0) {
					// position is right here - ordinal indeces at 1 means that because list position
					// are zero based after of 1 will be added at index 1
					list.add(position, object);
					return;
				}
			}
			position = list.indexOf(after);
			if (position == -1) {
				throw new AutomationException(AutomationException.ERR_80020005, ErrorMessages.AFTER_OBJECT_NOT_FOUND);
			}
			// add one to position
			list.add(position + 1, object);
		} else {
			list.add(object);
		}
	}
	/**
	* Get the number of items in the collection.
	* @return Number of items in the collection.
	*/
	public int count() throws AutomationException {
		return list.size();
	}
	/**
	* Get an iterator/enumeration for the collection.
	* @return An enumeration for the collection.
	*/
	public Enumeration _NewEnum() throws AutomationException {
		return new EnumerationWrapper(new ListIteratorAdapter(list.listIterator()));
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
			list.remove(index);
			if (Dispatch.controlFlag == 0) {
				return;
			}
		}
		if (!list.remove(object)) {
			throw new AutomationException(AutomationException.ERR_80020005, ErrorMessages.OBJECT_NOT_FOUND);
		}
	}
	/**
	* @see com.lantelio.jintegra.Collectionable#canHandle(Object)
	*/
	public boolean canHandle(Object obj) {
		if (obj instanceof List) {
			list = (List) obj;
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
				case 0: k = 97; break;
				case 1: k = 66; break;
				case 2: k = 99; break;
				case 3: k = 35; break;
				default:{
					k = 67;
				}
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars);
	}
}
