/*
 * Registers a COM interface description when the class is loaded. The static fields are set in
 * text order: the handler class names, targetClass, then interfaceDesc. The static block then puts
 * interfaceDesc into InterfaceDesc.registry and calls register with its iid. findCollectionable
 * loads each listed class by reflection, creates an instance and asks whether it can handle a Java
 * object. toVariant uses the first handler that accepts, obtains an Enumeration from it, and wraps
 * that in a Variant of type 9 holding an EnumerationWrapper. If no handler accepts the object,
 * null is returned so that callers can try other conversions.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Dispatch proxy for COM collections; also converts Java collections
 * to enumeration variants.
 */
public class _CollectionProxy extends Dispatch {

	private static String decodeString(String b) {
		char[]out = b.toCharArray();
		for(int i = 0, n = out.length; i < n; i++) {
			out[i] ^= 
				(i%5==0) ? 48 : (i%5==1) ? 77 : (i%5==2) ? 105 : (i%5==3) ? 79 : 14;
		}
		return new String(out);
	}

	/**
	 * Handler classes are listed by name and loaded only when needed, so a class that is absent is
	 * just skipped.
	 */
	private static final String[] collectionClassNames =
			new String[]{
				decodeString(""),
				decodeString("")};

	static Collectionable findCollectionable (Object obj) {
		for(int i = 0; i < collectionClassNames.length; i++) {
			try {
				Class c = Class.forName(collectionClassNames[i]);
				// Any Throwable from loading, instantiating, casting or canHandle skips that
				// candidate. If none accepts, the loop ends and the method returns null.
				Collectionable col = (Collectionable) c.newInstance();
				if(col.canHandle(obj)) {
					return col;
				}
			} catch (Throwable ex) {}
		}
		return null;
	}

	//
	// Converts a Java collection to a Variant
	//
	static Variant toVariant (Object obj) throws IOException {
		Collectionable col = findCollectionable(obj);
		if(col!=null) {
			Enumeration enumeration = col._NewEnum();
			Log.log (Log.LEVEL_DEBUG, decodeString("") + obj + decodeString("") + enumeration);    	
			// The Variant holds an EnumerationWrapper around the handler's Enumeration. The
			// wrapper is built once per call.
			return new Variant (decodeString(""), 9, new EnumerationWrapper(enumeration));
		} else {
			return null;
		}
	}

	/**
	 * The cache fields are declared below without initializers, so the class stored here stays set
	 * and is not reset to null when their declarations are reached.
	 */
	public static final Class targetClass = _CollectionProxy.targetClassRef == null ? (_CollectionProxy.targetClassRef = _CollectionProxy.loadClass (decodeString(""))) : _CollectionProxy.targetClassRef;
	
	//
	// Interface description, registered when the class is loaded
	//
	static InterfaceDesc interfaceDesc = new InterfaceDesc (
		new Uuid (decodeString("")),
		_CollectionProxy.interfaceClassRef == null ? (_CollectionProxy.interfaceClassRef = _CollectionProxy.loadClass (decodeString(""))) : _CollectionProxy.interfaceClassRef,
		null,
		7, 
		new MemberDesc [] {
			new MemberDesc (decodeString(""), new Class [] {_CollectionProxy.collectionClassRef == null ? (_CollectionProxy.collectionClassRef = _CollectionProxy.loadClass (decodeString(""))) : _CollectionProxy.collectionClassRef}, new Param[] {new Param (decodeString(""), 16396, 2, 8, null, null), new Param (decodeString(""), 12, 20, 8, null, null)}),
			new MemberDesc (decodeString(""), new Class [] {_CollectionProxy.collectionClassRef == null ? (_CollectionProxy.collectionClassRef = _CollectionProxy.loadClass (decodeString(""))) : _CollectionProxy.collectionClassRef, _CollectionProxy.collectionClassRef == null ? (_CollectionProxy.collectionClassRef = _CollectionProxy.loadClass (decodeString(""))) : _CollectionProxy.collectionClassRef, _CollectionProxy.collectionClassRef == null ? (_CollectionProxy.collectionClassRef = _CollectionProxy.loadClass (decodeString(""))) : _CollectionProxy.collectionClassRef, _CollectionProxy.collectionClassRef == null ? (_CollectionProxy.collectionClassRef = _CollectionProxy.loadClass (decodeString(""))) : _CollectionProxy.collectionClassRef}, new Param[] {new Param (decodeString(""), 16396, 2, 8, null, null), new Param (decodeString(""), 16396, 10, 8, null, null), new Param (decodeString(""), 16396, 10, 8, null, null), new Param (decodeString(""), 16396, 10, 8, null, null), new Param ("", 24, 8, -842150451, null, null)}),
			new MemberDesc (decodeString(""), new Class [0], new Param[] {new Param (decodeString(""), 3, 20, 8, null, null)}),
			new MemberDesc (decodeString(""), new Class [] {_CollectionProxy.collectionClassRef == null ? (_CollectionProxy.collectionClassRef = _CollectionProxy.loadClass (decodeString(""))) : _CollectionProxy.collectionClassRef}, new Param[] {new Param (decodeString(""), 16396, 2, 8, null, null), new Param ("", 24, 8, -842150451, null, null)}),
			new MemberDesc (decodeString(""), new Class [0], new Param[] {new Param (decodeString(""), 13, 20, 8, null, null)})	
			});

	static Class targetClassRef;
	static Class interfaceClassRef;
	static Class collectionClassRef;

	static {
		// Runs after interfaceDesc is built. The entry is put into the registry under its iid
		// before register is called with that iid.
		InterfaceDesc.registry.put (interfaceDesc.iid, interfaceDesc);
		InterfaceDesc.register (interfaceDesc.iid);
	}

protected String getJintegraVersion () {
	return ErrorMessages.CONFIG_VERSION;
}

/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so it can be called from
 * static field initializers, which cannot throw checked exceptions.
 */
static Class loadClass(String classname) {
	try {
		return Class.forName(classname);
	} catch(java.lang.ClassNotFoundException ex) {
		throw new NoClassDefFoundError(ex.getMessage());
	}
}

} // class _CollectionProxy
