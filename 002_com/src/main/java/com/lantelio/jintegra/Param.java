package com.lantelio.jintegra;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * One parameter (or struct field, or the return slot) of a described member:
 * its VT, its direction flags (2 in, 4 out, 8 optional, 16 retval) and the type
 * it is associated with (TYPEKIND 1 record, 3/4/5 interfaces, 8 none).
 */
public class Param {
	static final int IN = 2;
	static final int OUT = 4;
	static final int RETVAL = 16;

	String name;
	int vt;
	int flags;
	int assocKind;
	Uuid assocUuid;
	Class assocClass;
	int[] fixedArrayDimensions;
	int arraySizeParamIndex = -1;
	Field field;

	public Param(String name, int vt, int flags, int assocKind, Uuid assocUuid, Class assocClass) {
		this.name = name;
		this.vt = vt;
		this.flags = flags;
		this.assocKind = assocKind;
		this.assocUuid = assocUuid;
		this.assocClass = assocClass;
	}

	boolean isIn() {
		return (flags & IN) != 0;
	}

	boolean isOut() {
		return (flags & OUT) != 0;
	}

	boolean isRetval() {
		return (flags & RETVAL) != 0;
	}

	/** The void return slot carries nothing. */
	boolean isIgnored() {
		return (vt & 0xFFF) == 24;
	}

	boolean isArray() {
		return (vt & Variant.VT_ARRAY) != 0 || fixedArrayDimensions != null || arraySizeParamIndex != -1;
	}

	boolean isByRef() {
		return (vt & Variant.VT_BYREF) != 0;
	}

	/** A typed proxy (assocClass, built on an Object) for a remote interface pointer. */
	Object wrap(StdObjRef ref) throws java.io.IOException {
		try {
			Constructor c = assocClass.getConstructor(new Class[] {Object.class});
			return c.newInstance(new Object[] {ref});
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw AutomationException.wrap(e);
		} catch (Exception e) {
			throw AutomationException.wrap(e);
		}
	}

	public String toString() {
		return name + ":" + vt;
	}
}
