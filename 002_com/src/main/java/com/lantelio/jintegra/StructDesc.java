package com.lantelio.jintegra;

import java.util.Hashtable;

/** The layout of a record (struct) type: its fields as params. A class nobody described has none. */
class StructDesc {
	private static final Hashtable descs = new Hashtable();

	Class targetClass;
	Param[] fields;

	StructDesc(Class targetClass, Param[] fields) {
		this.targetClass = targetClass;
		this.fields = fields;
		descs.put(targetClass, this);
	}

	static StructDesc forClass(Class c) {
		StructDesc d = (StructDesc) descs.get(c);
		return d != null ? d : new StructDesc(c, null);
	}

	/** The largest alignment of the fields. */
	int alignment() {
		int a = 1;
		for (int i = 0; fields != null && i < fields.length; i++) {
			int vt = fields[i].vt & 0xFFF;
			int f = vt == 5 || vt == 6 || vt == 7 || vt == 20 || vt == 21 ? 8
					: vt == 29 && fields[i].assocKind == 1 ? alignmentOf(fields[i].assocClass)
					: vt == 2 || vt == 11 || vt == 18 ? 2 : vt == 16 || vt == 17 ? 1 : 4;
			a = Math.max(a, f);
		}
		return a;
	}

	static int alignmentOf(Class c) {
		return c == null ? 4 : forClass(c).alignment();
	}

	public String toString() {
		return "" + targetClass;
	}
}
