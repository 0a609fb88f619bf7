/*
 * Writes VARIANTs, decimals, marshalled parameters and raw values with RpcWriter and reads them
 * back with RpcReader. Each check covers the type, the value, and that every read consumes exactly
 * the bytes written.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

/** VARIANTs written and read back in their wire form, as calls carry them. */
public class VariantTest {
	/**
	 * Writes offset zero bytes, pads to 8, then writes the variant and a sentinel; the reader
	 * repeats the same steps. The sentinel is only found if the variant was read to its exact end.
	 * With offset 4, the writer pads 4 more bytes before the variant.
	 */
	static Variant roundTrip(Variant v, int offset) throws Exception {
		RpcWriter w = new RpcWriter(true, null);
		for (int i = 0; i < offset; i++) {
			w.writeByte(0, null, null);
		}
		w.alignTo(8);
		v.write(w);
		w.writeUInt32(0x12345678L, null, null);
		RpcReader r = new RpcReader(true, new ByteArrayInputStream(w.toByteArray()), null);
		for (int i = 0; i < offset; i++) {
			r.readByte(null, null);
		}
		r.alignTo(8);
		Variant back = new Variant("back");
		back.read(r);
		assertEquals("the next value follows the variant", 0x12345678L, r.readUnsignedInt(null, null));
		return back;
	}

	@Test
	public void javaValuesKeepTheirTypeAcrossTheWire() throws Exception {
		Date now = new Date(1700000000000L);
		Object[] values = {"text", new Integer(-7), new Double(2.5), Boolean.TRUE, Boolean.FALSE, new Short((short) 3),
				new Long(1L << 40), new Float(1.5f), now};
		for (int i = 0; i < values.length; i++) {
			// Only offsets 0 and 4 are tried: the loop adds 4 while the offset is below 8.
			for (int offset = 0; offset < 8; offset += 4) {
				Variant back = roundTrip(new Variant("v", 12, values[i]), offset);
				assertEquals(values[i], back.getVARIANT());
				// The type read back equals vtOf of the Java value.
				assertEquals(Variant.vtOf(values[i]), back.getVT());
			}
		}
	}

	@Test
	public void emptyMissingAndArrayForms() throws Exception {
		// A Variant given only a name is empty: its value is null and its type 0.
		assertNull(roundTrip(new Variant("e"), 0).getVARIANT());
		assertEquals(0, roundTrip(new Variant("e"), 0).getVT());
		Variant missing = roundTrip(new Variant("m", 10, 0x80020004L), 4);
		assertEquals(10, missing.getVT());
		assertEquals(new Long(0x80020004L), missing.getVARIANT());
		// A null element survives inside an Object array.
		Object[] a = (Object[]) roundTrip(new Variant("a", 12, new Object[] {"x", new Integer(1), null}), 4).getVARIANT();
		assertEquals("x", a[0]);
		assertEquals(new Integer(1), a[1]);
		assertNull(a[2]);
		// A primitive int array comes back as an Object array of Integers.
		Object[] ints = (Object[]) roundTrip(new Variant("i", 12, new int[] {4, 5}), 0).getVARIANT();
		assertEquals(new Integer(5), ints[1]);
		Object[] strings = (Object[]) roundTrip(new Variant("s", 12, new String[] {"p", "q"}), 4).getVARIANT();
		assertEquals("q", strings[1]);
	}

	@Test
	public void decimalWithNegativeScaleGoesOutWithScaleZero() throws Exception {
		RpcWriter w = new RpcWriter(true, null);
		// 1E+3 has scale -3; it is written with scale 0, as b[2] shows, and still reads back as
		// 1000.
		w.writeDecimal(new BigDecimal("1E+3"), "d");
		byte[] b = w.toByteArray();
		assertEquals(0, b[2]);
		// compareTo ignores scale, unlike equals, so 1000 matches at any scale.
		assertEquals(0, new BigDecimal(1000).compareTo(new RpcReader(true, new ByteArrayInputStream(b), null).readDecimal("d")));
	}

	@Test
	public void nullWideStringParameterKeepsTheNextInPlace() throws Exception {
		MemberDesc desc = new MemberDesc("m", new Class[] {String.class, int.class}, new Param[] {new Param("s", 31, Param.IN, 8, null, null),
				new Param("n", 3, Param.IN, 8, null, null), new Param("r", 24, Param.RETVAL, 8, null, null)});
		Marshaller m = new Marshaller(desc);
		m.args = new Object[] {null, new Integer(7)};
		m.setUuid(new Uuid());
		m.setVersion(5, 7);
		RpcReader r = new RpcReader(true, new ByteArrayInputStream(m.buildRequest().toByteArray()), null);
		r.readFully(new byte[32], null); // ORPCTHIS
		Object[] args = new Marshaller(desc).readArgs(r);
		// The null string is read back as empty, and the int after it still reads 7.
		assertEquals("", args[0]);
		assertEquals(new Integer(7), args[1]);
	}

	@Test
	public void charNullTerminatedStringAndUuidAreReadInTheirByteOrder() throws Exception {
		RpcReader r = new RpcReader(true, new ByteArrayInputStream(new byte[] {'a', 0, 'x', 'y', 0, 0, 0, 0, 7, 0, 0, 0}), null);
		assertEquals('a', r.readChar());
		assertEquals("xy", r.readCString(null));
		assertEquals(7, r.readUnsignedInt(null, null));
		byte[] b = {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef, 0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef};
		// The sixteen bytes are read in the order given, so the text shows them unchanged.
		assertEquals("01234567-89ab-cdef-0123-456789abcdef", new Uuid(new DataInputStream(new ByteArrayInputStream(b))).toString());
	}
}
