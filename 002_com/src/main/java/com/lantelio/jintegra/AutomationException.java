/*
 * Represents a COM-style failure as a Java IOException that carries a numeric result code, a
 * description and a source string, and converts arbitrary Java throwables into that form.
 * Instances are built either from all three parts directly, or from a code alone, in which case
 * the description is looked up in the static messageTable that the static initializer fills once
 * when the class is first initialised. The static wrap method is the conversion path: it unwraps
 * reflective invocation failures, lets a registered ExceptionInterceptor supply its own result,
 * and otherwise builds an instance whose source is the captured stack trace. The interceptor and
 * the message table are class-level state shared by all code that uses this class.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

/*
 *  The AutomationException class reports an OLE(COM)-style error. The exception contains a numeric error code,
 *  a text description of the problem and the source that raised it.
 */
public class AutomationException extends IOException {
	// Result code constants.
	static final long SUCCESS_CODE = 0;
	/**
	 * SUCCESS_CODE and FALSE_CODE hold zero and one, and neither value is a key in messageTable,
	 * so a code-only constructor given either produces an instance with an empty description.
	 */
	static final long FALSE_CODE = 1;
	/**
	 * Each hexadecimal constant with the high bit set carries an L suffix so it is a positive
	 * long. For example, 0x80020006L is 2147614726, while the same digits without the suffix would
	 * be the int -2147352570; widened to long, that would not equal the table keys below.
	 */
	static final long ERR_80020006 = 0x80020006L;
	static final long ERR_80020007 = 0x80020007L;
	/**
	 * Default code chosen by wrap for any throwable that is not an IllegalArgumentException, and
	 * the fixed code set by the Throwable constructor whatever the throwable's type.
	 */
	static final long ERR_80020009 = 0x80020009L;
	/**
	 * Code chosen by wrap when the unwrapped throwable is an IllegalArgumentException or one of
	 * its subclasses.
	 */
	static final long ERR_80020005 = 0x80020005L;
	static final long ERR_8002000B = 0x8002000BL;
	static final long ERR_80010113 = 0x80010113L;
	/**
	 * CODE_1745 and CODE_1766 are written in decimal, unlike the constants around them, and equal
	 * the messageTable keys 0x06D1 and 0x06E6: 6*256 + 13*16 + 1 is 1745, and 6*256 + 14*16 + 6 is
	 * 1766.
	 */
	static final long CODE_1745 = 1745;
	static final long CODE_1766 = 1766;
	/**
	 * Java hex digits are case-insensitive, so 0x8001ffffL here is the same value as the
	 * 0x8001FFFFL key in the static block, and a code-only constructor given this constant finds
	 * that entry.
	 */
	static final long ERR_8001FFFF = 0x8001ffffL;
	static final long ERR_80070776 = 0x80070776L;
	static final long ERR_80020004 = 0x80020004L;
	static final long ERR_80010105 = 0x80010105L;
	static final long ERR_80070778 = 0x80070778L;
	static final long ERR_80004002 = 0x80004002L;
	static final long ERR_80000004 = 0x80000004L;
	static final long ERR_80010114 = 0x80010114L;
	static final long ERR_80004001 = 0x80004001L;
	static final long ERR_80040009 = 0x80040009L;
	static final long ERR_8000FFFF = 0x8000ffffL;
	static final long ERR_80070110 = 0x80070110L;
	static final long ERR_8001011B = 0x8001011BL;
	static final long ERR_80010001 = 0x80010001L;


	/**
	 * Where the failure came from. The Throwable constructor and the default path of wrap store a
	 * complete printed stack trace here, which spans many lines, while the other constructors
	 * store whatever the caller passes, which may be null or empty.
	 */
	String source;
	/**
	 * Cause text. The package-private (String, String, long) constructor replaces a null argument
	 * with an empty string, but the public (long, String, String) constructor stores its argument
	 * as given, so only instances made through the public constructor can report a null
	 * description.
	 */
	String description;
	/**
	 * Result code kept as a long so that 32-bit values with the high bit set stay positive. It is
	 * fixed at construction, can be changed later by setCode, and is printed by toString with
	 * Long.toHexString.
	 */
	long code;

	/**
	 * Retrieves the source of this <code>AutomationException</code> object.
	 *
	 * @return the source that raised the <code>AutomationException</code>
	 */
	public String getSource() {
		// For instances created by wrap or by the Throwable constructor, this is a multi-line
		// stack trace rather than a short name.
		return source;
	}

	/**
	 * Retrieves the description of this <code>AutomationException</code> object.
	 *
	 * @return the text of the <code>AutomationException</code>
	 */
	public String getDescription() {
		// For an instance built from a code alone, this is the messageTable text registered for
		// that code, or an empty string when the code has no entry.
		return description;
	}

	/**
	 * Returns the Automation Errorcode of this <code>AutomationException</code> object.
	 *
	 * @return the 32-bit Automation Errorcode
	 */
	public long getCode() {
		// Because the field is filled from positive long literals, a code such as 0x80020009 comes
		// back as 2147614729, not as the negative int that has the same 32 bits. A caller that
		// compares the result with int values has to widen or mask them to match.
		return code;
	}


	/**
	 * Overrides Throwable.toString, so printStackTrace and string concatenation show this format
	 * rather than the class name plus getMessage. The superclass message set in the constructors
	 * is not used here.
	 */
	public String toString() {
		// Long.toHexString prints lowercase digits without leading zeros or a 0x prefix. Code
		// 0x80020009L prints as 80020009, code 5 prints as 5, and a negative code such as -1
		// prints as sixteen f digits. The pieces are joined by the strings that xorText returns.
		String out = xorText("") + Long.toHexString(code) + xorText("") + description;
		// The null test must come first, so that a null source neither throws nor appears as the
		// word null. Sources produced by wrap are full stack traces, so in that case the resulting
		// string spans several lines.
		if (source != null && source.length() != 0) {
			out += xorText("") + source + "";
		}
		return out;
	}


	/**
	 * Single hook for the whole process, replaced outright by setExceptionInterceptor. Its initial
	 * value is null, which leaves wrap on its default conversion.
	 */
	static ExceptionInterceptor interceptor;

	/**
	 * Maps a code, boxed as a Long, to its default description. The static initializer fills it
	 * once, and the (long, String) constructor reads it. Keys must be Long rather than Integer,
	 * because Hashtable lookup uses equals, and a Long never equals an Integer that holds the same
	 * number.
	 */
	static Hashtable messageTable = new Hashtable();


	/**
	 *  Constructs an <code>AutomationException</code> with the given detail message,code and
	 *  location that triggered the exception.
	 *
	 *  @param code the Automation Errorcode
	 *  @param src String describing the source that triggered the exception
	 *  @param descr String describing the cause of the exception
	 */
	public AutomationException(long code, String src, String descr) {
		// getMessage is built from the xorText prefix followed by descr, while getDescription
		// returns descr alone. A null descr becomes the text null inside the superclass message,
		// but the description field keeps the null.
		super(xorText("") + descr);
		// Parameters come in (code, source, description) order. The package-private constructor
		// takes them in (source, description, code) order, so the position of the long argument is
		// what selects between the two.
		this.code = code;
		this.source = src;
		this.description = descr;
	}

	/**
	 *  Creates a new <code>AutomationException</code> with the specified Throwable
	 *  @param e an Exception
	 *  @see Exception
	 */
	public AutomationException(Throwable e) {
		// Sets ERR_80020009 whatever the throwable's type, skips the interceptor, and does not
		// unwrap InvocationTargetException, so it differs from wrap on all three points. No
		// message is passed to the superclass, so getMessage returns null for instances built
		// here, and callers should read getDescription.
		code = ERR_80020009;
		// Renders the complete stack trace of e, including any cause chain that printStackTrace
		// prints, into a string. The trace therefore survives even though e itself is not kept as
		// a field or as a cause.
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		this.source = sw.toString();
		// Concatenating with an empty string calls e.toString, which gives the class name followed
		// by the message when there is one, for example java.lang.IllegalStateException: closed.
		this.description = e + "";
	}


	/**
	 * Changes only the code. The description, the source and the superclass message keep the
	 * values set at construction, so a description looked up from messageTable for the old code is
	 * not refreshed to match the new one.
	 */
	void setCode(long code) {
		this.code = code;
	}


	/**
	 * Registers the specified <code>ExceptionInterceptor</code>.
	 * @see ExceptionInterceptor
	 * @param interceptor an ExceptionInterceptor
	 */
	public static void setExceptionInterceptor(ExceptionInterceptor interceptor) {
		// Replaces any interceptor registered before. Passing null turns interception off, so wrap
		// falls back to its default conversion. The setting is static and affects every later wrap
		// call made through this class.
		AutomationException.interceptor = interceptor;
	}


	/**
	 * Converts any Throwable into an AutomationException in a fixed order: remove one reflection
	 * wrapper, offer the real exception to the interceptor, and only if the interceptor declines,
	 * reuse an existing AutomationException or build a new one. Because the interceptor runs
	 * first, it sees AutomationExceptions too and may replace them.
	 */
	static AutomationException wrap(Throwable e) {
		// Unwrap exceptions thrown by reflectively invoked methods.
		if (e instanceof InvocationTargetException) {
			// Reflective method calls report whatever the target threw inside an
			// InvocationTargetException. Taking the target here means the interceptor, the
			// instanceof checks and the choice of code all see the target's own exception. Only
			// one level is removed, so a nested InvocationTargetException goes through the steps
			// below as an ordinary throwable.
			e = ((InvocationTargetException) e).getTargetException();
		}
		AutomationException wrapper = null;
		// The interceptor returns null to decline, in which case the default conversion below
		// runs. A non-null result is returned exactly as given, even when the input was already an
		// AutomationException.
		if (interceptor != null) {
			wrapper = interceptor.handleException(e);
		}
		if (wrapper == null) {
			// An existing AutomationException is passed through unchanged and keeps its own code,
			// source and description. Wrapping an instance again therefore neither nests it nor
			// rewrites it.
			if (e instanceof AutomationException) {
				return (AutomationException) e;
			}
			// The source becomes the printed stack trace of the unwrapped exception. For a
			// reflective call, the trace shows where the target method failed rather than the
			// frames of the reflection wrapper.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String source = sw.toString();
			// When the message is null or empty, falls back to toString. For example, new
			// RuntimeException() has a null message, so msg becomes java.lang.RuntimeException. On
			// this path the description is therefore never null.
			String msg = e.getMessage();
			if (msg == null || msg.length() == 0) {
				msg = e + "";
			}
			// IllegalArgumentException and its subclasses, such as NumberFormatException, map to
			// ERR_80020005. Every other throwable that reaches this line maps to ERR_80020009.
			long errorCode = e instanceof IllegalArgumentException ?
					ERR_80020005 : ERR_80020009;
			// Calls the public constructor, so the arguments go in code, stack trace, message
			// order.
			wrapper = new AutomationException(errorCode, source, msg);
		}
		return wrapper;
	}

	/**
	 * Java requires the super call to come first, so the superclass message is built from descr
	 * before the null check below runs. Only the stored description receives the empty-string
	 * replacement.
	 */
	AutomationException(String source, String descr, long code) {
		super(xorText("") + descr);
		// Replacing null here lets the code-only constructors handle codes that have no table
		// entry. For example, 0x0006 lies between the keys 0x0005 and 0x000C; the lookup yields
		// null, and the instance ends up with an empty description instead of a null one.
		if (descr == null) {
			descr = "";
		}
		this.source = source;
		this.description = descr;
		this.code = code;
	}

	AutomationException(long code, String source) {
		// Boxes the code with new Long so that its type matches the Long keys stored in the static
		// block, then forwards the lookup result as the description. For code 0x80020009L the
		// lookup returns the value stored from ErrorMessages._0X80020009L.
		this(source, (String) messageTable.get(new Long(code)), code);
	}


	AutomationException(long code) {
		// Passes an empty source, so toString leaves out the source part and shows only the code
		// and the table description.
		this(code, "");
	}

	static {
		// Runs once, during class initialisation, before any constructor or static method can read
		// the table. Keys below 0x10000 are small decimal-style codes; keys from 0x80000000 upward
		// are written with an L suffix; the 0x0004xxxx and 0x00080012 keys have the high bit
		// clear.
		messageTable.put(new Long(0x0005), ErrorMessages._5L);
		messageTable.put(new Long(0x000C), ErrorMessages._12L);
		messageTable.put(new Long(0x000E), ErrorMessages._14L);
		messageTable.put(new Long(0x0020), ErrorMessages._32L);
		messageTable.put(new Long(0x0021), ErrorMessages._33L);
		messageTable.put(new Long(0x003A), ErrorMessages._58L);
		messageTable.put(new Long(0x003B), ErrorMessages._59L);
		messageTable.put(new Long(0x0040), ErrorMessages._64L);
		messageTable.put(new Long(0x0041), ErrorMessages._65L);
		messageTable.put(new Long(0x0043), ErrorMessages._67L);
		messageTable.put(new Long(0x0044), ErrorMessages._68L);
		messageTable.put(new Long(0x0045), ErrorMessages._69L);
		messageTable.put(new Long(0x0046), ErrorMessages._70L);
		messageTable.put(new Long(0x0047), ErrorMessages._71L);
		messageTable.put(new Long(0x0056), ErrorMessages._86L);
		messageTable.put(new Long(0x0059), ErrorMessages._89L);
		messageTable.put(new Long(0x0064), ErrorMessages._100L);
		messageTable.put(new Long(0x0065), ErrorMessages._101L);
		messageTable.put(new Long(0x0066), ErrorMessages._102L);
		messageTable.put(new Long(0x0067), ErrorMessages._103L);
		messageTable.put(new Long(0x006D), ErrorMessages._109L);
		messageTable.put(new Long(0x006F), ErrorMessages._111L);
		messageTable.put(new Long(0x00E6), ErrorMessages._230L);
		messageTable.put(new Long(0x00E7), ErrorMessages._231L);
		messageTable.put(new Long(0x00E8), ErrorMessages._232L);
		messageTable.put(new Long(0x00E9), ErrorMessages._233L);
		messageTable.put(new Long(0x00EA), ErrorMessages._234L);
		messageTable.put(new Long(0x00F0), ErrorMessages._240L);
		messageTable.put(new Long(0x03E3), ErrorMessages._995L);
		messageTable.put(new Long(0x03E4), ErrorMessages._996L);
		messageTable.put(new Long(0x03E5), ErrorMessages._997L);
		messageTable.put(new Long(0x03E6), ErrorMessages._998L);
		messageTable.put(new Long(0x03E9), ErrorMessages._1001L);
		messageTable.put(new Long(0x0420), ErrorMessages._1056L);
		messageTable.put(new Long(0x0421), ErrorMessages._1057L);
		messageTable.put(new Long(0x0422), ErrorMessages._1058L);
		messageTable.put(new Long(0x0423), ErrorMessages._1059L);
		messageTable.put(new Long(0x0424), ErrorMessages._1060L);
		messageTable.put(new Long(0x0425), ErrorMessages._1061L);
		messageTable.put(new Long(0x0426), ErrorMessages._1062L);
		messageTable.put(new Long(0x0428), ErrorMessages._1064L);
		messageTable.put(new Long(0x042B), ErrorMessages._1067L);
		messageTable.put(new Long(0x042D), ErrorMessages._1069L);
		messageTable.put(new Long(0x042E), ErrorMessages._1070L);
		messageTable.put(new Long(0x045A), ErrorMessages._1114L);
		messageTable.put(new Long(0x045B), ErrorMessages._1115L);
		messageTable.put(new Long(0x047E), ErrorMessages._1150L);
		messageTable.put(new Long(0x047F), ErrorMessages._1151L);
		messageTable.put(new Long(0x0480), ErrorMessages._1152L);
		messageTable.put(new Long(0x0481), ErrorMessages._1153L);
		messageTable.put(new Long(0x0482), ErrorMessages._1154L);
		messageTable.put(new Long(0x089A), ErrorMessages._2202L);
		messageTable.put(new Long(0x08CA), ErrorMessages._2250L);
		messageTable.put(new Long(0x0961), ErrorMessages._2401L);
		messageTable.put(new Long(0x0962), ErrorMessages._2402L);
		messageTable.put(new Long(0x0964), ErrorMessages._2404L);
		// Entries do not need to be in numeric order, since Hashtable lookup does not depend on
		// insertion order; the 0x04B0 group placed after 0x0964 is found just the same.
		messageTable.put(new Long(0x04B0), ErrorMessages._1200L);
		messageTable.put(new Long(0x04B1), ErrorMessages._1201L);
		messageTable.put(new Long(0x04B3), ErrorMessages._1203L);
		messageTable.put(new Long(0x04B4), ErrorMessages._1204L);
		messageTable.put(new Long(0x04B5), ErrorMessages._1205L);
		messageTable.put(new Long(0x04B6), ErrorMessages._1206L);
		messageTable.put(new Long(0x04B9), ErrorMessages._1209L);
		messageTable.put(new Long(0x04BA), ErrorMessages._1210L);
		messageTable.put(new Long(0x04BB), ErrorMessages._1211L);
		messageTable.put(new Long(0x04BC), ErrorMessages._1212L);
		messageTable.put(new Long(0x04BD), ErrorMessages._1213L);
		messageTable.put(new Long(0x04BE), ErrorMessages._1214L);
		messageTable.put(new Long(0x04C0), ErrorMessages._1216L);
		messageTable.put(new Long(0x04C1), ErrorMessages._1217L);
		messageTable.put(new Long(0x04C2), ErrorMessages._1218L);
		messageTable.put(new Long(0x04C3), ErrorMessages._1219L);
		messageTable.put(new Long(0x04C4), ErrorMessages._1220L);
		messageTable.put(new Long(0x04C5), ErrorMessages._1221L);
		messageTable.put(new Long(0x04C6), ErrorMessages._1222L);
		messageTable.put(new Long(0x04C7), ErrorMessages._1223L);
		messageTable.put(new Long(0x04C9), ErrorMessages._1225L);
		messageTable.put(new Long(0x04CA), ErrorMessages._1226L);
		messageTable.put(new Long(0x04CC), ErrorMessages._1228L);
		messageTable.put(new Long(0x04CD), ErrorMessages._1229L);
		messageTable.put(new Long(0x04CE), ErrorMessages._1230L);
		messageTable.put(new Long(0x04CF), ErrorMessages._1231L);
		messageTable.put(new Long(0x04D0), ErrorMessages._1232L);
		messageTable.put(new Long(0x04D1), ErrorMessages._1233L);
		messageTable.put(new Long(0x04D2), ErrorMessages._1234L);
		messageTable.put(new Long(0x04D3), ErrorMessages._1235L);
		messageTable.put(new Long(0x04D4), ErrorMessages._1236L);
		messageTable.put(new Long(0x04D5), ErrorMessages._1237L);
		messageTable.put(new Long(0x04D6), ErrorMessages._1238L);
		messageTable.put(new Long(0x04D7), ErrorMessages._1239L);
		messageTable.put(new Long(0x04D8), ErrorMessages._1240L);
		messageTable.put(new Long(0x04D9), ErrorMessages._1241L);
		messageTable.put(new Long(0x04DA), ErrorMessages._1242L);
		messageTable.put(new Long(0x04DB), ErrorMessages._1243L);
		messageTable.put(new Long(0x04DC), ErrorMessages._1244L);
		messageTable.put(new Long(0x04DD), ErrorMessages._1245L);
		messageTable.put(new Long(0x0514), ErrorMessages._1300L);
		messageTable.put(new Long(0x0515), ErrorMessages._1301L);
		messageTable.put(new Long(0x0516), ErrorMessages._1302L);
		messageTable.put(new Long(0x0517), ErrorMessages._1303L);
		messageTable.put(new Long(0x0518), ErrorMessages._1304L);
		messageTable.put(new Long(0x0519), ErrorMessages._1305L);
		messageTable.put(new Long(0x051A), ErrorMessages._1306L);
		messageTable.put(new Long(0x051B), ErrorMessages._1307L);
		messageTable.put(new Long(0x051C), ErrorMessages._1308L);
		messageTable.put(new Long(0x051D), ErrorMessages._1309L);
		messageTable.put(new Long(0x051E), ErrorMessages._1310L);
		messageTable.put(new Long(0x051F), ErrorMessages._1311L);
		messageTable.put(new Long(0x0520), ErrorMessages._1312L);
		messageTable.put(new Long(0x0521), ErrorMessages._1313L);
		messageTable.put(new Long(0x0522), ErrorMessages._1314L);
		messageTable.put(new Long(0x0523), ErrorMessages._1315L);
		messageTable.put(new Long(0x0524), ErrorMessages._1316L);
		messageTable.put(new Long(0x0525), ErrorMessages._1317L);
		messageTable.put(new Long(0x0526), ErrorMessages._1318L);
		messageTable.put(new Long(0x0527), ErrorMessages._1319L);
		messageTable.put(new Long(0x0528), ErrorMessages._1320L);
		messageTable.put(new Long(0x0529), ErrorMessages._1321L);
		messageTable.put(new Long(0x052A), ErrorMessages._1322L);
		messageTable.put(new Long(0x052B), ErrorMessages._1323L);
		messageTable.put(new Long(0x052C), ErrorMessages._1324L);
		messageTable.put(new Long(0x052D), ErrorMessages._1325L);
		messageTable.put(new Long(0x052E), ErrorMessages._1326L);
		messageTable.put(new Long(0x052F), ErrorMessages._1327L);
		messageTable.put(new Long(0x0530), ErrorMessages._1328L);
		messageTable.put(new Long(0x0531), ErrorMessages._1329L);
		messageTable.put(new Long(0x0532), ErrorMessages._1330L);
		messageTable.put(new Long(0x0533), ErrorMessages._1331L);
		messageTable.put(new Long(0x0534), ErrorMessages._1332L);
		messageTable.put(new Long(0x0535), ErrorMessages._1333L);
		messageTable.put(new Long(0x0536), ErrorMessages._1334L);
		messageTable.put(new Long(0x0537), ErrorMessages._1335L);
		messageTable.put(new Long(0x0538), ErrorMessages._1336L);
		messageTable.put(new Long(0x0539), ErrorMessages._1337L);
		messageTable.put(new Long(0x053A), ErrorMessages._1338L);
		messageTable.put(new Long(0x053C), ErrorMessages._1340L);
		messageTable.put(new Long(0x053D), ErrorMessages._1341L);
		messageTable.put(new Long(0x053E), ErrorMessages._1342L);
		messageTable.put(new Long(0x053F), ErrorMessages._1343L);
		messageTable.put(new Long(0x0540), ErrorMessages._1344L);
		messageTable.put(new Long(0x0541), ErrorMessages._1345L);
		messageTable.put(new Long(0x0542), ErrorMessages._1346L);
		messageTable.put(new Long(0x0543), ErrorMessages._1347L);
		messageTable.put(new Long(0x0544), ErrorMessages._1348L);
		messageTable.put(new Long(0x0545), ErrorMessages._1349L);
		messageTable.put(new Long(0x0546), ErrorMessages._1350L);
		messageTable.put(new Long(0x0547), ErrorMessages._1351L);
		messageTable.put(new Long(0x0548), ErrorMessages._1352L);
		messageTable.put(new Long(0x0549), ErrorMessages._1353L);
		messageTable.put(new Long(0x054A), ErrorMessages._1354L);
		messageTable.put(new Long(0x054B), ErrorMessages._1355L);
		messageTable.put(new Long(0x054C), ErrorMessages._1356L);
		messageTable.put(new Long(0x054D), ErrorMessages._1357L);
		messageTable.put(new Long(0x054E), ErrorMessages._1358L);
		messageTable.put(new Long(0x054F), ErrorMessages._1359L);
		messageTable.put(new Long(0x0550), ErrorMessages._1360L);
		messageTable.put(new Long(0x0551), ErrorMessages._1361L);
		messageTable.put(new Long(0x0552), ErrorMessages._1362L);
		messageTable.put(new Long(0x0553), ErrorMessages._1363L);
		messageTable.put(new Long(0x0554), ErrorMessages._1364L);
		messageTable.put(new Long(0x0555), ErrorMessages._1365L);
		messageTable.put(new Long(0x0556), ErrorMessages._1366L);
		messageTable.put(new Long(0x0557), ErrorMessages._1367L);
		messageTable.put(new Long(0x0558), ErrorMessages._1368L);
		messageTable.put(new Long(0x0559), ErrorMessages._1369L);
		messageTable.put(new Long(0x055A), ErrorMessages._1370L);
		messageTable.put(new Long(0x055B), ErrorMessages._1371L);
		messageTable.put(new Long(0x055C), ErrorMessages._1372L);
		messageTable.put(new Long(0x055D), ErrorMessages._1373L);
		messageTable.put(new Long(0x055E), ErrorMessages._1374L);
		messageTable.put(new Long(0x055F), ErrorMessages._1375L);
		messageTable.put(new Long(0x0560), ErrorMessages._1376L);
		messageTable.put(new Long(0x0561), ErrorMessages._1377L);
		messageTable.put(new Long(0x0562), ErrorMessages._1378L);
		messageTable.put(new Long(0x0563), ErrorMessages._1379L);
		messageTable.put(new Long(0x0564), ErrorMessages._1380L);
		messageTable.put(new Long(0x0565), ErrorMessages._1381L);
		messageTable.put(new Long(0x0566), ErrorMessages._1382L);
		messageTable.put(new Long(0x0567), ErrorMessages._1383L);
		messageTable.put(new Long(0x0568), ErrorMessages._1384L);
		messageTable.put(new Long(0x0569), ErrorMessages._1385L);
		messageTable.put(new Long(0x056A), ErrorMessages._1386L);
		messageTable.put(new Long(0x056B), ErrorMessages._1387L);
		// From here the field names change from the _NNNNL pattern to messageNNNN, but each key
		// still equals the decimal number in its field name; for example, 0x056C is 5*256 + 6*16 +
		// 12, which is 1388.
		messageTable.put(new Long(0x056C), ErrorMessages.message1388);
		messageTable.put(new Long(0x056D), ErrorMessages.message1389);
		messageTable.put(new Long(0x056E), ErrorMessages.message1390);
		messageTable.put(new Long(0x056F), ErrorMessages.message1391);
		messageTable.put(new Long(0x0570), ErrorMessages.message1392);
		messageTable.put(new Long(0x0571), ErrorMessages.message1393);
		messageTable.put(new Long(0x0572), ErrorMessages.message1394);
		messageTable.put(new Long(0x0573), ErrorMessages.message1395);
		messageTable.put(new Long(0x05B3), ErrorMessages.message1459);
		messageTable.put(new Long(0x05B4), ErrorMessages.message1460);
		messageTable.put(new Long(0x06A4), ErrorMessages.message1700);
		messageTable.put(new Long(0x06A5), ErrorMessages.message1701);
		messageTable.put(new Long(0x06A6), ErrorMessages.message1702);
		messageTable.put(new Long(0x06A7), ErrorMessages.message1703);
		messageTable.put(new Long(0x06A8), ErrorMessages.message1704);
		messageTable.put(new Long(0x06A9), ErrorMessages.message1705);
		messageTable.put(new Long(0x06AA), ErrorMessages.message1706);
		messageTable.put(new Long(0x06AB), ErrorMessages.message1707);
		messageTable.put(new Long(0x06AC), ErrorMessages.message1708);
		messageTable.put(new Long(0x06AD), ErrorMessages.message1709);
		messageTable.put(new Long(0x06AE), ErrorMessages.message1710);
		messageTable.put(new Long(0x06AF), ErrorMessages.message1711);
		messageTable.put(new Long(0x06B0), ErrorMessages.message1712);
		messageTable.put(new Long(0x06B1), ErrorMessages.message1713);
		messageTable.put(new Long(0x06B2), ErrorMessages.message1714);
		messageTable.put(new Long(0x06B3), ErrorMessages.message1715);
		messageTable.put(new Long(0x06B4), ErrorMessages.message1716);
		messageTable.put(new Long(0x06B5), ErrorMessages.message1717);
		messageTable.put(new Long(0x06B6), ErrorMessages.message1718);
		messageTable.put(new Long(0x06B7), ErrorMessages.message1719);
		messageTable.put(new Long(0x06B8), ErrorMessages.message1720);
		messageTable.put(new Long(0x06B9), ErrorMessages.message1721);
		messageTable.put(new Long(0x06BA), ErrorMessages.message1722);
		messageTable.put(new Long(0x06BB), ErrorMessages.message1723);
		messageTable.put(new Long(0x06BC), ErrorMessages.message1724);
		messageTable.put(new Long(0x06BD), ErrorMessages.message1725);
		messageTable.put(new Long(0x06BE), ErrorMessages.message1726);
		messageTable.put(new Long(0x06BF), ErrorMessages.message1727);
		messageTable.put(new Long(0x06C0), ErrorMessages.message1728);
		messageTable.put(new Long(0x06C2), ErrorMessages.message1730);
		messageTable.put(new Long(0x06C4), ErrorMessages.message1732);
		messageTable.put(new Long(0x06C5), ErrorMessages.message1733);
		messageTable.put(new Long(0x06C6), ErrorMessages.message1734);
		messageTable.put(new Long(0x06C7), ErrorMessages.message1735);
		messageTable.put(new Long(0x06C8), ErrorMessages.message1736);
		messageTable.put(new Long(0x06C9), ErrorMessages.message1737);
		messageTable.put(new Long(0x06CB), ErrorMessages.message1739);
		messageTable.put(new Long(0x06CC), ErrorMessages.message1740);
		messageTable.put(new Long(0x06CD), ErrorMessages.message1741);
		messageTable.put(new Long(0x06CE), ErrorMessages.message1742);
		messageTable.put(new Long(0x06CF), ErrorMessages.message1743);
		messageTable.put(new Long(0x06D0), ErrorMessages.message1744);
		messageTable.put(new Long(0x06D1), ErrorMessages.message1745);
		messageTable.put(new Long(0x06D2), ErrorMessages.message1746);
		messageTable.put(new Long(0x06D3), ErrorMessages.message1747);
		messageTable.put(new Long(0x06D4), ErrorMessages.message1748);
		messageTable.put(new Long(0x06D5), ErrorMessages.message1749);
		messageTable.put(new Long(0x06D6), ErrorMessages.message1750);
		messageTable.put(new Long(0x06D7), ErrorMessages.message1751);
		messageTable.put(new Long(0x06D8), ErrorMessages.message1752);
		messageTable.put(new Long(0x06D9), ErrorMessages.message1753);
		messageTable.put(new Long(0x06DA), ErrorMessages.message1754);
		messageTable.put(new Long(0x06DB), ErrorMessages.message1755);
		messageTable.put(new Long(0x06DC), ErrorMessages.message1756);
		messageTable.put(new Long(0x06DD), ErrorMessages.message1757);
		messageTable.put(new Long(0x06DE), ErrorMessages.message1758);
		messageTable.put(new Long(0x06DF), ErrorMessages.message1759);
		messageTable.put(new Long(0x06E0), ErrorMessages.message1760);
		messageTable.put(new Long(0x06E1), ErrorMessages.message1761);
		messageTable.put(new Long(0x06E2), ErrorMessages.message1762);
		messageTable.put(new Long(0x06E3), ErrorMessages.message1763);
		messageTable.put(new Long(0x06E4), ErrorMessages.message1764);
		messageTable.put(new Long(0x06E5), ErrorMessages.message1765);
		messageTable.put(new Long(0x06E6), ErrorMessages.message1766);
		messageTable.put(new Long(0x06E7), ErrorMessages.message1767);
		messageTable.put(new Long(0x06E8), ErrorMessages.message1768);
		messageTable.put(new Long(0x06E9), ErrorMessages.message1769);
		messageTable.put(new Long(0x06EA), ErrorMessages.message1770);
		messageTable.put(new Long(0x06EB), ErrorMessages.message1771);
		messageTable.put(new Long(0x06EC), ErrorMessages.message1772);
		messageTable.put(new Long(0x06ED), ErrorMessages.message1773);
		messageTable.put(new Long(0x06EE), ErrorMessages.message1774);
		messageTable.put(new Long(0x06EF), ErrorMessages.message1775);
		messageTable.put(new Long(0x06F1), ErrorMessages.message1777);
		messageTable.put(new Long(0x06F2), ErrorMessages.message1778);
		messageTable.put(new Long(0x06F3), ErrorMessages.message1779);
		messageTable.put(new Long(0x06F4), ErrorMessages.message1780);
		messageTable.put(new Long(0x06F5), ErrorMessages.message1781);
		messageTable.put(new Long(0x06F6), ErrorMessages.message1782);
		messageTable.put(new Long(0x06F7), ErrorMessages.message1783);
		messageTable.put(new Long(0x06F8), ErrorMessages.message1784);
		messageTable.put(new Long(0x06F9), ErrorMessages.message1785);
		messageTable.put(new Long(0x06FA), ErrorMessages.message1786);
		messageTable.put(new Long(0x06FB), ErrorMessages.message1787);
		messageTable.put(new Long(0x06FC), ErrorMessages.message1788);
		messageTable.put(new Long(0x06FD), ErrorMessages.message1789);
		messageTable.put(new Long(0x06FE), ErrorMessages.message1790);
		messageTable.put(new Long(0x06FF), ErrorMessages.message1791);
		messageTable.put(new Long(0x0700), ErrorMessages.message1792);
		messageTable.put(new Long(0x0701), ErrorMessages.message1793);
		messageTable.put(new Long(0x0702), ErrorMessages.message1794);
		messageTable.put(new Long(0x0703), ErrorMessages.message1795);
		messageTable.put(new Long(0x0704), ErrorMessages.message1796);
		messageTable.put(new Long(0x0705), ErrorMessages.message1797);
		messageTable.put(new Long(0x0706), ErrorMessages.message1798);
		messageTable.put(new Long(0x0707), ErrorMessages.message1799);
		messageTable.put(new Long(0x0708), ErrorMessages.message1800);
		messageTable.put(new Long(0x0709), ErrorMessages.message1801);
		messageTable.put(new Long(0x070A), ErrorMessages.message1802);
		messageTable.put(new Long(0x070B), ErrorMessages.message1803);
		messageTable.put(new Long(0x070C), ErrorMessages.message1804);
		messageTable.put(new Long(0x070D), ErrorMessages.message1805);
		messageTable.put(new Long(0x070E), ErrorMessages.message1806);
		messageTable.put(new Long(0x070F), ErrorMessages.message1807);
		messageTable.put(new Long(0x0710), ErrorMessages.message1808);
		messageTable.put(new Long(0x0711), ErrorMessages.message1809);
		messageTable.put(new Long(0x0712), ErrorMessages.message1810);
		messageTable.put(new Long(0x0713), ErrorMessages.message1811);
		messageTable.put(new Long(0x0714), ErrorMessages.message1812);
		messageTable.put(new Long(0x0715), ErrorMessages.message1813);
		messageTable.put(new Long(0x0716), ErrorMessages.message1814);
		messageTable.put(new Long(0x0717), ErrorMessages.message1815);
		messageTable.put(new Long(0x0718), ErrorMessages.message1816);
		// The field names return to the _NNNNL pattern, and the keys continue the run with no gap:
		// 0x0719 is 1817, one past 0x0718, which is 1816.
		messageTable.put(new Long(0x0719), ErrorMessages._1817L);
		messageTable.put(new Long(0x071A), ErrorMessages._1818L);
		messageTable.put(new Long(0x071B), ErrorMessages._1819L);
		messageTable.put(new Long(0x071C), ErrorMessages._1820L);
		messageTable.put(new Long(0x071D), ErrorMessages._1821L);
		messageTable.put(new Long(0x071E), ErrorMessages._1822L);
		messageTable.put(new Long(0x071F), ErrorMessages._1823L);
		messageTable.put(new Long(0x0720), ErrorMessages._1824L);
		messageTable.put(new Long(0x0721), ErrorMessages._1825L);
		messageTable.put(new Long(0x0722), ErrorMessages._1826L);
		messageTable.put(new Long(0x0723), ErrorMessages._1827L);
		messageTable.put(new Long(0x0724), ErrorMessages._1828L);
		messageTable.put(new Long(0x0725), ErrorMessages._1829L);
		messageTable.put(new Long(0x0726), ErrorMessages._1830L);
		messageTable.put(new Long(0x0727), ErrorMessages._1831L);
		messageTable.put(new Long(0x0728), ErrorMessages._1832L);
		messageTable.put(new Long(0x076A), ErrorMessages._1898L);
		messageTable.put(new Long(0x076B), ErrorMessages._1899L);
		messageTable.put(new Long(0x076C), ErrorMessages._1900L);
		messageTable.put(new Long(0x076D), ErrorMessages._1901L);
		messageTable.put(new Long(0x076E), ErrorMessages._1902L);
		messageTable.put(new Long(0x076F), ErrorMessages._1903L);
		messageTable.put(new Long(0x0770), ErrorMessages._1904L);
		messageTable.put(new Long(0x0771), ErrorMessages._1905L);
		messageTable.put(new Long(0x0772), ErrorMessages._1906L);
		messageTable.put(new Long(0x0773), ErrorMessages._1907L);
		messageTable.put(new Long(0x0774), ErrorMessages._1908L);
		messageTable.put(new Long(0x0775), ErrorMessages._1909L);
		messageTable.put(new Long(0x0776), ErrorMessages._1910L);
		messageTable.put(new Long(0x0777), ErrorMessages._1911L);
		messageTable.put(new Long(0x0778), ErrorMessages._1912L);
		messageTable.put(new Long(0x0779), ErrorMessages._1913L);
		// Last of the decimal-style keys: 0x17E6 is 4096 + 1792 + 224 + 6, which is 6118. The keys
		// after it are 32-bit values, and their field names spell out the hex digits.
		messageTable.put(new Long(0x17E6), ErrorMessages._6118L);
		// Without the L suffix, 0x8000FFFF would be the int -2147418113 and would box to a key of
		// that negative value. The constant ERR_8000FFFF and any caller passing the positive long
		// 2147549183 would then miss this entry.
		messageTable.put(new Long(0x8000FFFFL), ErrorMessages._0X8000FFFFL);
		messageTable.put(new Long(0x80004001L), ErrorMessages._0X80004001L);
		messageTable.put(new Long(0x8007000EL), ErrorMessages._0X8007000EL);
		messageTable.put(new Long(0x80070057L), ErrorMessages._0X80070057L);
		messageTable.put(new Long(0x80004002L), ErrorMessages._0X80004002L);
		messageTable.put(new Long(0x80004003L), ErrorMessages._0X80004003L);
		messageTable.put(new Long(0x80070006L), ErrorMessages._0X80070006L);
		messageTable.put(new Long(0x80004004L), ErrorMessages._0X80004004L);
		messageTable.put(new Long(0x80004005L), ErrorMessages._0X80004005L);
		messageTable.put(new Long(0x80070005L), ErrorMessages._0X80070005L);
		messageTable.put(new Long(0x80000001L), ErrorMessages._0X80000001L);
		messageTable.put(new Long(0x80000002L), ErrorMessages._0X80000002L);
		messageTable.put(new Long(0x80000003L), ErrorMessages._0X80000003L);
		messageTable.put(new Long(0x80000004L), ErrorMessages._0X80000004L);
		messageTable.put(new Long(0x80000005L), ErrorMessages._0X80000005L);
		messageTable.put(new Long(0x80000006L), ErrorMessages._0X80000006L);
		messageTable.put(new Long(0x80000007L), ErrorMessages._0X80000007L);
		messageTable.put(new Long(0x80000008L), ErrorMessages._0X80000008L);
		messageTable.put(new Long(0x80000009L), ErrorMessages._0X80000009L);
		messageTable.put(new Long(0x8000000AL), ErrorMessages._0X8000000AL);
		messageTable.put(new Long(0x80004006L), ErrorMessages._0X80004006L);
		messageTable.put(new Long(0x80004007L), ErrorMessages._0X80004007L);
		messageTable.put(new Long(0x80004008L), ErrorMessages._0X80004008L);
		messageTable.put(new Long(0x80004009L), ErrorMessages._0X80004009L);
		messageTable.put(new Long(0x8000400AL), ErrorMessages._0X8000400AL);
		messageTable.put(new Long(0x8000400BL), ErrorMessages._0X8000400BL);
		messageTable.put(new Long(0x8000400CL), ErrorMessages._0X8000400CL);
		messageTable.put(new Long(0x8000400DL), ErrorMessages._0X8000400DL);
		messageTable.put(new Long(0x8000400EL), ErrorMessages._0X8000400EL);
		messageTable.put(new Long(0x8000400FL), ErrorMessages._0X8000400FL);
		messageTable.put(new Long(0x80004010L), ErrorMessages._0X80004010L);
		messageTable.put(new Long(0x80004011L), ErrorMessages._0X80004011L);
		messageTable.put(new Long(0x80004012L), ErrorMessages._0X80004012L);
		messageTable.put(new Long(0x80004013L), ErrorMessages._0X80004013L);
		messageTable.put(new Long(0x80004014L), ErrorMessages._0X80004014L);
		messageTable.put(new Long(0x80004015L), ErrorMessages._0X80004015L);
		messageTable.put(new Long(0x80004016L), ErrorMessages._0X80004016L);
		messageTable.put(new Long(0x80004017L), ErrorMessages._0X80004017L);
		messageTable.put(new Long(0x80004018L), ErrorMessages._0X80004018L);
		messageTable.put(new Long(0x80004019L), ErrorMessages._0X80004019L);
		messageTable.put(new Long(0x8000401AL), ErrorMessages._0X8000401AL);
		messageTable.put(new Long(0x8000401BL), ErrorMessages._0X8000401BL);
		messageTable.put(new Long(0x8000401CL), ErrorMessages._0X8000401CL);
		messageTable.put(new Long(0x8000401DL), ErrorMessages._0X8000401DL);
		messageTable.put(new Long(0x8000401EL), ErrorMessages._0X8000401EL);
		messageTable.put(new Long(0x8000401FL), ErrorMessages._0X8000401FL);
		messageTable.put(new Long(0x80004020L), ErrorMessages._0X80004020L);
		messageTable.put(new Long(0x80004021L), ErrorMessages._0X80004021L);
		messageTable.put(new Long(0x80040000L), ErrorMessages._0X80040000L);
		messageTable.put(new Long(0x80040001L), ErrorMessages._0X80040001L);
		messageTable.put(new Long(0x80040002L), ErrorMessages._0X80040002L);
		messageTable.put(new Long(0x80040003L), ErrorMessages._0X80040003L);
		messageTable.put(new Long(0x80040004L), ErrorMessages._0X80040004L);
		messageTable.put(new Long(0x80040005L), ErrorMessages._0X80040005L);
		messageTable.put(new Long(0x80040006L), ErrorMessages._0X80040006L);
		messageTable.put(new Long(0x80040007L), ErrorMessages._0X80040007L);
		messageTable.put(new Long(0x80040008L), ErrorMessages._0X80040008L);
		messageTable.put(new Long(0x80040009L), ErrorMessages._0X80040009L);
		messageTable.put(new Long(0x8004000AL), ErrorMessages._0X8004000AL);
		messageTable.put(new Long(0x8004000BL), ErrorMessages._0X8004000BL);
		messageTable.put(new Long(0x8004000CL), ErrorMessages._0X8004000CL);
		messageTable.put(new Long(0x8004000DL), ErrorMessages._0X8004000DL);
		messageTable.put(new Long(0x8004000EL), ErrorMessages._0X8004000EL);
		messageTable.put(new Long(0x8004000FL), ErrorMessages._0X8004000FL);
		messageTable.put(new Long(0x80040010L), ErrorMessages._0X80040010L);
		messageTable.put(new Long(0x80040011L), ErrorMessages._0X80040011L);
		messageTable.put(new Long(0x80040012L), ErrorMessages._0X80040012L);
		messageTable.put(new Long(0x80040064L), ErrorMessages._0X80040064L);
		messageTable.put(new Long(0x80040065L), ErrorMessages._0X80040065L);
		messageTable.put(new Long(0x80040066L), ErrorMessages._0X80040066L);
		messageTable.put(new Long(0x80040067L), ErrorMessages._0X80040067L);
		messageTable.put(new Long(0x80040068L), ErrorMessages._0X80040068L);
		messageTable.put(new Long(0x80040069L), ErrorMessages._0X80040069L);
		messageTable.put(new Long(0x8004006AL), ErrorMessages._0X8004006AL);
		messageTable.put(new Long(0x8004006BL), ErrorMessages._0X8004006BL);
		messageTable.put(new Long(0x8004006CL), ErrorMessages._0X8004006CL);
		messageTable.put(new Long(0x8004006DL), ErrorMessages._0X8004006DL);
		messageTable.put(new Long(0x80040110L), ErrorMessages._0X80040110L);
		messageTable.put(new Long(0x80040111L), ErrorMessages._0X80040111L);
		messageTable.put(new Long(0x80040140L), ErrorMessages._0X80040140L);
		messageTable.put(new Long(0x80040150L), ErrorMessages._0X80040150L);
		messageTable.put(new Long(0x80040151L), ErrorMessages._0X80040151L);
		messageTable.put(new Long(0x80040152L), ErrorMessages._0X80040152L);
		messageTable.put(new Long(0x80040153L), ErrorMessages._0X80040153L);
		messageTable.put(new Long(0x80040154L), ErrorMessages._0X80040154L);
		messageTable.put(new Long(0x80040155L), ErrorMessages._0X80040155L);
		messageTable.put(new Long(0x80040170L), ErrorMessages._0X80040170L);
		messageTable.put(new Long(0x80040180L), ErrorMessages._0X80040180L);
		messageTable.put(new Long(0x80040181L), ErrorMessages._0X80040181L);
		messageTable.put(new Long(0x800401A0L), ErrorMessages._0X800401A0L);
		messageTable.put(new Long(0x800401A1L), ErrorMessages._0X800401A1L);
		messageTable.put(new Long(0x800401C0L), ErrorMessages._0X800401C0L);
		messageTable.put(new Long(0x800401C1L), ErrorMessages._0X800401C1L);
		messageTable.put(new Long(0x800401C2L), ErrorMessages._0X800401C2L);
		messageTable.put(new Long(0x800401C3L), ErrorMessages._0X800401C3L);
		messageTable.put(new Long(0x800401C4L), ErrorMessages._0X800401C4L);
		messageTable.put(new Long(0x800401C5L), ErrorMessages._0X800401C5L);
		messageTable.put(new Long(0x800401D0L), ErrorMessages._0X800401D0L);
		messageTable.put(new Long(0x800401D1L), ErrorMessages._0X800401D1L);
		messageTable.put(new Long(0x800401D2L), ErrorMessages._0X800401D2L);
		messageTable.put(new Long(0x800401D3L), ErrorMessages._0X800401D3L);
		messageTable.put(new Long(0x800401D4L), ErrorMessages._0X800401D4L);
		messageTable.put(new Long(0x800401E0L), ErrorMessages._0X800401E0L);
		messageTable.put(new Long(0x800401E1L), ErrorMessages._0X800401E1L);
		messageTable.put(new Long(0x800401E2L), ErrorMessages._0X800401E2L);
		messageTable.put(new Long(0x800401E3L), ErrorMessages._0X800401E3L);
		messageTable.put(new Long(0x800401E4L), ErrorMessages._0X800401E4L);
		messageTable.put(new Long(0x800401E5L), ErrorMessages._0X800401E5L);
		messageTable.put(new Long(0x800401E6L), ErrorMessages._0X800401E6L);
		messageTable.put(new Long(0x800401E7L), ErrorMessages._0X800401E7L);
		messageTable.put(new Long(0x800401E8L), ErrorMessages._0X800401E8L);
		messageTable.put(new Long(0x800401E9L), ErrorMessages._0X800401E9L);
		messageTable.put(new Long(0x800401EAL), ErrorMessages._0X800401EAL);
		messageTable.put(new Long(0x800401EBL), ErrorMessages._0X800401EBL);
		messageTable.put(new Long(0x800401ECL), ErrorMessages._0X800401ECL);
		messageTable.put(new Long(0x800401EDL), ErrorMessages._0X800401EDL);
		messageTable.put(new Long(0x800401EEL), ErrorMessages._0X800401EEL);
		messageTable.put(new Long(0x800401EFL), ErrorMessages._0X800401EFL);
		messageTable.put(new Long(0x800401F0L), ErrorMessages._0X800401F0L);
		messageTable.put(new Long(0x800401F1L), ErrorMessages._0X800401F1L);
		messageTable.put(new Long(0x800401F2L), ErrorMessages._0X800401F2L);
		messageTable.put(new Long(0x800401F3L), ErrorMessages._0X800401F3L);
		messageTable.put(new Long(0x800401F4L), ErrorMessages._0X800401F4L);
		messageTable.put(new Long(0x800401F5L), ErrorMessages._0X800401F5L);
		messageTable.put(new Long(0x800401F6L), ErrorMessages._0X800401F6L);
		messageTable.put(new Long(0x800401F7L), ErrorMessages._0X800401F7L);
		messageTable.put(new Long(0x800401F8L), ErrorMessages._0X800401F8L);
		messageTable.put(new Long(0x800401F9L), ErrorMessages._0X800401F9L);
		messageTable.put(new Long(0x800401FAL), ErrorMessages._0X800401FAL);
		messageTable.put(new Long(0x800401FBL), ErrorMessages._0X800401FBL);
		messageTable.put(new Long(0x800401FCL), ErrorMessages._0X800401FCL);
		messageTable.put(new Long(0x800401FDL), ErrorMessages._0X800401FDL);
		messageTable.put(new Long(0x800401FEL), ErrorMessages._0X800401FEL);
		messageTable.put(new Long(0x800401FFL), ErrorMessages._0X800401FFL);
		// These keys have the high bit clear and fit in an int, so they need no L suffix; the int
		// literal widens to the same positive long that callers pass.
		messageTable.put(new Long(0x00040000), ErrorMessages._0X00040000L);
		messageTable.put(new Long(0x00040001), ErrorMessages._0X00040001L);
		messageTable.put(new Long(0x00040002), ErrorMessages._0X00040002L);
		messageTable.put(new Long(0x00040100), ErrorMessages._0X00040100L);
		messageTable.put(new Long(0x00040101), ErrorMessages._0X00040101L);
		messageTable.put(new Long(0x00040102), ErrorMessages._0X00040102L);
		messageTable.put(new Long(0x00040130), ErrorMessages._0X00040130L);
		messageTable.put(new Long(0x00040140), ErrorMessages._0X00040140L);
		messageTable.put(new Long(0x00040170), ErrorMessages._0X00040170L);
		messageTable.put(new Long(0x00040171), ErrorMessages._0X00040171L);
		messageTable.put(new Long(0x00040172), ErrorMessages._0X00040172L);
		messageTable.put(new Long(0x00040180), ErrorMessages._0X00040180L);
		messageTable.put(new Long(0x00040181), ErrorMessages._0X00040181L);
		messageTable.put(new Long(0x00040182), ErrorMessages._0X00040182L);
		messageTable.put(new Long(0x000401A0), ErrorMessages._0X000401A0L);
		messageTable.put(new Long(0x000401C0), ErrorMessages._0X000401C0L);
		messageTable.put(new Long(0x000401E2), ErrorMessages._0X000401E2L);
		messageTable.put(new Long(0x000401E4), ErrorMessages._0X000401E4L);
		messageTable.put(new Long(0x000401E5), ErrorMessages._0X000401E5L);
		messageTable.put(new Long(0x000401E6), ErrorMessages._0X000401E6L);
		messageTable.put(new Long(0x000401E7), ErrorMessages._0X000401E7L);
		messageTable.put(new Long(0x80080001L), ErrorMessages._0X80080001L);
		messageTable.put(new Long(0x80080002L), ErrorMessages._0X80080002L);
		messageTable.put(new Long(0x80080003L), ErrorMessages._0X80080003L);
		messageTable.put(new Long(0x80080004L), ErrorMessages._0X80080004L);
		messageTable.put(new Long(0x80080005L), ErrorMessages._0X80080005L);
		messageTable.put(new Long(0x80080006L), ErrorMessages._0X80080006L);
		messageTable.put(new Long(0x80080007L), ErrorMessages._0X80080007L);
		messageTable.put(new Long(0x80080008L), ErrorMessages._0X80080008L);
		messageTable.put(new Long(0x80080009L), ErrorMessages._0X80080009L);
		messageTable.put(new Long(0x80080010L), ErrorMessages._0X80080010L);
		messageTable.put(new Long(0x80080011L), ErrorMessages._0X80080011L);
		// This key differs from the surrounding 0x8008 keys in its top bit. Lookups match the full
		// value exactly, so 0x00080012 and 0x80080012L are separate keys.
		messageTable.put(new Long(0x00080012), ErrorMessages._0X00080012L);
		// The ERR_80020004, ERR_80020005, ERR_80020006, ERR_80020007, ERR_80020009 and
		// ERR_8002000B constants declared above all have entries in this group. Code-only
		// constructors given any of them therefore produce a table description.
		messageTable.put(new Long(0x80020001L), ErrorMessages._0X80020001L);
		messageTable.put(new Long(0x80020003L), ErrorMessages._0X80020003L);
		messageTable.put(new Long(0x80020004L), ErrorMessages._0X80020004L);
		messageTable.put(new Long(0x80020005L), ErrorMessages._0X80020005L);
		messageTable.put(new Long(0x80020006L), ErrorMessages._0X80020006L);
		messageTable.put(new Long(0x80020007L), ErrorMessages._0X80020007L);
		messageTable.put(new Long(0x80020008L), ErrorMessages._0X80020008L);
		messageTable.put(new Long(0x80020009L), ErrorMessages._0X80020009L);
		messageTable.put(new Long(0x8002000AL), ErrorMessages._0X8002000AL);
		messageTable.put(new Long(0x8002000BL), ErrorMessages._0X8002000BL);
		messageTable.put(new Long(0x8002000CL), ErrorMessages._0X8002000CL);
		messageTable.put(new Long(0x8002000DL), ErrorMessages._0X8002000DL);
		messageTable.put(new Long(0x8002000EL), ErrorMessages._0X8002000EL);
		messageTable.put(new Long(0x8002000FL), ErrorMessages._0X8002000FL);
		messageTable.put(new Long(0x80020010L), ErrorMessages._0X80020010L);
		messageTable.put(new Long(0x80020011L), ErrorMessages._0X80020011L);
		messageTable.put(new Long(0x80028016L), ErrorMessages._0X80028016L);
		messageTable.put(new Long(0x80028018L), ErrorMessages._0X80028018L);
		messageTable.put(new Long(0x80028019L), ErrorMessages._0X80028019L);
		messageTable.put(new Long(0x8002801CL), ErrorMessages._0X8002801CL);
		messageTable.put(new Long(0x8002801DL), ErrorMessages._0X8002801DL);
		messageTable.put(new Long(0x80028027L), ErrorMessages._0X80028027L);
		messageTable.put(new Long(0x80028028L), ErrorMessages._0X80028028L);
		messageTable.put(new Long(0x80028029L), ErrorMessages._0X80028029L);
		messageTable.put(new Long(0x8002802AL), ErrorMessages._0X8002802AL);
		messageTable.put(new Long(0x8002802BL), ErrorMessages._0X8002802BL);
		messageTable.put(new Long(0x8002802CL), ErrorMessages._0X8002802CL);
		messageTable.put(new Long(0x8002802DL), ErrorMessages._0X8002802DL);
		messageTable.put(new Long(0x8002802EL), ErrorMessages._0X8002802EL);
		messageTable.put(new Long(0x8002802FL), ErrorMessages._0X8002802FL);
		messageTable.put(new Long(0x800288BDL), ErrorMessages._0X800288BDL);
		messageTable.put(new Long(0x800288C5L), ErrorMessages._0X800288C5L);
		messageTable.put(new Long(0x800288C6L), ErrorMessages._0X800288C6L);
		messageTable.put(new Long(0x800288CFL), ErrorMessages._0X800288CFL);
		messageTable.put(new Long(0x80028CA0L), ErrorMessages._0X80028CA0L);
		messageTable.put(new Long(0x80028CA1L), ErrorMessages._0X80028CA1L);
		messageTable.put(new Long(0x80028CA2L), ErrorMessages._0X80028CA2L);
		messageTable.put(new Long(0x80028CA3L), ErrorMessages._0X80028CA3L);
		messageTable.put(new Long(0x80029C4AL), ErrorMessages._0X80029C4AL);
		messageTable.put(new Long(0x80029C83L), ErrorMessages._0X80029C83L);
		messageTable.put(new Long(0x80029C84L), ErrorMessages._0X80029C84L);
		// ERR_80010001, ERR_80010105, ERR_80010113, ERR_80010114 and ERR_8001011B all fall in this
		// group and have entries, so code-only construction with them yields table text.
		messageTable.put(new Long(0x80010001L), ErrorMessages._0X80010001L);
		messageTable.put(new Long(0x80010002L), ErrorMessages._0X80010002L);
		messageTable.put(new Long(0x80010003L), ErrorMessages._0X80010003L);
		messageTable.put(new Long(0x80010004L), ErrorMessages._0X80010004L);
		messageTable.put(new Long(0x80010005L), ErrorMessages._0X80010005L);
		messageTable.put(new Long(0x80010006L), ErrorMessages._0X80010006L);
		messageTable.put(new Long(0x80010007L), ErrorMessages._0X80010007L);
		messageTable.put(new Long(0x80010008L), ErrorMessages._0X80010008L);
		messageTable.put(new Long(0x80010009L), ErrorMessages._0X80010009L);
		messageTable.put(new Long(0x8001000AL), ErrorMessages._0X8001000AL);
		messageTable.put(new Long(0x8001000BL), ErrorMessages._0X8001000BL);
		messageTable.put(new Long(0x8001000CL), ErrorMessages._0X8001000CL);
		messageTable.put(new Long(0x8001000DL), ErrorMessages._0X8001000DL);
		messageTable.put(new Long(0x8001000EL), ErrorMessages._0X8001000EL);
		messageTable.put(new Long(0x8001000FL), ErrorMessages._0X8001000FL);
		messageTable.put(new Long(0x80010010L), ErrorMessages._0X80010010L);
		messageTable.put(new Long(0x80010011L), ErrorMessages._0X80010011L);
		messageTable.put(new Long(0x80010012L), ErrorMessages._0X80010012L);
		messageTable.put(new Long(0x80010100L), ErrorMessages._0X80010100L);
		messageTable.put(new Long(0x80010101L), ErrorMessages._0X80010101L);
		messageTable.put(new Long(0x80010102L), ErrorMessages._0X80010102L);
		messageTable.put(new Long(0x80010103L), ErrorMessages._0X80010103L);
		messageTable.put(new Long(0x80010104L), ErrorMessages._0X80010104L);
		messageTable.put(new Long(0x80010105L), ErrorMessages._0X80010105L);
		messageTable.put(new Long(0x80010106L), ErrorMessages._0X80010106L);
		messageTable.put(new Long(0x80010107L), ErrorMessages._0X80010107L);
		messageTable.put(new Long(0x80010108L), ErrorMessages._0X80010108L);
		messageTable.put(new Long(0x80010109L), ErrorMessages._0X80010109L);
		messageTable.put(new Long(0x8001010AL), ErrorMessages._0X8001010AL);
		messageTable.put(new Long(0x8001010BL), ErrorMessages._0X8001010BL);
		messageTable.put(new Long(0x8001010CL), ErrorMessages._0X8001010CL);
		messageTable.put(new Long(0x8001010DL), ErrorMessages._0X8001010DL);
		messageTable.put(new Long(0x8001010EL), ErrorMessages._0X8001010EL);
		messageTable.put(new Long(0x8001010FL), ErrorMessages._0X8001010FL);
		messageTable.put(new Long(0x80010110L), ErrorMessages._0X80010110L);
		messageTable.put(new Long(0x80010111L), ErrorMessages._0X80010111L);
		messageTable.put(new Long(0x80010112L), ErrorMessages._0X80010112L);
		messageTable.put(new Long(0x80010113L), ErrorMessages._0X80010113L);
		messageTable.put(new Long(0x80010114L), ErrorMessages._0X80010114L);
		messageTable.put(new Long(0x80010115L), ErrorMessages._0X80010115L);
		messageTable.put(new Long(0x80010116L), ErrorMessages._0X80010116L);
		messageTable.put(new Long(0x80010117L), ErrorMessages._0X80010117L);
		messageTable.put(new Long(0x80010118L), ErrorMessages._0X80010118L);
		messageTable.put(new Long(0x80010119L), ErrorMessages._0X80010119L);
		messageTable.put(new Long(0x8001011AL), ErrorMessages._0X8001011AL);
		messageTable.put(new Long(0x8001011BL), ErrorMessages._0X8001011BL);
		messageTable.put(new Long(0x8001011CL), ErrorMessages._0X8001011CL);
		messageTable.put(new Long(0x8001011DL), ErrorMessages._0X8001011DL);
		messageTable.put(new Long(0x8001FFFFL), ErrorMessages._0X8001FFFFL);
		messageTable.put(new Long(0x80090001L), ErrorMessages._0X80090001L);
		messageTable.put(new Long(0x80090002L), ErrorMessages._0X80090002L);
		messageTable.put(new Long(0x80090003L), ErrorMessages._0X80090003L);
		messageTable.put(new Long(0x80090004L), ErrorMessages._0X80090004L);
		messageTable.put(new Long(0x80090005L), ErrorMessages._0X80090005L);
		messageTable.put(new Long(0x80090006L), ErrorMessages._0X80090006L);
		messageTable.put(new Long(0x80090007L), ErrorMessages._0X80090007L);
		messageTable.put(new Long(0x80090008L), ErrorMessages._0X80090008L);
		messageTable.put(new Long(0x80090009L), ErrorMessages._0X80090009L);
		messageTable.put(new Long(0x8009000AL), ErrorMessages._0X8009000AL);
		messageTable.put(new Long(0x8009000BL), ErrorMessages._0X8009000BL);
		messageTable.put(new Long(0x8009000CL), ErrorMessages._0X8009000CL);
		messageTable.put(new Long(0x8009000DL), ErrorMessages._0X8009000DL);
		messageTable.put(new Long(0x8009000EL), ErrorMessages._0X8009000EL);
		messageTable.put(new Long(0x8009000FL), ErrorMessages._0X8009000FL);
		messageTable.put(new Long(0x80090010L), ErrorMessages._0X80090010L);
		messageTable.put(new Long(0x80090011L), ErrorMessages._0X80090011L);
		messageTable.put(new Long(0x80090012L), ErrorMessages._0X80090012L);
		messageTable.put(new Long(0x80090013L), ErrorMessages._0X80090013L);
		messageTable.put(new Long(0x80090014L), ErrorMessages._0X80090014L);
		messageTable.put(new Long(0x80090015L), ErrorMessages._0X80090015L);
		messageTable.put(new Long(0x80090016L), ErrorMessages._0X80090016L);
		messageTable.put(new Long(0x80090017L), ErrorMessages._0X80090017L);
		messageTable.put(new Long(0x80090018L), ErrorMessages._0X80090018L);
		messageTable.put(new Long(0x80090019L), ErrorMessages._0X80090019L);
		messageTable.put(new Long(0x8009001AL), ErrorMessages._0X8009001AL);
		messageTable.put(new Long(0x8009001BL), ErrorMessages._0X8009001BL);
		messageTable.put(new Long(0x8009001CL), ErrorMessages._0X8009001CL);
		messageTable.put(new Long(0x8009001DL), ErrorMessages._0X8009001DL);
		messageTable.put(new Long(0x8009001EL), ErrorMessages._0X8009001EL);
		messageTable.put(new Long(0x8009001FL), ErrorMessages._0X8009001FL);
		messageTable.put(new Long(0x80090020L), ErrorMessages._0X80090020L);
		messageTable.put(new Long(0x80090021L), ErrorMessages._0X80090021L);
		messageTable.put(new Long(0x800B0001L), ErrorMessages._0X800B0001L);
		messageTable.put(new Long(0x800B0002L), ErrorMessages._0X800B0002L);
		messageTable.put(new Long(0x800B0003L), ErrorMessages._0X800B0003L);
		messageTable.put(new Long(0x800B0004L), ErrorMessages._0X800B0004L);
		messageTable.put(new Long(0x800B0005L), ErrorMessages._0X800B0005L);
		messageTable.put(new Long(0x800B0006L), ErrorMessages._0X800B0006L);
		messageTable.put(new Long(0x800B0007L), ErrorMessages._0X800B0007L);
		messageTable.put(new Long(0x800B0008L), ErrorMessages._0X800B0008L);
		messageTable.put(new Long(0x800B0009L), ErrorMessages._0X800B0009L);
		messageTable.put(new Long(0x800B000AL), ErrorMessages._0X800B000AL);
		messageTable.put(new Long(0x800B000BL), ErrorMessages._0X800B000BL);
		messageTable.put(new Long(0x800B0100L), ErrorMessages._0X800B0100L);
		messageTable.put(new Long(0x800B0101L), ErrorMessages._0X800B0101L);
		messageTable.put(new Long(0x800B0102L), ErrorMessages._0X800B0102L);
		messageTable.put(new Long(0x800B0103L), ErrorMessages._0X800B0103L);
		messageTable.put(new Long(0x800B0104L), ErrorMessages._0X800B0104L);
		messageTable.put(new Long(0x800B0105L), ErrorMessages._0X800B0105L);
		messageTable.put(new Long(0x800B0106L), ErrorMessages._0X800B0106L);
		messageTable.put(new Long(0x800B0107L), ErrorMessages._0X800B0107L);
		messageTable.put(new Long(0x800B0108L), ErrorMessages._0X800B0108L);
		messageTable.put(new Long(0x800B0109L), ErrorMessages._0X800B0109L);
		messageTable.put(new Long(0x800B010AL), ErrorMessages._0X800B010AL);
		// The final group takes its text from xorText rather than from ErrorMessages. These
		// descriptions are computed during class initialisation by the same character transform
		// that the constructors and toString apply.
		messageTable.put(new Long(0x8004E002L), xorText(""));
		messageTable.put(new Long(0x8004E003L), xorText(""));
		messageTable.put(new Long(0x8004E004L), xorText(""));
		messageTable.put(new Long(0x8004E005L), xorText(""));
		messageTable.put(new Long(0x8004E007L), xorText(""));
		messageTable.put(new Long(0x8004E00CL), xorText(""));
		messageTable.put(new Long(0x8004E00DL), xorText(""));
		messageTable.put(new Long(0x8004E00EL), xorText(""));
		messageTable.put(new Long(0x8004E00FL), xorText(""));
		messageTable.put(new Long(0x8004E020L), xorText(""));
	}

	// Decodes a string XORed with a repeating five-value key.
	private static String xorText(String s) {
		// toCharArray returns a new array, so the loop changes only this copy and leaves the
		// argument string as it was.
		char[] src = s.toCharArray();
		// The index selects both the character to change and, through i % 5, which of the five key
		// values to use. The keys therefore cycle every five characters and start from the first
		// value on every call.
		for (int i = 0, len = src.length; i < len; ++i) {
			// Initialised only because Java requires definite assignment; since i is never
			// negative, i % 5 is always between 0 and 4, and each branch of the switch overwrites
			// the value, with default covering 4.
			char key = 0;
			switch (i % 5) {
				case 0:
					key = 45;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 35;
			}
			// Because XOR is its own inverse, applying xorText twice returns the input. All five
			// key values are below 128, so only the low seven bits of a character can change, and
			// the cast back to char never loses bits. Worked case: at index 7, 7 % 5 is 2, so the
			// key 95 is used.
			src[i] = (char) (src[i] ^ key);
		}
		// The output always has exactly as many characters as the input, since each character is
		// replaced in place and none are added or removed.
		return new String(src);
	}
}
