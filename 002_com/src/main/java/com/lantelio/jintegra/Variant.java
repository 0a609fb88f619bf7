/*
 * Holds a named VARIANT value and converts it to and from its NDR wireVARIANT form. write builds
 * the body in a separate sub-stream and then writes a size count ahead of it. writeArm picks the
 * layout by type: a SAFEARRAY (writeSafeArray) for array types, a referent id followed by the
 * pointee for by-reference types, and writeScalar for everything else. read, readArm, readScalar
 * and readSafeArray read the same layouts back. On reading, an interface pointer is parsed into a
 * StdObjRef and resolved through ExportTable, or wrapped in a Dispatch. name only labels the
 * logged reads and writes.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Date;

/**
 * An OLE Automation VARIANT: a value and its VARTYPE, and its NDR form
 * (wireVARIANT). VT codes are the OLE numbers: 8192 marks an array, 16384 a
 * reference; VT_VARIANT (12) given with a Java value means "the type of that value", with null VT_EMPTY.
 */
public class Variant {
	static final int VT_BYREF = 16384;
	static final int VT_ARRAY = 8192;

	String name;
	int vt;
	Object value;

	/** An empty holder, to read a value into. */
	public Variant(String name) {
		this.name = name;
	}

	public Variant(String name, int vt, Object value) {
		this.name = name;
		this.value = value;
		// VT_VARIANT asks for the type of the value, so new Variant("x", 12, "abc") gets vt 8 and
		// a null value gets VT_EMPTY (0).
		this.vt = vt != 12 ? vt : value == null ? 0 : vtOf(value);
	}

	/** A numeric value; VT_ERROR (10) with 0x80020004 is the omitted optional argument. */
	public Variant(String name, int vt, long value) {
		this.name = name;
		this.vt = vt;
		// Only VT_I4 (3) and VT_INT (22) are stored as an Integer, keeping the low 32 bits; every
		// other type keeps the full Long, so the VT_ERROR code 0x80020004 stays a positive Long.
		this.value = vt == 3 || vt == 22 ? (Object) new Integer((int) value) : (Object) new Long(value);
	}

	/** The Java value: null for EMPTY/NULL, the code for VT_ERROR. */
	public Object getVARIANT() {
		return value;
	}

	public int getVT() {
		return vt;
	}

	public String toString() {
		return name + "(" + vt + ")=" + value;
	}

	/** The VARTYPE of a Java value. */
	static int vtOf(Object v) {
		// A Variant given as a value is sent by reference as a nested VARIANT (12 | 16384).
		if (v instanceof Variant) return 12 | VT_BYREF;
		if (v instanceof String) return 8;
		if (v instanceof Integer) return 3;
		if (v instanceof Double) return 5;
		if (v instanceof Boolean) return 11;
		if (v instanceof Short) return 2;
		if (v instanceof Float) return 4;
		if (v instanceof Byte) return 17;
		if (v instanceof Long) return 20;
		if (v instanceof Character) return 18;
		if (v instanceof Date) return 7;
		if (v instanceof BigDecimal) return 14;
		// An array's element type comes from its component class, and any other component class,
		// such as Object or Integer, gives VARIANT elements: int[] gives 8195 and Object[] gives
		// 8204.
		if (v.getClass().isArray()) {
			Class c = v.getClass().getComponentType();
			int e = c == int.class ? 3 : c == double.class ? 5 : c == short.class ? 2 : c == float.class ? 4
					: c == byte.class ? 17 : c == boolean.class ? 11 : c == long.class ? 20 : c == String.class ? 8 : 12;
			return VT_ARRAY | e;
		}
		// Any object that none of the checks above matched, proxy or not, is sent as VT_DISPATCH
		// (9).
		if (v instanceof Dispatch || v instanceof RemoteObjRef) return 9;
		return 9;
	}

	/** Writes an empty (VT_EMPTY) VARIANT. */
	static void writeNull(RpcWriter w) throws IOException {
		// With vt 0 and no value, only the header is written and the value arm is empty.
		new Variant("").write(w);
	}

	void marshalValue(RpcWriter w) throws IOException {
		write(w);
	}

	/** Writes this value as a wireVARIANT; the caller has aligned the writer to 8. */
	void write(RpcWriter w) throws IOException {
		Object v = value;
		int t = vt;
		RpcWriter body = w.newSubStream();
		// The body starts at the offset it will have after the 4-byte size count, so alignTo calls
		// inside it pad exactly as they would in the final stream.
		body.skip(w.position() + 4);
		// This reserved word and the three reserved shorts are written as 0, and vt is written a
		// second time as the 32-bit discriminant of the value union.
		body.writeUInt32(0, name, null);
		body.writeInt16(t, name, null);
		body.writeInt16(0, null, null);
		body.writeInt16(0, null, null);
		body.writeInt16(0, null, null);
		body.writeUInt32(t, null, null);
		writeArm(body, t, v);
		byte[] bytes = body.toByteArray();
		// The size is counted in 8-byte units, including the count itself and rounded up: a
		// 28-byte body gives (28 + 4 + 7) / 8 = 4.
		w.writeUInt32((bytes.length + 4 + 7) / 8, name, null);
		w.writeBytes(bytes, 0, bytes.length, null);
	}

	private void writeArm(RpcWriter w, int t, Object v) throws IOException {
		// The array flag is tested before VT_BYREF, so VT_ARRAY | VT_BYREF is written as one
		// pointer to the SAFEARRAY, with both flags removed from the element type.
		if ((t & VT_ARRAY) != 0) {
			if (v == null) {
				w.writeUInt32(0, name, null);
			} else {
				w.writeUInt32(w.nextReferentId(), name, null);
				writeSafeArray(w, t & ~VT_ARRAY & ~VT_BYREF, v);
			}
			return;
		}
		if ((t & VT_BYREF) != 0) {
			w.writeUInt32(w.nextReferentId(), name, null);
			int base = t & ~VT_BYREF;
			if (base == 12) {
				Variant inner = v instanceof Variant ? (Variant) v : new Variant(name, 12, v);
				// A nested VARIANT must start on an 8-byte boundary, which write expects its
				// caller to have set.
				w.alignTo(8);
				inner.write(w);
			} else {
				writeScalar(w, base, v);
			}
			return;
		}
		writeScalar(w, t, v);
	}

	private void writeScalar(RpcWriter w, int t, Object v) throws IOException {
		switch (t) {
			case 0: case 1:
				return;
			case 2: case 18:
				// VT_I2 and VT_UI2 (18) both take 16 bits, and a Character is sent as its code
				// unit.
				w.writeInt16(v instanceof Character ? ((Character) v).charValue() : num(v).intValue(), name, null);
				return;
			case 11:
				// VARIANT_BOOL true is -1 (all bits set), and anything other than Boolean.TRUE is
				// sent as 0.
				w.writeInt16(Boolean.TRUE.equals(v) ? -1 : 0, name, null);
				return;
			case 16: case 17:
				w.writeByte(num(v).intValue(), name, null);
				return;
			case 3: case 10: case 19: case 22: case 23: case 25:
				// Values of the 32-bit types are masked to their low 32 bits, so a Long of -1 is
				// sent as 0xFFFFFFFF.
				w.writeUInt32(num(v).longValue() & 0xFFFFFFFFL, name, null);
				return;
			case 4:
				w.writeFloat(num(v).floatValue(), name, null);
				return;
			case 5:
				w.writeDouble(num(v).doubleValue(), name, null);
				return;
			case 7:
				w.alignTo(8);
				w.writeDate((Date) v, name);
				return;
			case 6: case 20: case 21:
				w.writeInt64Aligned(num(v).longValue(), name, null);
				return;
			case 14:
				w.writeDecimal((BigDecimal) v, name);
				return;
			case 8:
				// A null BSTR becomes a null pointer, and a non-null one becomes a referent id
				// followed by the string.
				if (v == null) {
					w.writeUInt32(0, name, null);
				} else {
					w.writeUInt32(w.nextReferentId(), name, null);
					w.writeBstr(v.toString(), name);
				}
				return;
			case 9: case 13:
				if (v == null) {
					w.writeUInt32(0, name, null);
				} else {
					// The Java object is exported through ExportTable as IDispatch for VT_DISPATCH
					// or as IUnknown for VT_UNKNOWN, and then written as an MInterfacePointer.
					Uuid iid = t == 9 ? WellKnownUuids.IID_IDISPATCH : WellKnownUuids.IID_IUNKNOWN;
					StdObjRef ref = ExportTable.marshalObject(v, iid, null);
					w.writeUInt32(w.nextReferentId(), name, null);
					ref.writeTo(w, iid, false);
				}
				return;
			default:
				// Any other type code ends the write with an AutomationException.
				throw new AutomationException(0x80020008L);
		}
	}

	private static Number num(Object v) {
		// Booleans become -1 or 0, Characters become their code unit and null becomes 0; any other
		// value must be a Number, or the cast throws ClassCastException.
		if (v instanceof Boolean) return new Integer(((Boolean) v).booleanValue() ? -1 : 0);
		if (v instanceof Character) return new Integer(((Character) v).charValue());
		return v == null ? new Integer(0) : (Number) v;
	}

	void unmarshal(RpcReader r) throws IOException {
		read(r);
	}

	/** Reads one wireVARIANT; the caller has aligned the reader to 8. */
	void read(RpcReader r) throws IOException {
		// The size count is read and discarded, because the layout follows from vt alone.
		r.readUnsignedInt(name, null);
		r.readUnsignedInt(null, null);
		vt = r.readUnsignedShort(name, null);
		r.readUnsignedShort(null, null);
		r.readUnsignedShort(null, null);
		r.readUnsignedShort(null, null);
		r.readUnsignedInt(null, null);
		value = readArm(r, vt);
	}

	private Object readArm(RpcReader r, int t) throws IOException {
		if ((t & VT_ARRAY) != 0) {
			return r.readUnsignedInt(name, null) == 0 ? null : readSafeArray(r, t & ~VT_ARRAY & ~VT_BYREF);
		}
		if ((t & VT_BYREF) != 0) {
			if (r.readUnsignedInt(name, null) == 0) {
				return null;
			}
			int base = t & ~VT_BYREF;
			if (base == 12) {
				r.alignTo(8);
				Variant inner = new Variant(name);
				inner.read(r);
				// The nested Variant's value is returned, so its own vt does not reach the caller.
				return inner.value;
			}
			return readScalar(r, base);
		}
		return readScalar(r, t);
	}

	private Object readScalar(RpcReader r, int t) throws IOException {
		switch (t) {
			case 0: case 1:
				return null;
			case 2:
				return new Short(r.readShort(name, null));
			case 18:
				return new Character((char) r.readUnsignedShort(name, null));
			case 11:
				// Any nonzero 16-bit value reads as true, not only -1.
				return Boolean.valueOf(r.readShort(name, null) != 0);
			case 16:
				return new Byte((byte) r.readByte(name, null));
			case 17:
				// VT_UI1 is read unsigned but is still returned as a signed Byte, so 200 comes
				// back as -56.
				return new Byte((byte) r.readUnsignedByte(name, null));
			case 3: case 22:
				return new Integer(r.readInt(name, null));
			case 10: case 19: case 23: case 25:
				// These unsigned 32-bit types are returned as Long, so 0xFFFFFFFF keeps its value
				// 4294967295.
				return new Long(r.readUnsignedInt(name, null));
			case 4:
				return new Float(r.readFloatLogged(name, null));
			case 5:
				return new Double(r.readDoubleLogged(name, null));
			case 7:
				return NDRStream.comDateToJavaDate(r.readDoubleLogged(name, null));
			case 6: case 20: case 21:
				return new Long(r.readAlignedLong(name, null));
			case 14:
				return r.readDecimal(name);
			case 8:
				return r.readUnsignedInt(name, null) == 0 ? null : r.readBstr(name);
			case 9: case 13:
				if (r.readUnsignedInt(name, null) == 0) {
					return null;
				}
				// The interface pointer becomes the local Java object when ExportTable recognises
				// it as one of its own exports; otherwise it becomes a Dispatch proxy named by its
				// IID.
				StdObjRef ref = new StdObjRef(false, r);
				Object local = ExportTable.resolveRef(ref);
				return local != null ? local : new Dispatch(ref, ref.iid.toString());
			default:
				throw new AutomationException(0x80020008L);
		}
	}

	/** Writes a whole SAFEARRAY parameter: its pointer, then the array. */
	void marshal(RpcWriter w, String name) throws IOException {
		// A null value is written as a null pointer, with no array body.
		if (value == null) {
			w.writeUInt32(0, name, null);
			return;
		}
		w.writeUInt32(w.nextReferentId(), name, null);
		marshalBody(w, name);
	}

	/** Writes the SAFEARRAY that the pointer refers to. */
	void marshalBody(RpcWriter w, String name) throws IOException {
		writeSafeArray(w, vt & ~VT_ARRAY & ~VT_BYREF, value);
	}

	Object unmarshalArray(RpcReader r, int vt) throws IOException {
		return readSafeArray(r, vt & ~VT_ARRAY & ~VT_BYREF);
	}

	// SAFEARRAY of one dimension: cDims, fFeatures, cbElements, cLocks, the element kind and
	// its count, the bound, then the elements (variants, strings and interfaces through pointers).
	private void writeSafeArray(RpcWriter w, int elemVt, Object array) throws IOException {
		int n = Array.getLength(array);
		// Element kinds are 12 for VARIANT elements, 8 for BSTR elements and 13 for interface
		// elements (VT_DISPATCH included); any other type gets its byte width from sizeOf.
		int kind = elemVt == 12 ? 12 : elemVt == 8 ? 8 : elemVt == 9 || elemVt == 13 ? 13 : sizeOf(elemVt);
		w.writeUInt32(1, name, null);
		w.writeInt16(1, null, null);
		w.writeInt16(0, null, null);
		// Pointer kinds use 4 bytes per element; scalar kinds use their width, so a double array
		// gets 8.
		w.writeUInt32(kind > 8 || elemVt == 8 ? 4 : kind, null, null);
		w.writeInt16(0, null, null);
		w.writeInt16(elemVt, null, null);
		// The kind (12, 8 or 13), or 1 for scalar elements; readSafeArray reads this word to
		// decide whether element pointers come before the elements.
		w.writeUInt32(kind == 12 || kind == 8 || kind == 13 ? kind : 1, null, null);
		// Writes the element count, the data pointer, then further count and bound words;
		// readSafeArray keeps only this first count and skips the four words after it.
		w.writeUInt32(n, null, null);
		w.writeUInt32(w.nextReferentId(), null, null);
		w.writeUInt32(n, null, null);
		w.writeUInt32(0, null, null);
		w.writeUInt32(n, null, null);
		// For pointer kinds, every referent id is written before any of the pointed-to bodies.
		if (kind == 12 || kind == 8 || kind == 13) {
			for (int i = 0; i < n; i++) {
				w.writeUInt32(w.nextReferentId(), null, null);
			}
		}
		for (int i = 0; i < n; i++) {
			Object e = Array.get(array, i);
			if (kind == 12) {
				w.alignTo(8);
				(e instanceof Variant ? (Variant) e : new Variant(name, 12, e)).write(w);
			} else if (kind == 8) {
				// A null string element is sent as an empty BSTR, unlike a scalar VT_BSTR, where
				// null becomes a null pointer.
				w.writeBstr(e == null ? "" : e.toString(), name);
			} else if (kind == 13) {
				// Interface elements are always sent as IDispatch, even in a VT_UNKNOWN array.
				StdObjRef ref = ExportTable.marshalObject(e, WellKnownUuids.IID_IDISPATCH, null);
				ref.writeTo(w, WellKnownUuids.IID_IDISPATCH, false);
			} else {
				writeScalar(w, elemVt, e);
			}
		}
	}

	private Object readSafeArray(RpcReader r, int elemVt) throws IOException {
		r.readUnsignedInt(name, null);
		r.readUnsignedShort(null, null);
		r.readUnsignedShort(null, null);
		r.readUnsignedInt(null, null);
		r.readUnsignedShort(null, null);
		int kindVt = r.readUnsignedShort(null, null);
		// When the caller passes element type 0, the element type carried in the array is used
		// instead.
		if (elemVt == 0) {
			elemVt = kindVt;
		}
		long kind = r.readUnsignedInt(null, null);
		int n = (int) r.readUnsignedInt(null, null);
		r.readUnsignedInt(null, null);
		r.readUnsignedInt(null, null);
		r.readUnsignedInt(null, null);
		r.readUnsignedInt(null, null);
		// Each element takes at least one byte, so a count larger than the bytes left is rejected;
		// this also rejects counts of 2^31 or more, which the int cast makes negative.
		if (n < 0 || n > r.available()) {
			throw new IOException("Invalid array size: " + n);
		}
		boolean indirect = kind == 12 || kind == 8 || kind == 13;
		if (indirect) {
			for (int i = 0; i < n; i++) {
				r.readUnsignedInt(null, null);
			}
		}
		// The result is always an Object[] of boxed values, whatever the element type; coerceArray
		// turns it into a typed array.
		Object[] out = new Object[n];
		for (int i = 0; i < n; i++) {
			if (kind == 12) {
				r.alignTo(8);
				Variant e = new Variant(name);
				e.read(r);
				out[i] = e.value;
			} else if (kind == 8) {
				out[i] = r.readBstr(name);
			} else if (kind == 13) {
				StdObjRef ref = new StdObjRef(false, r);
				Object local = ExportTable.resolveRef(ref);
				out[i] = local != null ? local : new Dispatch(ref, ref.iid.toString());
			} else {
				out[i] = readScalar(r, elemVt);
			}
		}
		return out;
	}

	/**
	 * Gives the byte width of each scalar type; any type not listed, including VT_I4 and VT_R4,
	 * counts as 4 bytes.
	 */
	private static int sizeOf(int vt) {
		switch (vt) {
			case 16: case 17: return 1;
			case 2: case 11: case 18: return 2;
			case 5: case 6: case 7: case 20: case 21: return 8;
			default: return 4;
		}
	}

	/** The array converted to the caller's element type, where the elements allow it. */
	static Object coerceArray(Object array, Class componentType) {
		// Copies the elements into a new array of componentType, converting nested arrays one
		// level at a time; Array.set unboxes into primitive arrays, so Object[]{1, 2} with
		// int.class gives int[]{1, 2}, and an element that does not fit throws
		// IllegalArgumentException.
		int n = Array.getLength(array);
		Object out = Array.newInstance(componentType, n);
		for (int i = 0; i < n; i++) {
			Object e = Array.get(array, i);
			if (componentType.isArray() && e != null && e.getClass().isArray()) {
				e = coerceArray(e, componentType.getComponentType());
			}
			Array.set(out, i, e);
		}
		return out;
	}
}
