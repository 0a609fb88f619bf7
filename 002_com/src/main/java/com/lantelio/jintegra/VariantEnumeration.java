package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This class is a wrapper for a COM enumerator object.  It implements
 * the java.util.Enumeration interface. It can be used to iterate through COM
 * collections that aren't supported by other mechanisms.
 * <p>
 * Elements are fetched from the COM object one at a time, on demand.
 * <p>
 */
public class VariantEnumeration extends Dispatch implements Enumeration {

	private static String decodeString(String b) {
		char[]out = b.toCharArray();
		for(int i = 0, n = out.length; i < n; i++) {
			out[i] ^= 
				(i%5==0) ? 28 : (i%5==1) ? 23 : (i%5==2) ? 93 : (i%5==3) ? 56 : 117;
		}
		return new String(out);
	}

	protected String getJintegraVersion () {
		return ErrorMessages.INTERNAL_VERSION;
	}

	private boolean hasMore = true;
	private Object pendingValue = null;

	static boolean prefetch = false;

	static {
		try { Class.forName(decodeString("")); } catch (Throwable th) {}
		prefetch = SystemSettings.prefetchEnumerations();
	}

	/**
	 * Creates a VariantEnumeration COM object.
	 * <p>
	 * @param obj - a COM object.  The object is presumed to support the
	 * enumerator COM interface.
	 * @exception IOException - can be thrown during communication with the remote object
	 */
	public VariantEnumeration (Object obj) throws IOException {
		super(obj, WellKnownUuids.IID_IENUM_VARIANT.toString());
		if(prefetch) {
			pendingValue = fetchNext ();
			hasMore = (pendingValue != null);
		}
	}

	/**
	 * Returns true if the enumeration contains more elements.
	 *
	 * @return boolean
	 */
	public boolean hasMoreElements() {
		//
		// Without prefetch, fetch the next element to know whether there is one
		//
		if(!prefetch && hasMore && pendingValue == null) {
			pendingValue = fetchNext();
			hasMore = (pendingValue != null);
		}
		return hasMore;
	}

	/**
	 * Returns the next element of the enumeration.  The element is fetched
	 * from the COM object automatically if necessary.
	 * <p>
	 * @return Object
	 * @exception NoSuchElementException - if no more elements exist
	 */
	public Object nextElement () throws NoSuchElementException {

		//
		// If no more, throw exception
		//
		if(!hasMore) {
			throw new NoSuchElementException();
		}
		//
		// Without prefetch, hand out the element hasMoreElements fetched
		//
		if(!prefetch && pendingValue != null) {
			Object temp = pendingValue;
			pendingValue = null;
			return temp;
		}
		Object ret = fetchNext();

		//
		// We want to prefetch
		//
		if(prefetch) {
			Object temp = pendingValue;
			pendingValue = ret;
			if(ret==null) {
				hasMore = false;
			}
			return temp;
		}

		//
		// We don't want to prefetch
		//
		else {
			//
			// null from COM means that we're done
			//
			if(ret==null) {
				hasMore = false;
				throw new NoSuchElementException ();
			}
			else {
				return ret;
			}
		}
	
	}

	//
	// Get the next element
	//
	private Object fetchNext () {
		Object[] reserved = new Object[1];
		reserved[0] = null;
		Object[] ret = new Object[1];
		ret[0] = null;
		int[] fetched = new int[1]; 
		fetched[0] = 0;
		Object[] params = new Object[4];
		params[0] = new Integer(1);  
		params[1] = ret;
		params[2] = fetched;
		params[3] = reserved;
		try {
			vtblInvoke(decodeString(""), 3, params );
			if(fetched[0]==0) {
				return null;
			}
			if(ret[0] instanceof Object[]) {
				return ((Object[])ret[0])[0];
			}
			else {
				return ret[0];
			}
		} catch (IOException ex) {
			return null;
		}
	}

}
