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
	static final long FALSE_CODE = 1;
	static final long ERR_80020006 = 0x80020006L;
	static final long ERR_80020007 = 0x80020007L;
	static final long ERR_80020009 = 0x80020009L;
	static final long ERR_80020005 = 0x80020005L;
	static final long ERR_8002000B = 0x8002000BL;
	static final long ERR_80010113 = 0x80010113L;
	static final long CODE_1745 = 1745;
	static final long CODE_1766 = 1766;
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


	String source;
	String description;
	long code;

	/**
	 * Retrieves the source of this <code>AutomationException</code> object.
	 *
	 * @return the source that raised the <code>AutomationException</code>
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Retrieves the description of this <code>AutomationException</code> object.
	 *
	 * @return the text of the <code>AutomationException</code>
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the Automation Errorcode of this <code>AutomationException</code> object.
	 *
	 * @return the 32-bit Automation Errorcode
	 */
	public long getCode() {
		return code;
	}


	public String toString() {
		String out = xorText("") + Long.toHexString(code) + xorText("") + description;
		if (source != null && source.length() != 0) {
			out += xorText("") + source + "";
		}
		return out;
	}


	static ExceptionInterceptor interceptor;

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
		super(xorText("") + descr);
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
		code = 0x80020009L;
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		this.source = sw.toString();
		this.description = e + "";
	}


	void setCode(long code) {
		this.code = code;
	}


	/**
	 * Registers the specified <code>ExceptionInterceptor</code>.
	 * @see ExceptionInterceptor
	 * @param interceptor an ExceptionInterceptor
	 */
	public static void setExceptionInterceptor(ExceptionInterceptor interceptor) {
		AutomationException.interceptor = interceptor;
	}


	static AutomationException wrap(Throwable e) {
		// Unwrap exceptions thrown by reflectively invoked methods.
		if (e instanceof InvocationTargetException) {
			e = ((InvocationTargetException) e).getTargetException();
		}
		AutomationException wrapper = null;
		if (interceptor != null) {
			wrapper = interceptor.handleException(e);
		}
		if (wrapper == null) {
			if (e instanceof AutomationException) {
				return (AutomationException) e;
			}
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String source = sw.toString();
			String msg = e.getMessage();
			if (msg == null || msg.length() == 0) {
				msg = e + "";
			}
			long errorCode = e instanceof IllegalArgumentException ?
					ERR_80020005 : ERR_80020009;
			wrapper = new AutomationException(errorCode, source, msg);
		}
		return wrapper;
	}

	AutomationException(String source, String descr, long code) {
		super(xorText("") + descr);
		if (descr == null) {
			descr = "";
		}
		this.source = source;
		this.description = descr;
		this.code = code;
	}

	AutomationException(long code, String description) {
		this(description, (String) messageTable.get(new Long(code)), code);
	}


	AutomationException(long code) {
		this(code, "");
	}

	static {
		messageTable.put(new Long(0x0005), ErrorMessages.text5);
		messageTable.put(new Long(0x000C), ErrorMessages.text12);
		messageTable.put(new Long(0x000E), ErrorMessages.text14);
		messageTable.put(new Long(0x0020), ErrorMessages.text32);
		messageTable.put(new Long(0x0021), ErrorMessages.text33);
		messageTable.put(new Long(0x003A), ErrorMessages.text58);
		messageTable.put(new Long(0x003B), ErrorMessages.text59);
		messageTable.put(new Long(0x0040), ErrorMessages.text64);
		messageTable.put(new Long(0x0041), ErrorMessages.text65);
		messageTable.put(new Long(0x0043), ErrorMessages.text67);
		messageTable.put(new Long(0x0044), ErrorMessages.text68);
		messageTable.put(new Long(0x0045), ErrorMessages.text69);
		messageTable.put(new Long(0x0046), ErrorMessages.text70);
		messageTable.put(new Long(0x0047), ErrorMessages.text71);
		messageTable.put(new Long(0x0056), ErrorMessages.text86);
		messageTable.put(new Long(0x0059), ErrorMessages.text89);
		messageTable.put(new Long(0x0064), ErrorMessages.text100);
		messageTable.put(new Long(0x0065), ErrorMessages.text101);
		messageTable.put(new Long(0x0066), ErrorMessages.text102);
		messageTable.put(new Long(0x0067), ErrorMessages.text103);
		messageTable.put(new Long(0x006D), ErrorMessages.text109);
		messageTable.put(new Long(0x006F), ErrorMessages.text111);
		messageTable.put(new Long(0x00E6), ErrorMessages.text230);
		messageTable.put(new Long(0x00E7), ErrorMessages.text231);
		messageTable.put(new Long(0x00E8), ErrorMessages.text232);
		messageTable.put(new Long(0x00E9), ErrorMessages.text233);
		messageTable.put(new Long(0x00EA), ErrorMessages.text234);
		messageTable.put(new Long(0x00F0), ErrorMessages.text240);
		messageTable.put(new Long(0x03E3), ErrorMessages.text995);
		messageTable.put(new Long(0x03E4), ErrorMessages.text996);
		messageTable.put(new Long(0x03E5), ErrorMessages.text997);
		messageTable.put(new Long(0x03E6), ErrorMessages.text998);
		messageTable.put(new Long(0x03E9), ErrorMessages.text1001);
		messageTable.put(new Long(0x0420), ErrorMessages.text1056);
		messageTable.put(new Long(0x0421), ErrorMessages.text1057);
		messageTable.put(new Long(0x0422), ErrorMessages.text1058);
		messageTable.put(new Long(0x0423), ErrorMessages.text1059);
		messageTable.put(new Long(0x0424), ErrorMessages.text1060);
		messageTable.put(new Long(0x0425), ErrorMessages.text1061);
		messageTable.put(new Long(0x0426), ErrorMessages.text1062);
		messageTable.put(new Long(0x0428), ErrorMessages.text1064);
		messageTable.put(new Long(0x042B), ErrorMessages.text1067);
		messageTable.put(new Long(0x042D), ErrorMessages.text1069);
		messageTable.put(new Long(0x042E), ErrorMessages.text1070);
		messageTable.put(new Long(0x045A), ErrorMessages.text1114);
		messageTable.put(new Long(0x045B), ErrorMessages.text1115);
		messageTable.put(new Long(0x047E), ErrorMessages.text1150);
		messageTable.put(new Long(0x047F), ErrorMessages.text1151);
		messageTable.put(new Long(0x0480), ErrorMessages.text1152);
		messageTable.put(new Long(0x0481), ErrorMessages.text1153);
		messageTable.put(new Long(0x0482), ErrorMessages.text1154);
		messageTable.put(new Long(0x089A), ErrorMessages.text2202);
		messageTable.put(new Long(0x08CA), ErrorMessages.text2250);
		messageTable.put(new Long(0x0961), ErrorMessages.text2401);
		messageTable.put(new Long(0x0962), ErrorMessages.text2402);
		messageTable.put(new Long(0x0964), ErrorMessages.text2404);
		messageTable.put(new Long(0x04B0), ErrorMessages.text1200);
		messageTable.put(new Long(0x04B1), ErrorMessages.text1201);
		messageTable.put(new Long(0x04B3), ErrorMessages.text1203);
		messageTable.put(new Long(0x04B4), ErrorMessages.text1204);
		messageTable.put(new Long(0x04B5), ErrorMessages.text1205);
		messageTable.put(new Long(0x04B6), ErrorMessages.text1206);
		messageTable.put(new Long(0x04B9), ErrorMessages.text1209);
		messageTable.put(new Long(0x04BA), ErrorMessages.text1210);
		messageTable.put(new Long(0x04BB), ErrorMessages.text1211);
		messageTable.put(new Long(0x04BC), ErrorMessages.text1212);
		messageTable.put(new Long(0x04BD), ErrorMessages.text1213);
		messageTable.put(new Long(0x04BE), ErrorMessages.text1214);
		messageTable.put(new Long(0x04C0), ErrorMessages.text1216);
		messageTable.put(new Long(0x04C1), ErrorMessages.text1217);
		messageTable.put(new Long(0x04C2), ErrorMessages.text1218);
		messageTable.put(new Long(0x04C3), ErrorMessages.text1219);
		messageTable.put(new Long(0x04C4), ErrorMessages.text1220);
		messageTable.put(new Long(0x04C5), ErrorMessages.text1221);
		messageTable.put(new Long(0x04C6), ErrorMessages.text1222);
		messageTable.put(new Long(0x04C7), ErrorMessages.text1223);
		messageTable.put(new Long(0x04C9), ErrorMessages.text1225);
		messageTable.put(new Long(0x04CA), ErrorMessages.text1226);
		messageTable.put(new Long(0x04CC), ErrorMessages.text1228);
		messageTable.put(new Long(0x04CD), ErrorMessages.text1229);
		messageTable.put(new Long(0x04CE), ErrorMessages.text1230);
		messageTable.put(new Long(0x04CF), ErrorMessages.text1231);
		messageTable.put(new Long(0x04D0), ErrorMessages.text1232);
		messageTable.put(new Long(0x04D1), ErrorMessages.text1233);
		messageTable.put(new Long(0x04D2), ErrorMessages.text1234);
		messageTable.put(new Long(0x04D3), ErrorMessages.text1235);
		messageTable.put(new Long(0x04D4), ErrorMessages.text1236);
		messageTable.put(new Long(0x04D5), ErrorMessages.text1237);
		messageTable.put(new Long(0x04D6), ErrorMessages.text1238);
		messageTable.put(new Long(0x04D7), ErrorMessages.stringConst1239);
		messageTable.put(new Long(0x04D8), ErrorMessages.stringConst1240);
		messageTable.put(new Long(0x04D9), ErrorMessages.stringConst1241);
		messageTable.put(new Long(0x04DA), ErrorMessages.stringConst1242);
		messageTable.put(new Long(0x04DB), ErrorMessages.stringConst1243);
		messageTable.put(new Long(0x04DC), ErrorMessages.stringConst1244);
		messageTable.put(new Long(0x04DD), ErrorMessages.stringConst1245);
		messageTable.put(new Long(0x0514), ErrorMessages.stringConst1300);
		messageTable.put(new Long(0x0515), ErrorMessages.stringConst1301);
		messageTable.put(new Long(0x0516), ErrorMessages.stringConst1302);
		messageTable.put(new Long(0x0517), ErrorMessages.stringConst1303);
		messageTable.put(new Long(0x0518), ErrorMessages.stringConst1304);
		messageTable.put(new Long(0x0519), ErrorMessages.stringConst1305);
		messageTable.put(new Long(0x051A), ErrorMessages.stringConst1306);
		messageTable.put(new Long(0x051B), ErrorMessages.stringConst1307);
		messageTable.put(new Long(0x051C), ErrorMessages.stringConst1308);
		messageTable.put(new Long(0x051D), ErrorMessages.stringConst1309);
		messageTable.put(new Long(0x051E), ErrorMessages.stringConst1310);
		messageTable.put(new Long(0x051F), ErrorMessages.stringConst1311);
		messageTable.put(new Long(0x0520), ErrorMessages.stringConst1312);
		messageTable.put(new Long(0x0521), ErrorMessages.stringConst1313);
		messageTable.put(new Long(0x0522), ErrorMessages.stringConst1314);
		messageTable.put(new Long(0x0523), ErrorMessages.stringConst1315);
		messageTable.put(new Long(0x0524), ErrorMessages.stringConst1316);
		messageTable.put(new Long(0x0525), ErrorMessages.stringConst1317);
		messageTable.put(new Long(0x0526), ErrorMessages.stringConst1318);
		messageTable.put(new Long(0x0527), ErrorMessages.stringConst1319);
		messageTable.put(new Long(0x0528), ErrorMessages.stringConst1320);
		messageTable.put(new Long(0x0529), ErrorMessages.stringConst1321);
		messageTable.put(new Long(0x052A), ErrorMessages.stringConst1322);
		messageTable.put(new Long(0x052B), ErrorMessages.stringConst1323);
		messageTable.put(new Long(0x052C), ErrorMessages.stringConst1324);
		messageTable.put(new Long(0x052D), ErrorMessages.stringConst1325);
		messageTable.put(new Long(0x052E), ErrorMessages.stringConst1326);
		messageTable.put(new Long(0x052F), ErrorMessages.stringConst1327);
		messageTable.put(new Long(0x0530), ErrorMessages.stringConst1328);
		messageTable.put(new Long(0x0531), ErrorMessages.stringConst1329);
		messageTable.put(new Long(0x0532), ErrorMessages.stringConst1330);
		messageTable.put(new Long(0x0533), ErrorMessages.stringConst1331);
		messageTable.put(new Long(0x0534), ErrorMessages.stringConst1332);
		messageTable.put(new Long(0x0535), ErrorMessages.stringConst1333);
		messageTable.put(new Long(0x0536), ErrorMessages.stringConst1334);
		messageTable.put(new Long(0x0537), ErrorMessages.stringConst1335);
		messageTable.put(new Long(0x0538), ErrorMessages.stringConst1336);
		messageTable.put(new Long(0x0539), ErrorMessages.stringConst1337);
		messageTable.put(new Long(0x053A), ErrorMessages.stringConst1338);
		messageTable.put(new Long(0x053C), ErrorMessages.stringConst1340);
		messageTable.put(new Long(0x053D), ErrorMessages.stringConst1341);
		messageTable.put(new Long(0x053E), ErrorMessages.stringConst1342);
		messageTable.put(new Long(0x053F), ErrorMessages.stringConst1343);
		messageTable.put(new Long(0x0540), ErrorMessages.stringConst1344);
		messageTable.put(new Long(0x0541), ErrorMessages.stringConst1345);
		messageTable.put(new Long(0x0542), ErrorMessages.stringConst1346);
		messageTable.put(new Long(0x0543), ErrorMessages.stringConst1347);
		messageTable.put(new Long(0x0544), ErrorMessages.stringConst1348);
		messageTable.put(new Long(0x0545), ErrorMessages.stringConst1349);
		messageTable.put(new Long(0x0546), ErrorMessages.stringConst1350);
		messageTable.put(new Long(0x0547), ErrorMessages.stringConst1351);
		messageTable.put(new Long(0x0548), ErrorMessages.stringConst1352);
		messageTable.put(new Long(0x0549), ErrorMessages.stringConst1353);
		messageTable.put(new Long(0x054A), ErrorMessages.stringConst1354);
		messageTable.put(new Long(0x054B), ErrorMessages.stringConst1355);
		messageTable.put(new Long(0x054C), ErrorMessages.stringConst1356);
		messageTable.put(new Long(0x054D), ErrorMessages.stringConst1357);
		messageTable.put(new Long(0x054E), ErrorMessages.stringConst1358);
		messageTable.put(new Long(0x054F), ErrorMessages.stringConst1359);
		messageTable.put(new Long(0x0550), ErrorMessages.stringConst1360);
		messageTable.put(new Long(0x0551), ErrorMessages.stringConst1361);
		messageTable.put(new Long(0x0552), ErrorMessages.stringConst1362);
		messageTable.put(new Long(0x0553), ErrorMessages.stringConst1363);
		messageTable.put(new Long(0x0554), ErrorMessages.stringConst1364);
		messageTable.put(new Long(0x0555), ErrorMessages.stringConst1365);
		messageTable.put(new Long(0x0556), ErrorMessages.stringConst1366);
		messageTable.put(new Long(0x0557), ErrorMessages.stringConst1367);
		messageTable.put(new Long(0x0558), ErrorMessages.stringConst1368);
		messageTable.put(new Long(0x0559), ErrorMessages.stringConst1369);
		messageTable.put(new Long(0x055A), ErrorMessages.stringConst1370);
		messageTable.put(new Long(0x055B), ErrorMessages.stringConst1371);
		messageTable.put(new Long(0x055C), ErrorMessages.stringConst1372);
		messageTable.put(new Long(0x055D), ErrorMessages.stringConst1373);
		messageTable.put(new Long(0x055E), ErrorMessages.stringConst1374);
		messageTable.put(new Long(0x055F), ErrorMessages.stringConst1375);
		messageTable.put(new Long(0x0560), ErrorMessages.stringConst1376);
		messageTable.put(new Long(0x0561), ErrorMessages.stringConst1377);
		messageTable.put(new Long(0x0562), ErrorMessages.stringConst1378);
		messageTable.put(new Long(0x0563), ErrorMessages.stringConst1379);
		messageTable.put(new Long(0x0564), ErrorMessages.stringConst1380);
		messageTable.put(new Long(0x0565), ErrorMessages.stringConst1381);
		messageTable.put(new Long(0x0566), ErrorMessages.stringConst1382);
		messageTable.put(new Long(0x0567), ErrorMessages.stringConst1383);
		messageTable.put(new Long(0x0568), ErrorMessages.stringConst1384);
		messageTable.put(new Long(0x0569), ErrorMessages.stringConst1385);
		messageTable.put(new Long(0x056A), ErrorMessages.stringConst1386);
		messageTable.put(new Long(0x056B), ErrorMessages.stringConst1387);
		messageTable.put(new Long(0x056C), ErrorMessages.stringConst1388);
		messageTable.put(new Long(0x056D), ErrorMessages.stringConst1389);
		messageTable.put(new Long(0x056E), ErrorMessages.stringConst1390);
		messageTable.put(new Long(0x056F), ErrorMessages.stringConst1391);
		messageTable.put(new Long(0x0570), ErrorMessages.stringConst1392);
		messageTable.put(new Long(0x0571), ErrorMessages.stringConst1393);
		messageTable.put(new Long(0x0572), ErrorMessages.stringConst1394);
		messageTable.put(new Long(0x0573), ErrorMessages.stringConst1395);
		messageTable.put(new Long(0x05B3), ErrorMessages.text1459);
		messageTable.put(new Long(0x05B4), ErrorMessages.text1460);
		messageTable.put(new Long(0x06A4), ErrorMessages.text1700);
		messageTable.put(new Long(0x06A5), ErrorMessages.text1701);
		messageTable.put(new Long(0x06A6), ErrorMessages.text1702);
		messageTable.put(new Long(0x06A7), ErrorMessages.text1703);
		messageTable.put(new Long(0x06A8), ErrorMessages.text1704);
		messageTable.put(new Long(0x06A9), ErrorMessages.text1705);
		messageTable.put(new Long(0x06AA), ErrorMessages.text1706);
		messageTable.put(new Long(0x06AB), ErrorMessages.text1707);
		messageTable.put(new Long(0x06AC), ErrorMessages.text1708);
		messageTable.put(new Long(0x06AD), ErrorMessages.text1709);
		messageTable.put(new Long(0x06AE), ErrorMessages.text1710);
		messageTable.put(new Long(0x06AF), ErrorMessages.text1711);
		messageTable.put(new Long(0x06B0), ErrorMessages.text1712);
		messageTable.put(new Long(0x06B1), ErrorMessages.text1713);
		messageTable.put(new Long(0x06B2), ErrorMessages.text1714);
		messageTable.put(new Long(0x06B3), ErrorMessages.text1715);
		messageTable.put(new Long(0x06B4), ErrorMessages.text1716);
		messageTable.put(new Long(0x06B5), ErrorMessages.text1717);
		messageTable.put(new Long(0x06B6), ErrorMessages.text1718);
		messageTable.put(new Long(0x06B7), ErrorMessages.text1719);
		messageTable.put(new Long(0x06B8), ErrorMessages.text1720);
		messageTable.put(new Long(0x06B9), ErrorMessages.text1721);
		messageTable.put(new Long(0x06BA), ErrorMessages.text1722);
		messageTable.put(new Long(0x06BB), ErrorMessages.text1723);
		messageTable.put(new Long(0x06BC), ErrorMessages.text1724);
		messageTable.put(new Long(0x06BD), ErrorMessages.text1725);
		messageTable.put(new Long(0x06BE), ErrorMessages.text1726);
		messageTable.put(new Long(0x06BF), ErrorMessages.text1727);
		messageTable.put(new Long(0x06C0), ErrorMessages.text1728);
		messageTable.put(new Long(0x06C2), ErrorMessages.text1730);
		messageTable.put(new Long(0x06C4), ErrorMessages.text1732);
		messageTable.put(new Long(0x06C5), ErrorMessages.text1733);
		messageTable.put(new Long(0x06C6), ErrorMessages.text1734);
		messageTable.put(new Long(0x06C7), ErrorMessages.text1735);
		messageTable.put(new Long(0x06C8), ErrorMessages.text1736);
		messageTable.put(new Long(0x06C9), ErrorMessages.text1737);
		messageTable.put(new Long(0x06CB), ErrorMessages.text1739);
		messageTable.put(new Long(0x06CC), ErrorMessages.text1740);
		messageTable.put(new Long(0x06CD), ErrorMessages.text1741);
		messageTable.put(new Long(0x06CE), ErrorMessages.text1742);
		messageTable.put(new Long(0x06CF), ErrorMessages.text1743);
		messageTable.put(new Long(0x06D0), ErrorMessages.text1744);
		messageTable.put(new Long(0x06D1), ErrorMessages.text1745);
		messageTable.put(new Long(0x06D2), ErrorMessages.text1746);
		messageTable.put(new Long(0x06D3), ErrorMessages.text1747);
		messageTable.put(new Long(0x06D4), ErrorMessages.text1748);
		messageTable.put(new Long(0x06D5), ErrorMessages.text1749);
		messageTable.put(new Long(0x06D6), ErrorMessages.text1750);
		messageTable.put(new Long(0x06D7), ErrorMessages.text1751);
		messageTable.put(new Long(0x06D8), ErrorMessages.text1752);
		messageTable.put(new Long(0x06D9), ErrorMessages.text1753);
		messageTable.put(new Long(0x06DA), ErrorMessages.text1753);
		messageTable.put(new Long(0x06DB), ErrorMessages.text1755);
		messageTable.put(new Long(0x06DC), ErrorMessages.text1756);
		messageTable.put(new Long(0x06DD), ErrorMessages.text1757);
		messageTable.put(new Long(0x06DE), ErrorMessages.text1758);
		messageTable.put(new Long(0x06DF), ErrorMessages.text1759);
		messageTable.put(new Long(0x06E0), ErrorMessages.text1760);
		messageTable.put(new Long(0x06E1), ErrorMessages.text1761);
		messageTable.put(new Long(0x06E2), ErrorMessages.text1762);
		messageTable.put(new Long(0x06E3), ErrorMessages.text1763);
		messageTable.put(new Long(0x06E4), ErrorMessages.text1764);
		messageTable.put(new Long(0x06E5), ErrorMessages.text1765);
		messageTable.put(new Long(0x06E6), ErrorMessages.text1766);
		messageTable.put(new Long(0x06E7), ErrorMessages.text1767);
		messageTable.put(new Long(0x06E8), ErrorMessages.text1768);
		messageTable.put(new Long(0x06E9), ErrorMessages.text1769);
		messageTable.put(new Long(0x06EA), ErrorMessages.text1770);
		messageTable.put(new Long(0x06EB), ErrorMessages.text1771);
		messageTable.put(new Long(0x06EC), ErrorMessages.text1772);
		messageTable.put(new Long(0x06ED), ErrorMessages.text1773);
		messageTable.put(new Long(0x06EE), ErrorMessages.text1774);
		messageTable.put(new Long(0x06EF), ErrorMessages.text1775);
		messageTable.put(new Long(0x06F1), ErrorMessages.text1777);
		messageTable.put(new Long(0x06F2), ErrorMessages.text1778);
		messageTable.put(new Long(0x06F3), ErrorMessages.text1779);
		messageTable.put(new Long(0x06F4), ErrorMessages.text1780);
		messageTable.put(new Long(0x06F5), ErrorMessages.text1781);
		messageTable.put(new Long(0x06F6), ErrorMessages.text1782);
		messageTable.put(new Long(0x06F7), ErrorMessages.text1783);
		messageTable.put(new Long(0x06F8), ErrorMessages.text1784);
		messageTable.put(new Long(0x06F9), ErrorMessages.text1785);
		messageTable.put(new Long(0x06FA), ErrorMessages.text1786);
		messageTable.put(new Long(0x06FB), ErrorMessages.text1787);
		messageTable.put(new Long(0x06FC), ErrorMessages.text1788);
		messageTable.put(new Long(0x06FD), ErrorMessages.text1789);
		messageTable.put(new Long(0x06FE), ErrorMessages.text1790);
		messageTable.put(new Long(0x06FF), ErrorMessages.text1791);
		messageTable.put(new Long(0x0700), ErrorMessages.text1792);
		messageTable.put(new Long(0x0701), ErrorMessages.text1793);
		messageTable.put(new Long(0x0702), ErrorMessages.text1794);
		messageTable.put(new Long(0x0703), ErrorMessages.text1795);
		messageTable.put(new Long(0x0704), ErrorMessages.text1796);
		messageTable.put(new Long(0x0705), ErrorMessages.text1797);
		messageTable.put(new Long(0x0706), ErrorMessages.text1798);
		messageTable.put(new Long(0x0707), ErrorMessages.text1799);
		messageTable.put(new Long(0x0708), ErrorMessages.text1800);
		messageTable.put(new Long(0x0709), ErrorMessages.text1801);
		messageTable.put(new Long(0x070A), ErrorMessages.text1802);
		messageTable.put(new Long(0x070B), ErrorMessages.text1803);
		messageTable.put(new Long(0x070C), ErrorMessages.text1804);
		messageTable.put(new Long(0x070D), ErrorMessages.text1805);
		messageTable.put(new Long(0x070E), ErrorMessages.text1806);
		messageTable.put(new Long(0x070F), ErrorMessages.text1807);
		messageTable.put(new Long(0x0710), ErrorMessages.text1808);
		messageTable.put(new Long(0x0711), ErrorMessages.text1809);
		messageTable.put(new Long(0x0712), ErrorMessages.text1810);
		messageTable.put(new Long(0x0713), ErrorMessages.text1811);
		messageTable.put(new Long(0x0714), ErrorMessages.text1812);
		messageTable.put(new Long(0x0715), ErrorMessages.text1813);
		messageTable.put(new Long(0x0716), ErrorMessages.text1814);
		messageTable.put(new Long(0x0717), ErrorMessages.text1815);
		messageTable.put(new Long(0x0718), ErrorMessages.text1816);
		messageTable.put(new Long(0x0719), ErrorMessages.text1817);
		messageTable.put(new Long(0x071A), ErrorMessages.text1818);
		messageTable.put(new Long(0x071B), ErrorMessages.text1819);
		messageTable.put(new Long(0x071C), ErrorMessages.text1820);
		messageTable.put(new Long(0x071D), ErrorMessages.text1821);
		messageTable.put(new Long(0x071E), ErrorMessages.text1822);
		messageTable.put(new Long(0x071F), ErrorMessages.text1823);
		messageTable.put(new Long(0x0720), ErrorMessages.text1824);
		messageTable.put(new Long(0x0721), ErrorMessages.text1825);
		messageTable.put(new Long(0x0722), ErrorMessages.text1826);
		messageTable.put(new Long(0x0723), ErrorMessages.text1827);
		messageTable.put(new Long(0x0724), ErrorMessages.text1828);
		messageTable.put(new Long(0x0725), ErrorMessages.text1829);
		messageTable.put(new Long(0x0726), ErrorMessages.text1830);
		messageTable.put(new Long(0x0727), ErrorMessages.text1831);
		messageTable.put(new Long(0x0728), ErrorMessages.text1832);
		messageTable.put(new Long(0x076A), ErrorMessages.text1898);
		messageTable.put(new Long(0x076B), ErrorMessages.text1899);
		messageTable.put(new Long(0x076C), ErrorMessages.text1900);
		messageTable.put(new Long(0x076D), ErrorMessages.text1901);
		messageTable.put(new Long(0x076E), ErrorMessages.text1902);
		messageTable.put(new Long(0x076F), ErrorMessages.text1903);
		messageTable.put(new Long(0x0770), ErrorMessages.text1904);
		messageTable.put(new Long(0x0771), ErrorMessages.text1905);
		messageTable.put(new Long(0x0772), ErrorMessages.text1906);
		messageTable.put(new Long(0x0773), ErrorMessages.text1907);
		messageTable.put(new Long(0x0774), ErrorMessages.text1908);
		messageTable.put(new Long(0x0775), ErrorMessages.text1909);
		messageTable.put(new Long(0x0776), ErrorMessages.text1910);
		messageTable.put(new Long(0x0777), ErrorMessages.text1911);
		messageTable.put(new Long(0x0778), ErrorMessages.text1912);
		messageTable.put(new Long(0x0779), ErrorMessages.text1913);
		messageTable.put(new Long(0x17E6), ErrorMessages.text6118);
		messageTable.put(new Long(0x8000FFFFL), ErrorMessages.ERR_8000FFFF);
		messageTable.put(new Long(0x80004001L), ErrorMessages.ERR_80004001);
		messageTable.put(new Long(0x8007000EL), ErrorMessages.ERR_8007000E);
		messageTable.put(new Long(0x80070057L), ErrorMessages.ERR_80070057);
		messageTable.put(new Long(0x80004002L), ErrorMessages.ERR_80004002);
		messageTable.put(new Long(0x80004003L), ErrorMessages.ERR_80004003);
		messageTable.put(new Long(0x80070006L), ErrorMessages.ERR_80070006);
		messageTable.put(new Long(0x80004004L), ErrorMessages.ERR_80004004);
		messageTable.put(new Long(0x80004005L), ErrorMessages.ERR_80004005);
		messageTable.put(new Long(0x80070005L), ErrorMessages.ERR_80070005);
		messageTable.put(new Long(0x80000001L), ErrorMessages.ERR_80000001);
		messageTable.put(new Long(0x80000002L), ErrorMessages.ERR_80000002);
		messageTable.put(new Long(0x80000003L), ErrorMessages.ERR_80000003);
		messageTable.put(new Long(0x80000004L), ErrorMessages.ERR_80000004);
		messageTable.put(new Long(0x80000005L), ErrorMessages.ERR_80000005);
		messageTable.put(new Long(0x80000006L), ErrorMessages.ERR_80000006);
		messageTable.put(new Long(0x80000007L), ErrorMessages.ERR_80000007);
		messageTable.put(new Long(0x80000008L), ErrorMessages.ERR_80000008);
		messageTable.put(new Long(0x80000009L), ErrorMessages.ERR_80000009);
		messageTable.put(new Long(0x8000000AL), ErrorMessages.ERR_8000000A);
		messageTable.put(new Long(0x80004006L), ErrorMessages.ERR_80004006);
		messageTable.put(new Long(0x80004007L), ErrorMessages.ERR_80004007);
		messageTable.put(new Long(0x80004008L), ErrorMessages.ERR_80004008);
		messageTable.put(new Long(0x80004009L), ErrorMessages.ERR_80004009);
		messageTable.put(new Long(0x8000400AL), ErrorMessages.ERR_8000400A);
		messageTable.put(new Long(0x8000400BL), ErrorMessages.ERR_8000400B);
		messageTable.put(new Long(0x8000400CL), ErrorMessages.ERR_8000400C);
		messageTable.put(new Long(0x8000400DL), ErrorMessages.ERR_8000400D);
		messageTable.put(new Long(0x8000400EL), ErrorMessages.ERR_8000400E);
		messageTable.put(new Long(0x8000400FL), ErrorMessages.ERR_8000400F);
		messageTable.put(new Long(0x80004010L), ErrorMessages.ERR_80004010);
		messageTable.put(new Long(0x80004011L), ErrorMessages.ERR_80004011);
		messageTable.put(new Long(0x80004012L), ErrorMessages.ERR_80004012);
		messageTable.put(new Long(0x80004013L), ErrorMessages.ERR_80004013);
		messageTable.put(new Long(0x80004014L), ErrorMessages.ERR_80004014);
		messageTable.put(new Long(0x80004015L), ErrorMessages.ERR_80004015);
		messageTable.put(new Long(0x80004016L), ErrorMessages.ERR_80004016);
		messageTable.put(new Long(0x80004017L), ErrorMessages.ERR_80004017);
		messageTable.put(new Long(0x80004018L), ErrorMessages.ERR_80004018);
		messageTable.put(new Long(0x80004019L), ErrorMessages.ERR_80004019);
		messageTable.put(new Long(0x8000401AL), ErrorMessages.ERR_8000401A);
		messageTable.put(new Long(0x8000401BL), ErrorMessages.ERR_8000401B);
		messageTable.put(new Long(0x8000401CL), ErrorMessages.ERR_8000401C);
		messageTable.put(new Long(0x8000401DL), ErrorMessages.ERR_8000401D);
		messageTable.put(new Long(0x8000401EL), ErrorMessages.ERR_8000401E);
		messageTable.put(new Long(0x8000401FL), ErrorMessages.ERR_8000401F);
		messageTable.put(new Long(0x80004020L), ErrorMessages.ERR_80004020);
		messageTable.put(new Long(0x80004021L), ErrorMessages.ERR_80004021);
		messageTable.put(new Long(0x80040000L), ErrorMessages.ERR_80040000);
		messageTable.put(new Long(0x80040001L), ErrorMessages.ERR_80040001);
		messageTable.put(new Long(0x80040002L), ErrorMessages.ERR_80040002);
		messageTable.put(new Long(0x80040003L), ErrorMessages.ERR_80040003);
		messageTable.put(new Long(0x80040004L), ErrorMessages.ERR_80040004);
		messageTable.put(new Long(0x80040005L), ErrorMessages.ERR_80040005);
		messageTable.put(new Long(0x80040006L), ErrorMessages.ERR_80040006);
		messageTable.put(new Long(0x80040007L), ErrorMessages.ERR_80040007);
		messageTable.put(new Long(0x80040008L), ErrorMessages.ERR_80040008);
		messageTable.put(new Long(0x80040009L), ErrorMessages.ERR_80040009);
		messageTable.put(new Long(0x8004000AL), ErrorMessages.ERR_8004000A);
		messageTable.put(new Long(0x8004000BL), ErrorMessages.ERR_8004000B);
		messageTable.put(new Long(0x8004000CL), ErrorMessages.ERR_8004000C);
		messageTable.put(new Long(0x8004000DL), ErrorMessages.ERR_8004000D);
		messageTable.put(new Long(0x8004000EL), ErrorMessages.ERR_8004000E);
		messageTable.put(new Long(0x8004000FL), ErrorMessages.ERR_8004000F);
		messageTable.put(new Long(0x80040010L), ErrorMessages.ERR_80040010);
		messageTable.put(new Long(0x80040011L), ErrorMessages.ERR_80040011);
		messageTable.put(new Long(0x80040012L), ErrorMessages.ERR_80040012);
		messageTable.put(new Long(0x80040064L), ErrorMessages.ERR_80040064);
		messageTable.put(new Long(0x80040065L), ErrorMessages.ERR_80040065);
		messageTable.put(new Long(0x80040066L), ErrorMessages.ERR_80040066);
		messageTable.put(new Long(0x80040067L), ErrorMessages.ERR_80040067);
		messageTable.put(new Long(0x80040068L), ErrorMessages.ERR_80040068);
		messageTable.put(new Long(0x80040069L), ErrorMessages.ERR_80040069);
		messageTable.put(new Long(0x8004006AL), ErrorMessages.ERR_8004006A);
		messageTable.put(new Long(0x8004006BL), ErrorMessages.ERR_8004006B);
		messageTable.put(new Long(0x8004006CL), ErrorMessages.ERR_8004006C);
		messageTable.put(new Long(0x8004006DL), ErrorMessages.ERR_8004006D);
		messageTable.put(new Long(0x80040110L), ErrorMessages.ERR_80040110);
		messageTable.put(new Long(0x80040111L), ErrorMessages.ERR_80040111);
		messageTable.put(new Long(0x80040140L), ErrorMessages.ERR_80040140);
		messageTable.put(new Long(0x80040150L), ErrorMessages.ERR_80040150);
		messageTable.put(new Long(0x80040151L), ErrorMessages.ERR_80040151);
		messageTable.put(new Long(0x80040152L), ErrorMessages.ERR_80040152);
		messageTable.put(new Long(0x80040153L), ErrorMessages.ERR_80040153);
		messageTable.put(new Long(0x80040154L), ErrorMessages.ERR_80040154);
		messageTable.put(new Long(0x80040155L), ErrorMessages.ERR_80040155);
		messageTable.put(new Long(0x80040170L), ErrorMessages.ERR_80040170);
		messageTable.put(new Long(0x80040180L), ErrorMessages.ERR_80040180);
		messageTable.put(new Long(0x80040181L), ErrorMessages.ERR_80040181);
		messageTable.put(new Long(0x800401A0L), ErrorMessages.ERR_800401A0);
		messageTable.put(new Long(0x800401A1L), ErrorMessages.ERR_800401A1);
		messageTable.put(new Long(0x800401C0L), ErrorMessages.ERR_800401C0);
		messageTable.put(new Long(0x800401C1L), ErrorMessages.ERR_800401C1);
		messageTable.put(new Long(0x800401C2L), ErrorMessages.ERR_800401C2);
		messageTable.put(new Long(0x800401C3L), ErrorMessages.ERR_800401C3);
		messageTable.put(new Long(0x800401C4L), ErrorMessages.ERR_800401C4);
		messageTable.put(new Long(0x800401C5L), ErrorMessages.ERR_800401C5);
		messageTable.put(new Long(0x800401D0L), ErrorMessages.ERR_800401D0);
		messageTable.put(new Long(0x800401D1L), ErrorMessages.ERR_800401D1);
		messageTable.put(new Long(0x800401D2L), ErrorMessages.ERR_800401D2);
		messageTable.put(new Long(0x800401D3L), ErrorMessages.ERR_800401D3);
		messageTable.put(new Long(0x800401D4L), ErrorMessages.ERR_800401D4);
		messageTable.put(new Long(0x800401E0L), ErrorMessages.ERR_800401E0);
		messageTable.put(new Long(0x800401E1L), ErrorMessages.ERR_800401E1);
		messageTable.put(new Long(0x800401E2L), ErrorMessages.ERR_800401E2);
		messageTable.put(new Long(0x800401E3L), ErrorMessages.ERR_800401E3);
		messageTable.put(new Long(0x800401E4L), ErrorMessages.ERR_800401E4);
		messageTable.put(new Long(0x800401E5L), ErrorMessages.ERR_800401E5);
		messageTable.put(new Long(0x800401E6L), ErrorMessages.ERR_800401E6);
		messageTable.put(new Long(0x800401E7L), ErrorMessages.ERR_800401E7);
		messageTable.put(new Long(0x800401E8L), ErrorMessages.ERR_800401E8);
		messageTable.put(new Long(0x800401E9L), ErrorMessages.ERR_800401E9);
		messageTable.put(new Long(0x800401EAL), ErrorMessages.ERR_800401EA);
		messageTable.put(new Long(0x800401EBL), ErrorMessages.ERR_800401EB);
		messageTable.put(new Long(0x800401ECL), ErrorMessages.ERR_800401EC);
		messageTable.put(new Long(0x800401EDL), ErrorMessages.ERR_800401ED);
		messageTable.put(new Long(0x800401EEL), ErrorMessages.ERR_800401EE);
		messageTable.put(new Long(0x800401EFL), ErrorMessages.ERR_800401EF);
		messageTable.put(new Long(0x800401F0L), ErrorMessages.ERR_800401F0);
		messageTable.put(new Long(0x800401F1L), ErrorMessages.ERR_800401F1);
		messageTable.put(new Long(0x800401F2L), ErrorMessages.ERR_800401F2);
		messageTable.put(new Long(0x800401F3L), ErrorMessages.ERR_800401F3);
		messageTable.put(new Long(0x800401F4L), ErrorMessages.ERR_800401F4);
		messageTable.put(new Long(0x800401F5L), ErrorMessages.ERR_800401F5);
		messageTable.put(new Long(0x800401F6L), ErrorMessages.ERR_800401F6);
		messageTable.put(new Long(0x800401F7L), ErrorMessages.ERR_800401F7);
		messageTable.put(new Long(0x800401F8L), ErrorMessages.ERR_800401F8);
		messageTable.put(new Long(0x800401F9L), ErrorMessages.ERR_800401F9);
		messageTable.put(new Long(0x800401FAL), ErrorMessages.ERR_800401FA);
		messageTable.put(new Long(0x800401FBL), ErrorMessages.ERR_800401FB);
		messageTable.put(new Long(0x800401FCL), ErrorMessages.ERR_800401FC);
		messageTable.put(new Long(0x800401FDL), ErrorMessages.ERR_800401FD);
		messageTable.put(new Long(0x800401FEL), ErrorMessages.ERR_800401FE);
		messageTable.put(new Long(0x800401FFL), ErrorMessages.ERR_800401FF);
		messageTable.put(new Long(0x00040000), ErrorMessages.ERR_00040000);
		messageTable.put(new Long(0x00040001), ErrorMessages.ERR_00040001);
		messageTable.put(new Long(0x00040002), ErrorMessages.ERR_00040002);
		messageTable.put(new Long(0x00040100), ErrorMessages.ERR_00040100);
		messageTable.put(new Long(0x00040101), ErrorMessages.ERR_00040101);
		messageTable.put(new Long(0x00040102), ErrorMessages.ERR_00040102);
		messageTable.put(new Long(0x00040130), ErrorMessages.ERR_00040130);
		messageTable.put(new Long(0x00040140), ErrorMessages.ERR_00040140);
		messageTable.put(new Long(0x00040170), ErrorMessages.ERR_00040170);
		messageTable.put(new Long(0x00040171), ErrorMessages.ERR_00040171);
		messageTable.put(new Long(0x00040172), ErrorMessages.ERR_00040172);
		messageTable.put(new Long(0x00040180), ErrorMessages.ERR_00040180);
		messageTable.put(new Long(0x00040181), ErrorMessages.ERR_00040181);
		messageTable.put(new Long(0x00040182), ErrorMessages.ERR_00040182);
		messageTable.put(new Long(0x000401A0), ErrorMessages.ERR_000401A0);
		messageTable.put(new Long(0x000401C0), ErrorMessages.ERR_000401C0);
		messageTable.put(new Long(0x000401E2), ErrorMessages.ERR_000401E2);
		messageTable.put(new Long(0x000401E4), ErrorMessages.ERR_000401E4);
		messageTable.put(new Long(0x000401E5), ErrorMessages.ERR_000401E5);
		messageTable.put(new Long(0x000401E6), ErrorMessages.ERR_000401E6);
		messageTable.put(new Long(0x000401E7), ErrorMessages.ERR_000401E7);
		messageTable.put(new Long(0x80080001L), ErrorMessages.ERR_80080001);
		messageTable.put(new Long(0x80080002L), ErrorMessages.ERR_80080002);
		messageTable.put(new Long(0x80080003L), ErrorMessages.ERR_80080003);
		messageTable.put(new Long(0x80080004L), ErrorMessages.ERR_80080004);
		messageTable.put(new Long(0x80080005L), ErrorMessages.ERR_80080005);
		messageTable.put(new Long(0x80080006L), ErrorMessages.ERR_80080006);
		messageTable.put(new Long(0x80080007L), ErrorMessages.ERR_80080007);
		messageTable.put(new Long(0x80080008L), ErrorMessages.ERR_80080008);
		messageTable.put(new Long(0x80080009L), ErrorMessages.ERR_80080009);
		messageTable.put(new Long(0x80080010L), ErrorMessages.ERR_80080010);
		messageTable.put(new Long(0x80080011L), ErrorMessages.ERR_80080011);
		messageTable.put(new Long(0x00080012), ErrorMessages.ERR_00080012);
		messageTable.put(new Long(0x80020001L), ErrorMessages.ERR_80020001);
		messageTable.put(new Long(0x80020003L), ErrorMessages.ERR_80020003);
		messageTable.put(new Long(0x80020004L), ErrorMessages.ERR_80020004);
		messageTable.put(new Long(0x80020005L), ErrorMessages.ERR_80020005);
		messageTable.put(new Long(0x80020006L), ErrorMessages.ERR_80020006);
		messageTable.put(new Long(0x80020007L), ErrorMessages.ERR_80020007);
		messageTable.put(new Long(0x80020008L), ErrorMessages.ERR_80020008);
		messageTable.put(new Long(0x80020009L), ErrorMessages.ERR_80020009);
		messageTable.put(new Long(0x8002000AL), ErrorMessages.ERR_8002000A);
		messageTable.put(new Long(0x8002000BL), ErrorMessages.ERR_8002000B);
		messageTable.put(new Long(0x8002000CL), ErrorMessages.ERR_8002000C);
		messageTable.put(new Long(0x8002000DL), ErrorMessages.ERR_8002000D);
		messageTable.put(new Long(0x8002000EL), ErrorMessages.ERR_8002000E);
		messageTable.put(new Long(0x8002000FL), ErrorMessages.ERR_8002000F);
		messageTable.put(new Long(0x80020010L), ErrorMessages.ERR_80020010);
		messageTable.put(new Long(0x80020011L), ErrorMessages.ERR_80020011);
		messageTable.put(new Long(0x80028016L), ErrorMessages.ERR_80028016);
		messageTable.put(new Long(0x80028018L), ErrorMessages.ERR_80028018);
		messageTable.put(new Long(0x80028019L), ErrorMessages.ERR_80028019);
		messageTable.put(new Long(0x8002801CL), ErrorMessages.ERR_8002801C);
		messageTable.put(new Long(0x8002801DL), ErrorMessages.ERR_8002801D);
		messageTable.put(new Long(0x80028027L), ErrorMessages.ERR_80028027);
		messageTable.put(new Long(0x80028028L), ErrorMessages.ERR_80028028);
		messageTable.put(new Long(0x80028029L), ErrorMessages.ERR_80028029);
		messageTable.put(new Long(0x8002802AL), ErrorMessages.ERR_8002802A);
		messageTable.put(new Long(0x8002802BL), ErrorMessages.ERR_8002802B);
		messageTable.put(new Long(0x8002802CL), ErrorMessages.ERR_8002802C);
		messageTable.put(new Long(0x8002802DL), ErrorMessages.ERR_8002802D);
		messageTable.put(new Long(0x8002802EL), ErrorMessages.ERR_8002802E);
		messageTable.put(new Long(0x8002802FL), ErrorMessages.ERR_8002802F);
		messageTable.put(new Long(0x800288BDL), ErrorMessages.ERR_800288BD);
		messageTable.put(new Long(0x800288C5L), ErrorMessages.ERR_800288C5);
		messageTable.put(new Long(0x800288C6L), ErrorMessages.ERR_800288C6);
		messageTable.put(new Long(0x800288CFL), ErrorMessages.ERR_800288CF);
		messageTable.put(new Long(0x80028CA0L), ErrorMessages.ERR_80028CA0);
		messageTable.put(new Long(0x80028CA1L), ErrorMessages.ERR_80028CA1);
		messageTable.put(new Long(0x80028CA2L), ErrorMessages.ERR_80028CA2);
		messageTable.put(new Long(0x80028CA3L), ErrorMessages.ERR_80028CA3);
		messageTable.put(new Long(0x80029C4AL), ErrorMessages.ERR_80029C4A);
		messageTable.put(new Long(0x80029C83L), ErrorMessages.ERR_80029C83);
		messageTable.put(new Long(0x80029C84L), ErrorMessages.ERR_80029C84);
		messageTable.put(new Long(0x80010001L), ErrorMessages.ERR_80010001);
		messageTable.put(new Long(0x80010002L), ErrorMessages.ERR_80010002);
		messageTable.put(new Long(0x80010003L), ErrorMessages.ERR_80010003);
		messageTable.put(new Long(0x80010004L), ErrorMessages.ERR_80010004);
		messageTable.put(new Long(0x80010005L), ErrorMessages.ERR_80010005);
		messageTable.put(new Long(0x80010006L), ErrorMessages.ERR_80010006);
		messageTable.put(new Long(0x80010007L), ErrorMessages.ERR_80010007);
		messageTable.put(new Long(0x80010008L), ErrorMessages.ERR_80010008);
		messageTable.put(new Long(0x80010009L), ErrorMessages.ERR_80010009);
		messageTable.put(new Long(0x8001000AL), ErrorMessages.ERR_8001000A);
		messageTable.put(new Long(0x8001000BL), ErrorMessages.ERR_8001000B);
		messageTable.put(new Long(0x8001000CL), ErrorMessages.ERR_8001000C);
		messageTable.put(new Long(0x8001000DL), ErrorMessages.ERR_8001000D);
		messageTable.put(new Long(0x8001000EL), ErrorMessages.ERR_8001000E);
		messageTable.put(new Long(0x8001000FL), ErrorMessages.ERR_8001000F);
		messageTable.put(new Long(0x80010010L), ErrorMessages.ERR_80010010);
		messageTable.put(new Long(0x80010011L), ErrorMessages.ERR_80010011);
		messageTable.put(new Long(0x80010012L), ErrorMessages.ERR_80010012);
		messageTable.put(new Long(0x80010100L), ErrorMessages.ERR_80010100);
		messageTable.put(new Long(0x80010101L), ErrorMessages.ERR_80010101);
		messageTable.put(new Long(0x80010102L), ErrorMessages.ERR_80010102);
		messageTable.put(new Long(0x80010103L), ErrorMessages.ERR_80010103);
		messageTable.put(new Long(0x80010104L), ErrorMessages.ERR_80010104);
		messageTable.put(new Long(0x80010105L), ErrorMessages.ERR_80010105);
		messageTable.put(new Long(0x80010106L), ErrorMessages.ERR_80010106);
		messageTable.put(new Long(0x80010107L), ErrorMessages.ERR_80010107);
		messageTable.put(new Long(0x80010108L), ErrorMessages.ERR_80010108);
		messageTable.put(new Long(0x80010109L), ErrorMessages.ERR_80010109);
		messageTable.put(new Long(0x8001010AL), ErrorMessages.ERR_8001010A);
		messageTable.put(new Long(0x8001010BL), ErrorMessages.ERR_8001010B);
		messageTable.put(new Long(0x8001010CL), ErrorMessages.ERR_8001010C);
		messageTable.put(new Long(0x8001010DL), ErrorMessages.ERR_8001010D);
		messageTable.put(new Long(0x8001010EL), ErrorMessages.ERR_8001010E);
		messageTable.put(new Long(0x8001010FL), ErrorMessages.ERR_8001010F);
		messageTable.put(new Long(0x80010110L), ErrorMessages.ERR_80010110);
		messageTable.put(new Long(0x80010111L), ErrorMessages.ERR_80010111);
		messageTable.put(new Long(0x80010112L), ErrorMessages.ERR_80010112);
		messageTable.put(new Long(0x80010113L), ErrorMessages.ERR_80010113);
		messageTable.put(new Long(0x80010114L), ErrorMessages.ERR_80010114);
		messageTable.put(new Long(0x80010115L), ErrorMessages.ERR_80010115);
		messageTable.put(new Long(0x80010116L), ErrorMessages.ERR_80010116);
		messageTable.put(new Long(0x80010117L), ErrorMessages.ERR_80010117);
		messageTable.put(new Long(0x80010118L), ErrorMessages.ERR_80010118);
		messageTable.put(new Long(0x80010119L), ErrorMessages.ERR_80010119);
		messageTable.put(new Long(0x8001011AL), ErrorMessages.ERR_8001011A);
		messageTable.put(new Long(0x8001011BL), ErrorMessages.ERR_8001011B);
		messageTable.put(new Long(0x8001011CL), ErrorMessages.ERR_8001011C);
		messageTable.put(new Long(0x8001011DL), ErrorMessages.ERR_8001011D);
		messageTable.put(new Long(0x8001FFFFL), ErrorMessages.ERR_8001FFFF);
		messageTable.put(new Long(0x80090001L), ErrorMessages.ERR_80090001);
		messageTable.put(new Long(0x80090002L), ErrorMessages.ERR_80090002);
		messageTable.put(new Long(0x80090003L), ErrorMessages.ERR_80090003);
		messageTable.put(new Long(0x80090004L), ErrorMessages.ERR_80090004);
		messageTable.put(new Long(0x80090005L), ErrorMessages.ERR_80090005);
		messageTable.put(new Long(0x80090006L), ErrorMessages.ERR_80090006);
		messageTable.put(new Long(0x80090007L), ErrorMessages.ERR_80090007);
		messageTable.put(new Long(0x80090008L), ErrorMessages.ERR_80090008);
		messageTable.put(new Long(0x80090009L), ErrorMessages.ERR_80090009);
		messageTable.put(new Long(0x8009000AL), ErrorMessages.ERR_8009000A);
		messageTable.put(new Long(0x8009000BL), ErrorMessages.ERR_8009000B);
		messageTable.put(new Long(0x8009000CL), ErrorMessages.ERR_8009000C);
		messageTable.put(new Long(0x8009000DL), ErrorMessages.ERR_8009000D);
		messageTable.put(new Long(0x8009000EL), ErrorMessages.ERR_8009000E);
		messageTable.put(new Long(0x8009000FL), ErrorMessages.ERR_8009000F);
		messageTable.put(new Long(0x80090010L), ErrorMessages.ERR_80090010);
		messageTable.put(new Long(0x80090011L), ErrorMessages.ERR_80090011);
		messageTable.put(new Long(0x80090012L), ErrorMessages.ERR_80090012);
		messageTable.put(new Long(0x80090013L), ErrorMessages.ERR_80090013);
		messageTable.put(new Long(0x80090014L), ErrorMessages.ERR_80090014);
		messageTable.put(new Long(0x80090015L), ErrorMessages.ERR_80090015);
		messageTable.put(new Long(0x80090016L), ErrorMessages.ERR_80090016);
		messageTable.put(new Long(0x80090017L), ErrorMessages.ERR_80090017);
		messageTable.put(new Long(0x80090018L), ErrorMessages.ERR_80090018);
		messageTable.put(new Long(0x80090019L), ErrorMessages.ERR_80090019);
		messageTable.put(new Long(0x8009001AL), ErrorMessages.ERR_8009001A);
		messageTable.put(new Long(0x8009001BL), ErrorMessages.ERR_8009001B);
		messageTable.put(new Long(0x8009001CL), ErrorMessages.ERR_8009001C);
		messageTable.put(new Long(0x8009001DL), ErrorMessages.ERR_8009001D);
		messageTable.put(new Long(0x8009001EL), ErrorMessages.ERR_8009001E);
		messageTable.put(new Long(0x8009001FL), ErrorMessages.ERR_8009001F);
		messageTable.put(new Long(0x80090020L), ErrorMessages.ERR_80090020);
		messageTable.put(new Long(0x80090021L), ErrorMessages.ERR_80090021);
		messageTable.put(new Long(0x800B0001L), ErrorMessages.ERR_800B0001);
		messageTable.put(new Long(0x800B0002L), ErrorMessages.ERR_800B0002);
		messageTable.put(new Long(0x800B0003L), ErrorMessages.ERR_800B0003);
		messageTable.put(new Long(0x800B0004L), ErrorMessages.ERR_800B0004);
		messageTable.put(new Long(0x800B0005L), ErrorMessages.ERR_800B0005);
		messageTable.put(new Long(0x800B0006L), ErrorMessages.ERR_800B0006);
		messageTable.put(new Long(0x800B0007L), ErrorMessages.ERR_800B0007);
		messageTable.put(new Long(0x800B0008L), ErrorMessages.ERR_800B0008);
		messageTable.put(new Long(0x800B0009L), ErrorMessages.ERR_800B0009);
		messageTable.put(new Long(0x800B000AL), ErrorMessages.ERR_800B000A);
		messageTable.put(new Long(0x800B000BL), ErrorMessages.ERR_800B000B);
		messageTable.put(new Long(0x800B0100L), ErrorMessages.ERR_800B0100);
		messageTable.put(new Long(0x800B0101L), ErrorMessages.ERR_800B0101);
		messageTable.put(new Long(0x800B0102L), ErrorMessages.ERR_800B0102);
		messageTable.put(new Long(0x800B0103L), ErrorMessages.ERR_800B0103);
		messageTable.put(new Long(0x800B0104L), ErrorMessages.ERR_800B0104);
		messageTable.put(new Long(0x800B0105L), ErrorMessages.ERR_800B0105);
		messageTable.put(new Long(0x800B0106L), ErrorMessages.ERR_800B0106);
		messageTable.put(new Long(0x800B0107L), ErrorMessages.ERR_800B0107);
		messageTable.put(new Long(0x800B0108L), ErrorMessages.ERR_800B0108);
		messageTable.put(new Long(0x800B0109L), ErrorMessages.ERR_800B0109);
		messageTable.put(new Long(0x800B010AL), ErrorMessages.ERR_800B010A);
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
		char[] src = s.toCharArray();
		for (int i = 0, len = src.length; i < len; ++i) {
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
			src[i] = (char) (src[i] ^ key);
		}
		return new String(src);
	}
}
