/*
 * Holds a large set of public static text values that other code reads by field name, plus helpers
 * that substitute arguments into such text. Each value is produced during class initialisation by
 * passing a literal through decrypt, a position-keyed XOR over its characters. Because the static
 * block comes after every String field in the source, it runs once they all hold decoded text. It
 * asks Manager for a Translate object and, if one is returned, overwrites every String field with
 * translator.textOf(fieldName, currentValue). loadClass resolves the two Class objects the static
 * block needs and caches them in resourceClass and translatorClass. The translate overloads wrap
 * MessageFormat.format for one, two or an array of arguments.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Manager;
import com.lantelio.spi.Translate;

import java.lang.reflect.Field;
import java.text.MessageFormat;

// Static string constants, each decoded at class initialisation by decrypt.
class ErrorMessages {
    /**
     * Caches the Class whose declared fields the static block rewrites; the same Class is also
     * passed to Manager.get. It has no initializer, so it starts as null and is filled by the
     * first loadClass call in the static block. The block checks for null before loading. Its
     * second use, at the getDeclaredFields call, therefore reuses the value stored by the first
     * rather than resolving the name again, as long as that name was not empty.
     */
    static Class resourceClass;


	/**
	 * Each field in this block, like every String field below, gets its value from its initializer
	 * during class initialisation, in declaration order, by running its literal through decrypt.
	 * None of them is final, and that matters: the static block rewrites them with Field.set,
	 * which throws IllegalAccessException for static final fields. Marking these final would make
	 * that block fail with its RuntimeException whenever a translator exists.
	 */
	public static String _5L = decrypt("");
	public static String _12L = decrypt("");
	public static String _14L = decrypt("");
	public static String _32L = decrypt("");
	public static String _33L = decrypt("");
	public static String _58L = decrypt("");
	public static String _59L = decrypt("");
	public static String _64L = decrypt("");
	public static String _65L = decrypt("");
	public static String _67L = decrypt("");
	public static String _68L = decrypt("");
	public static String _69L = decrypt("");
	public static String _70L = decrypt("");
	public static String _71L = decrypt("");
	public static String _86L = decrypt("");
	public static String _89L = decrypt("");
	public static String _100L = decrypt("");
	public static String _101L = decrypt("");
	public static String _102L = decrypt("");
	public static String _103L = decrypt("");
	public static String _109L = decrypt("");
	public static String _111L = decrypt("");
	public static String _230L = decrypt("");
	public static String _231L = decrypt("");
	public static String _232L = decrypt("");
	public static String _233L = decrypt("");
	public static String _234L = decrypt("");
	public static String _240L = decrypt("");
	public static String _995L = decrypt("");
	public static String _996L = decrypt("");
	public static String _997L = decrypt("");
	public static String _998L = decrypt("");
	/**
	 * The digits in these names belong to the identifier only. Nothing in this class parses them,
	 * sorts by them or looks a field up by number, so callers must name the field directly, and
	 * gaps in the sequence have no effect.
	 */
	public static String _1001L = decrypt("");
	public static String _1056L = decrypt("");
	public static String _1057L = decrypt("");
	public static String _1058L = decrypt("");
	public static String _1059L = decrypt("");
	public static String _1060L = decrypt("");
	public static String _1061L = decrypt("");
	public static String _1062L = decrypt("");
	public static String _1064L = decrypt("");
	public static String _1067L = decrypt("");
	public static String _1069L = decrypt("");
	public static String _1070L = decrypt("");
	public static String _1114L = decrypt("");
	public static String _1115L = decrypt("");
	public static String _1150L = decrypt("");
	public static String _1151L = decrypt("");
	public static String _1152L = decrypt("");
	public static String _1153L = decrypt("");
	public static String _1154L = decrypt("");
	public static String _1200L = decrypt("");
	public static String _1201L = decrypt("");
	public static String _1203L = decrypt("");
	public static String _1204L = decrypt("");
	public static String _1205L = decrypt("");
	public static String _1206L = decrypt("");
	public static String _1209L = decrypt("");
	public static String _1210L = decrypt("");
	public static String _1211L = decrypt("");
	public static String _1212L = decrypt("");
	public static String _1213L = decrypt("");
	public static String _1214L = decrypt("");
	public static String _1216L = decrypt("");
	public static String _1217L = decrypt("");
	public static String _1218L = decrypt("");
	public static String _1219L = decrypt("");
	public static String _1220L = decrypt("");
	public static String _1221L = decrypt("");
	public static String _1222L = decrypt("");
	public static String _1223L = decrypt("");
	public static String _1225L = decrypt("");
	public static String _1226L = decrypt("");
	public static String _1228L = decrypt("");
	public static String _1229L = decrypt("");
	public static String _1230L = decrypt("");
	public static String _1231L = decrypt("");
	public static String _1232L = decrypt("");
	public static String _1233L = decrypt("");
	public static String _1234L = decrypt("");
	public static String _1235L = decrypt("");
	public static String _1236L = decrypt("");
	public static String _1237L = decrypt("");
	public static String _1238L = decrypt("");

    /**
     * From here each declaration is split over two lines, with varying padding before the equals
     * sign. Layout has no effect: each field is still set by decrypt, in source order, exactly
     * like the single-line fields above.
     */
    public static String _1239L        =
        decrypt("");

    public static String _1240L =
        decrypt("");

    public static String _1241L =
        decrypt("");

    public static String _1242L =
        decrypt("");

    public static String _1243L =
        decrypt("");

    public static String _1244L =
        decrypt("");

    public static String _1245L =
        decrypt("");

    /**
     * Field names become translation keys. The static block passes each name, such as _1300L, to
     * translator.textOf together with the decoded text. Renaming a field therefore changes the key
     * the translator receives, while the decoded value stays the same.
     */
    public static String _1300L        =
        decrypt("");

    public static String _1301L        =
        decrypt("");

    public static String _1302L          =
        decrypt("");

    public static String _1303L        =
        decrypt("");

    public static String _1304L        =
        decrypt("");

    public static String _1305L        =
        decrypt("");

    public static String _1306L                      =
        decrypt("");

    public static String _1307L               =
        decrypt("");

    public static String _1308L              =
        decrypt("");

    public static String _1309L         =
        decrypt("");

    public static String _1310L        =
        decrypt("");

    public static String _1311L         =
        decrypt("");

    public static String _1312L        =
        decrypt("");

    public static String _1313L  =
        decrypt("");

    public static String _1314L        =
        decrypt("");

    public static String _1315L        =
        decrypt("");

    public static String _1316L        =
        decrypt("");

    public static String _1317L        =
        decrypt("");

    public static String _1318L               =
        decrypt("");

    public static String _1319L =
        decrypt("");

    public static String _1320L =
        decrypt("");

    public static String _1321L        =
        decrypt("");

    public static String _1322L           =
        decrypt("");

    public static String _1323L                  =
        decrypt("");

    public static String _1324L              =
        decrypt("");

    public static String _1325L           = decrypt("");

    public static String _1326L          =
        decrypt("");

    public static String _1327L              =
        decrypt("");

    public static String _1328L =
        decrypt("");

    public static String _1329L =
        decrypt("");

    public static String _1330L     =
        decrypt("");

    public static String _1331L         = decrypt("");

    public static String _1332L      =
        decrypt("");

    public static String _1333L              =
        decrypt("");

    public static String _1334L               =
        decrypt("");

    public static String _1335L           =
        decrypt("");

    public static String _1336L         =
        decrypt("");

    public static String _1337L              =
        decrypt("");

    public static String _1338L     =
        decrypt("");

    public static String _1340L               = decrypt("");

    public static String _1341L              =
        decrypt("");

    public static String _1342L       = decrypt("");

    public static String _1343L         =
        decrypt("");

    public static String _1344L              =
        decrypt("");

    public static String _1345L               =
        decrypt("");

    public static String _1346L       =
        decrypt("");

    public static String _1347L         =
        decrypt("");

    public static String _1348L           =
        decrypt("");

    public static String _1349L                =
        decrypt("");

    public static String _1350L                       =
        decrypt("");

    public static String _1351L                = decrypt("");

    public static String _1352L            =
        decrypt("");

    public static String _1353L        =
        decrypt("");

    public static String _1354L                    =
        decrypt("");

    public static String _1355L            =
        decrypt("");

    public static String _1356L          =
        decrypt("");

    public static String _1357L       =
        decrypt("");

    public static String _1358L          =
        decrypt("");

    public static String _1359L         =
        decrypt("");

    public static String _1360L                  =
        decrypt("");

    public static String _1361L    =
        decrypt("");

    public static String _1362L        = decrypt("");

    public static String _1363L                      =
        decrypt("");

    public static String _1364L                      =
        decrypt("");

    public static String _1365L     =
        decrypt("");

    public static String _1366L              =
        decrypt("");

    public static String _1367L               =
        decrypt("");

    public static String _1368L             = decrypt("");

    public static String _1369L             =
        decrypt("");

    public static String _1370L              =
        decrypt("");

    public static String _1371L     =
        decrypt("");

    public static String _1372L  =
        decrypt("");

    public static String _1373L         =
        decrypt("");

    public static String _1374L            =
        decrypt("");

    public static String _1375L         =
        decrypt("");

    public static String _1376L              =
        decrypt("");

    public static String _1377L      =
        decrypt("");

    public static String _1378L       =
        decrypt("");

    public static String _1379L              =
        decrypt("");

    public static String _1380L                = decrypt("");

    public static String _1381L         =
        decrypt("");

    public static String _1382L                 = decrypt("");

    public static String _1383L     =
        decrypt("");

    public static String _1384L             =
        decrypt("");

    public static String _1385L                  =
        decrypt("");

    public static String _1386L        =
        decrypt("");

    public static String _1387L      =
        decrypt("");


	/**
	 * These message-prefixed fields follow the same two-step lifecycle: decrypt supplies the value
	 * when the initializer runs, then the static block may swap it for translated text. Another
	 * class reading one of them first triggers this class's full initialisation, so it sees the
	 * final value. The exception is code run on the same thread from inside the static block, such
	 * as whatever Manager.get or textOf calls: it can observe values not yet translated.
	 */
	public static String message1388 = decrypt("");
	public static String message1389 = decrypt("");
	public static String message1390 = decrypt("");
	public static String message1391 = decrypt("");
	public static String message1392 = decrypt("");
	public static String message1393 = decrypt("");
	public static String message1394 = decrypt("");
	public static String message1395 = decrypt("");
	public static String message1459 = decrypt("");
	public static String message1460 = decrypt("");
	public static String message1700 = decrypt("");
	public static String message1701 = decrypt("");
	public static String message1702 = decrypt("");
	public static String message1703 = decrypt("");
	public static String message1704 = decrypt("");
	public static String message1705 = decrypt("");
	public static String message1706 = decrypt("");
	public static String message1707 = decrypt("");
	public static String message1708 = decrypt("");
	public static String message1709 = decrypt("");
	public static String message1710 = decrypt("");
	public static String message1711 = decrypt("");
	public static String message1712 = decrypt("");
	public static String message1713 = decrypt("");
	public static String message1714 = decrypt("");
	public static String message1715 = decrypt("");
	public static String message1716 = decrypt("");
	public static String message1717 = decrypt("");
	public static String message1718 = decrypt("");
	public static String message1719 = decrypt("");
	public static String message1720 = decrypt("");
	public static String message1721 = decrypt("");
	public static String message1722 = decrypt("");
	public static String message1723 = decrypt("");
	public static String message1724 = decrypt("");
	public static String message1725 = decrypt("");
	public static String message1726 = decrypt("");
	public static String message1727 = decrypt("");
	public static String message1728 = decrypt("");
	public static String message1730 = decrypt("");
	public static String message1732 = decrypt("");
	public static String message1733 = decrypt("");
	public static String message1734 = decrypt("");
	public static String message1735 = decrypt("");
	public static String message1736 = decrypt("");
	public static String message1737 = decrypt("");
	public static String message1739 = decrypt("");
	public static String message1740 = decrypt("");
	public static String message1741 = decrypt("");
	public static String message1742 = decrypt("");
	public static String message1743 = decrypt("");
	public static String message1744 = decrypt("");
	public static String message1745 = decrypt("");
	public static String message1746 = decrypt("");
	public static String message1747 = decrypt("");
	public static String message1748 = decrypt("");
	public static String message1749 = decrypt("");
	public static String message1750 = decrypt("");
	public static String message1751 = decrypt("");
	public static String message1752 = decrypt("");
	public static String message1753 = decrypt("");
	public static String message1754 = decrypt("");
	public static String message1755 = decrypt("");
	public static String message1756 = decrypt("");
	public static String message1757 = decrypt("");
	public static String message1758 = decrypt("");
	public static String message1759 = decrypt("");
	public static String message1760 = decrypt("");
	public static String message1761 = decrypt("");
	public static String message1762 = decrypt("");
	public static String message1763 = decrypt("");
	public static String message1764 = decrypt("");
	public static String message1765 = decrypt("");
	public static String message1766 = decrypt("");
	public static String message1767 = decrypt("");
	public static String message1768 = decrypt("");
	public static String message1769 = decrypt("");
	public static String message1770 = decrypt("");
	public static String message1771 = decrypt("");
	public static String message1772 = decrypt("");
	public static String message1773 = decrypt("");
	public static String message1774 = decrypt("");
	public static String message1775 = decrypt("");
	public static String message1777 = decrypt("");
	public static String message1778 = decrypt("");
	public static String message1779 = decrypt("");
	public static String message1780 = decrypt("");
	public static String message1781 = decrypt("");
	public static String message1782 = decrypt("");
	public static String message1783 = decrypt("");
	public static String message1784 = decrypt("");
	public static String message1785 = decrypt("");
	public static String message1786 = decrypt("");
	public static String message1787 = decrypt("");
	public static String message1788 = decrypt("");
	public static String message1789 = decrypt("");
	public static String message1790 = decrypt("");
	public static String message1791 = decrypt("");
	public static String message1792 = decrypt("");
	public static String message1793 = decrypt("");
	public static String message1794 = decrypt("");
	public static String message1795 = decrypt("");
	public static String message1796 = decrypt("");
	public static String message1797 = decrypt("");
	public static String message1798 = decrypt("");
	public static String message1799 = decrypt("");
	public static String message1800 = decrypt("");
	public static String message1801 = decrypt("");
	public static String message1802 = decrypt("");
	public static String message1803 = decrypt("");
	public static String message1804 = decrypt("");
	public static String message1805 = decrypt("");
	public static String message1806 = decrypt("");
	public static String message1807 = decrypt("");
	public static String message1808 = decrypt("");
	public static String message1809 = decrypt("");
	public static String message1810 = decrypt("");
	public static String message1811 = decrypt("");
	public static String message1812 = decrypt("");
	public static String message1813 = decrypt("");
	public static String message1814 = decrypt("");
	public static String message1815 = decrypt("");
	public static String message1816 = decrypt("");


	/**
	 * Another run of underscore-number fields. Their values do not depend on one another, so the
	 * order of these declarations only sets the order in which decrypt is called, never any
	 * result.
	 */
	public static String _1817L = decrypt("");
	public static String _1818L = decrypt("");
	public static String _1819L = decrypt("");
	public static String _1820L = decrypt("");
	public static String _1821L = decrypt("");
	public static String _1822L = decrypt("");
	public static String _1823L = decrypt("");
	public static String _1824L = decrypt("");
	public static String _1825L = decrypt("");
	public static String _1826L = decrypt("");
	public static String _1827L = decrypt("");
	public static String _1828L = decrypt("");
	public static String _1829L = decrypt("");
	public static String _1830L = decrypt("");
	public static String _1831L = decrypt("");
	public static String _1832L = decrypt("");
	public static String _1898L = decrypt("");
	public static String _1899L = decrypt("");
	public static String _1900L = decrypt("");
	public static String _1901L = decrypt("");
	public static String _1902L = decrypt("");
	public static String _1903L = decrypt("");
	public static String _1904L = decrypt("");
	public static String _1905L = decrypt("");
	public static String _1906L = decrypt("");
	public static String _1907L = decrypt("");
	public static String _1908L = decrypt("");
	public static String _1909L = decrypt("");
	public static String _1910L = decrypt("");
	public static String _1911L = decrypt("");
	public static String _1912L = decrypt("");
	public static String _1913L = decrypt("");
	public static String _2202L = decrypt("");
	public static String _2250L = decrypt("");
	public static String _2401L = decrypt("");
	public static String _2402L = decrypt("");
	public static String _2404L = decrypt("");
	public static String _6118L = decrypt("");
	/**
	 * The hexadecimal-looking digits in these names are just how the identifiers are spelled. No
	 * code here converts them to integers or maps a numeric code back to one of these fields.
	 */
	public static String _0X8000FFFFL = decrypt("");
	public static String _0X80004001L = decrypt("");
	public static String _0X8007000EL = decrypt("");
	public static String _0X80070057L = decrypt("");
	public static String _0X80004002L = decrypt("");
	public static String _0X80004003L = decrypt("");
	public static String _0X80070006L = decrypt("");
	public static String _0X80004004L = decrypt("");
	public static String _0X80004005L = decrypt("");
	public static String _0X80070005L = decrypt("");
	public static String _0X80000001L = decrypt("");
	public static String _0X80000002L = decrypt("");
	public static String _0X80000003L = decrypt("");
	public static String _0X80000004L = decrypt("");
	public static String _0X80000005L = decrypt("");
	public static String _0X80000006L = decrypt("");
	public static String _0X80000007L = decrypt("");
	public static String _0X80000008L = decrypt("");
	public static String _0X80000009L = decrypt("");
	public static String _0X8000000AL = decrypt("");
	public static String _0X80004006L = decrypt("");
	public static String _0X80004007L = decrypt("");
	public static String _0X80004008L = decrypt("");
	public static String _0X80004009L = decrypt("");
	public static String _0X8000400AL = decrypt("");
	public static String _0X8000400BL = decrypt("");
	public static String _0X8000400CL = decrypt("");
	public static String _0X8000400DL = decrypt("");
	public static String _0X8000400EL = decrypt("");
	public static String _0X8000400FL = decrypt("");
	public static String _0X80004010L = decrypt("");
	public static String _0X80004011L = decrypt("");
	public static String _0X80004012L = decrypt("");
	public static String _0X80004013L = decrypt("");
	public static String _0X80004014L = decrypt("");
	public static String _0X80004015L = decrypt("");
	public static String _0X80004016L = decrypt("");
	public static String _0X80004017L = decrypt("");
	public static String _0X80004018L = decrypt("");
	public static String _0X80004019L = decrypt("");
	public static String _0X8000401AL = decrypt("");
	public static String _0X8000401BL = decrypt("");
	public static String _0X8000401CL = decrypt("");
	public static String _0X8000401DL = decrypt("");
	public static String _0X8000401EL = decrypt("");
	public static String _0X8000401FL = decrypt("");
	public static String _0X80004020L = decrypt("");
	public static String _0X80004021L = decrypt("");
	public static String _0X80040000L = decrypt("");
	public static String _0X80040001L = decrypt("");
	public static String _0X80040002L = decrypt("");
	public static String _0X80040003L = decrypt("");
	public static String _0X80040004L = decrypt("");
	public static String _0X80040005L = decrypt("");
	public static String _0X80040006L = decrypt("");
	public static String _0X80040007L = decrypt("");
	public static String _0X80040008L = decrypt("");
	public static String _0X80040009L = decrypt("");
	public static String _0X8004000AL = decrypt("");
	public static String _0X8004000BL = decrypt("");
	public static String _0X8004000CL = decrypt("");
	public static String _0X8004000DL = decrypt("");
	public static String _0X8004000EL = decrypt("");
	public static String _0X8004000FL = decrypt("");
	public static String _0X80040010L = decrypt("");
	public static String _0X80040011L = decrypt("");
	public static String _0X80040012L = decrypt("");
	public static String _0X80040064L = decrypt("");
	public static String _0X80040065L = decrypt("");
	public static String _0X80040066L = decrypt("");
	public static String _0X80040067L = decrypt("");
	public static String _0X80040068L = decrypt("");
	public static String _0X80040069L = decrypt("");
	public static String _0X8004006AL = decrypt("");
	public static String _0X8004006BL = decrypt("");
	public static String _0X8004006CL = decrypt("");
	public static String _0X8004006DL = decrypt("");
	public static String _0X80040110L = decrypt("");
	public static String _0X80040111L = decrypt("");
	public static String _0X80040140L = decrypt("");
	public static String _0X80040150L = decrypt("");
	public static String _0X80040151L = decrypt("");
	public static String _0X80040152L = decrypt("");
	public static String _0X80040153L = decrypt("");
	public static String _0X80040154L = decrypt("");
	public static String _0X80040155L = decrypt("");
	public static String _0X80040170L = decrypt("");
	public static String _0X80040180L = decrypt("");
	public static String _0X80040181L = decrypt("");
	public static String _0X800401A0L = decrypt("");
	public static String _0X800401A1L = decrypt("");
	public static String _0X800401C0L = decrypt("");
	public static String _0X800401C1L = decrypt("");
	public static String _0X800401C2L = decrypt("");
	public static String _0X800401C3L = decrypt("");
	public static String _0X800401C4L = decrypt("");
	public static String _0X800401C5L = decrypt("");
	public static String _0X800401D0L = decrypt("");

    /**
     * Indentation switches to spaces here, with no change in behaviour. These fields join the same
     * reflection pass in the static block, whose getDeclaredFields call returns fields in no
     * guaranteed order.
     */
    public static String _0X800401D1L = decrypt("");
    public static String _0X800401D2L = decrypt("");
    public static String _0X800401D3L = decrypt("");
    public static String _0X800401D4L = decrypt("");
    public static String _0X800401E0L = decrypt("");
    public static String _0X800401E1L = decrypt("");
    public static String _0X800401E2L = decrypt("");
    public static String _0X800401E3L = decrypt("");
    public static String _0X800401E4L = decrypt("");
    public static String _0X800401E5L = decrypt("");
    public static String _0X800401E6L = decrypt("");
    public static String _0X800401E7L = decrypt("");
    public static String _0X800401E8L = decrypt("");
    public static String _0X800401E9L = decrypt("");
    public static String _0X800401EAL = decrypt("");
    public static String _0X800401EBL = decrypt("");
    public static String _0X800401ECL = decrypt("");
    public static String _0X800401EDL = decrypt("");
    public static String _0X800401EEL = decrypt("");
    public static String _0X800401EFL = decrypt("");
    public static String _0X800401F0L = decrypt("");
    public static String _0X800401F1L = decrypt("");
    public static String _0X800401F2L = decrypt("");
    public static String _0X800401F3L = decrypt("");
    public static String _0X800401F4L = decrypt("");
    public static String _0X800401F5L = decrypt("");
    public static String _0X800401F6L = decrypt("");
    public static String _0X800401F7L = decrypt("");
    public static String _0X800401F8L = decrypt("");
    public static String _0X800401F9L = decrypt("");
    public static String _0X800401FAL = decrypt("");
    public static String _0X800401FBL = decrypt("");
    public static String _0X800401FCL = decrypt("");
    public static String _0X800401FDL = decrypt("");
    public static String _0X800401FEL = decrypt("");
    public static String _0X800401FFL = decrypt("");
    /**
     * Names with zeros after the X are handled exactly like the others. The static block tells
     * fields apart only by whether their current value is a String, never by the pattern of the
     * name.
     */
    public static String _0X00040000L = decrypt("");
    public static String _0X00040001L = decrypt("");
    public static String _0X00040002L = decrypt("");
    public static String _0X00040100L = decrypt("");
    public static String _0X00040101L = decrypt("");
    public static String _0X00040102L = decrypt("");
    public static String _0X00040130L = decrypt("");
    public static String _0X00040140L = decrypt("");
    public static String _0X00040170L = decrypt("");
    public static String _0X00040171L = decrypt("");
    public static String _0X00040172L = decrypt("");
    public static String _0X00040180L = decrypt("");
    public static String _0X00040181L = decrypt("");
    public static String _0X00040182L = decrypt("");
    public static String _0X000401A0L = decrypt("");
    public static String _0X000401C0L = decrypt("");
    public static String _0X000401E2L = decrypt("");
    public static String _0X000401E4L = decrypt("");
    public static String _0X000401E5L = decrypt("");
    public static String _0X000401E6L = decrypt("");
    public static String _0X000401E7L = decrypt("");
    /**
     * Each initializer costs a decrypt call, which allocates a char array and a String. Start-up
     * work therefore grows with the number of fields, and it is done once for each class loader
     * that initialises this class.
     */
    public static String _0X80080001L = decrypt("");
    public static String _0X80080002L = decrypt("");
    public static String _0X80080003L = decrypt("");
    public static String _0X80080004L = decrypt("");
    public static String _0X80080005L = decrypt("");
    public static String _0X80080006L = decrypt("");
    public static String _0X80080007L = decrypt("");
    public static String _0X80080008L = decrypt("");
    public static String _0X80080009L = decrypt("");
    public static String _0X80080010L = decrypt("");
    public static String _0X80080011L = decrypt("");
    public static String _0X00080012L = decrypt("");
    public static String _0X80020001L = decrypt("");
    public static String _0X80020003L = decrypt("");
    public static String _0X80020004L = decrypt("");
    public static String _0X80020005L = decrypt("");
    public static String _0X80020006L = decrypt("");
    public static String _0X80020007L = decrypt("");
    public static String _0X80020008L = decrypt("");
    public static String _0X80020009L = decrypt("");
    public static String _0X8002000AL = decrypt("");
    public static String _0X8002000BL = decrypt("");
    public static String _0X8002000CL = decrypt("");
    public static String _0X8002000DL = decrypt("");
    public static String _0X8002000EL = decrypt("");
    public static String _0X8002000FL = decrypt("");
    public static String _0X80020010L = decrypt("");
    public static String _0X80020011L = decrypt("");
    public static String _0X80028016L = decrypt("");
    public static String _0X80028018L = decrypt("");
    public static String _0X80028019L = decrypt("");
    public static String _0X8002801CL = decrypt("");
    public static String _0X8002801DL = decrypt("");
    public static String _0X80028027L = decrypt("");
    public static String _0X80028028L = decrypt("");
    public static String _0X80028029L = decrypt("");
    public static String _0X8002802AL = decrypt("");
    public static String _0X8002802BL = decrypt("");
    public static String _0X8002802CL = decrypt("");
    public static String _0X8002802DL = decrypt("");
    public static String _0X8002802EL = decrypt("");
    public static String _0X8002802FL = decrypt("");
    public static String _0X800288BDL = decrypt("");
    public static String _0X800288C5L = decrypt("");
    public static String _0X800288C6L = decrypt("");
    public static String _0X800288CFL = decrypt("");
    public static String _0X80028CA0L = decrypt("");
    public static String _0X80028CA1L = decrypt("");
    public static String _0X80028CA2L = decrypt("");
    public static String _0X80028CA3L = decrypt("");
    public static String _0X80029C4AL = decrypt("");
    public static String _0X80029C83L = decrypt("");
    public static String _0X80029C84L = decrypt("");
    /**
     * Several names here differ only in a final hex digit or letter. Each is a separate field with
     * its own decrypt call and its own translation key, so changing one never affects another.
     */
    public static String _0X80010001L = decrypt("");
    public static String _0X80010002L = decrypt("");
    public static String _0X80010003L = decrypt("");
    public static String _0X80010004L = decrypt("");
    public static String _0X80010005L = decrypt("");
    public static String _0X80010006L = decrypt("");
    public static String _0X80010007L = decrypt("");
    public static String _0X80010008L = decrypt("");
    public static String _0X80010009L = decrypt("");
    public static String _0X8001000AL = decrypt("");
    public static String _0X8001000BL = decrypt("");
    public static String _0X8001000CL = decrypt("");
    public static String _0X8001000DL = decrypt("");
    public static String _0X8001000EL = decrypt("");
    public static String _0X8001000FL = decrypt("");
    public static String _0X80010010L = decrypt("");
    public static String _0X80010011L = decrypt("");
    public static String _0X80010012L = decrypt("");
    public static String _0X80010100L = decrypt("");
    public static String _0X80010101L = decrypt("");
    public static String _0X80010102L = decrypt("");
    public static String _0X80010103L = decrypt("");
    public static String _0X80010104L = decrypt("");
    public static String _0X80010105L = decrypt("");
    public static String _0X80010106L = decrypt("");
    public static String _0X80010107L = decrypt("");
    public static String _0X80010108L = decrypt("");
    public static String _0X80010109L = decrypt("");


    public static String _0X8001010AL = decrypt("");
    public static String _0X8001010BL = decrypt("");
    public static String _0X8001010CL = decrypt("");
    public static String _0X8001010DL = decrypt("");
    public static String _0X8001010EL = decrypt("");
    public static String _0X8001010FL = decrypt("");
    public static String _0X80010110L = decrypt("");
    public static String _0X80010111L = decrypt("");
    public static String _0X80010112L = decrypt("");
    public static String _0X80010113L = decrypt("");
    public static String _0X80010114L = decrypt("");
    public static String _0X80010115L = decrypt("");
    public static String _0X80010116L = decrypt("");
    public static String _0X80010117L = decrypt("");
    public static String _0X80010118L = decrypt("");
    public static String _0X80010119L = decrypt("");
    public static String _0X8001011AL = decrypt("");
    public static String _0X8001011BL = decrypt("");
    public static String _0X8001011CL = decrypt("");
    public static String _0X8001011DL = decrypt("");
    public static String _0X8001FFFFL = decrypt("");
    public static String _0X80090001L = decrypt("");
    public static String _0X80090002L = decrypt("");
    public static String _0X80090003L = decrypt("");
    public static String _0X80090004L = decrypt("");
    public static String _0X80090005L = decrypt("");
    public static String _0X80090006L = decrypt("");
    public static String _0X80090007L = decrypt("");
    public static String _0X80090008L = decrypt("");
    public static String _0X80090009L = decrypt("");
    public static String _0X8009000AL = decrypt("");
    public static String _0X8009000BL = decrypt("");
    public static String _0X8009000CL = decrypt("");
    public static String _0X8009000DL = decrypt("");
    public static String _0X8009000EL = decrypt("");
    public static String _0X8009000FL = decrypt("");
    public static String _0X80090010L = decrypt("");
    public static String _0X80090011L = decrypt("");
    public static String _0X80090012L = decrypt("");
    public static String _0X80090013L = decrypt("");
    public static String _0X80090014L = decrypt("");
    public static String _0X80090015L = decrypt("");
    public static String _0X80090016L = decrypt("");
    public static String _0X80090017L = decrypt("");
    public static String _0X80090018L = decrypt("");
    public static String _0X80090019L = decrypt("");
    public static String _0X8009001AL = decrypt("");
    public static String _0X8009001BL = decrypt("");
    public static String _0X8009001CL = decrypt("");
    public static String _0X8009001DL = decrypt("");
    public static String _0X8009001EL = decrypt("");
    public static String _0X8009001FL = decrypt("");
    public static String _0X80090020L = decrypt("");
    public static String _0X80090021L = decrypt("");
    /**
     * Values stored during class initialisation, including the translated ones, are visible to
     * every thread that uses the class afterwards, because the JVM synchronises class
     * initialisation. A later reassignment by other code, which public non-final fields allow,
     * carries no such visibility guarantee.
     */
    public static String _0X800B0001L = decrypt("");
    public static String _0X800B0002L = decrypt("");
    public static String _0X800B0003L = decrypt("");
    public static String _0X800B0004L = decrypt("");
    public static String _0X800B0005L = decrypt("");
    public static String _0X800B0006L = decrypt("");
    public static String _0X800B0007L = decrypt("");
    public static String _0X800B0008L = decrypt("");
    public static String _0X800B0009L = decrypt("");
    public static String _0X800B000AL = decrypt("");
    public static String _0X800B000BL = decrypt("");
    public static String _0X800B0100L = decrypt("");
    public static String _0X800B0101L = decrypt("");
    public static String _0X800B0102L = decrypt("");
    public static String _0X800B0103L = decrypt("");
    public static String _0X800B0104L = decrypt("");
    public static String _0X800B0105L = decrypt("");
    public static String _0X800B0106L = decrypt("");
    public static String _0X800B0107L = decrypt("");
    public static String _0X800B0108L = decrypt("");
    public static String _0X800B0109L = decrypt("");
    public static String _0X800B010AL = decrypt("");
    /**
     * Descriptive upper-case names start here and are handled the same way. Any of these values
     * can be passed as the pattern argument of the translate overloads below, where MessageFormat
     * placeholders such as {0} are filled in.
     */
    public static String ADVISE_ON_AND_GAVE_EXCEPTION = decrypt("");
    public static String AFTER_OBJECT_NOT_FOUND = decrypt("");
    public static String ALL_LOCAL_PORTS_ARE_IN_USE = decrypt("");
    public static String ARGUMENT_NOT_COM_OBJECT = decrypt("");
    public static String ARGUMENT_NOT_REMOTE_OBJECT = decrypt("");
    public static String ARRAYS_OF_TYPE_NOT_SUPPORTED = decrypt("");
    public static String ARRAYS_OF_TYPE_NOT_SUPPORTED_ERROR = decrypt("");
    public static String ARRAYS_WITH_MORE_THAN_TWO_DIMENSIONS_NOT_SUPPORTED = decrypt("");
    public static String ATTEMPT_TO_CONSTRUCT_ARRAY_FROM_NON_ARRAY = decrypt("");
    public static String ATTEMPT_TO_CONSTRUCT_VARIANT_ERROR = decrypt("");
    public static String ATTEMPT_TO_CONSTRUCT_VARIANT_EXCEPTION = decrypt("");
    public static String ATTEMPT_TO_CONVERT_DISPATCH_TO = decrypt("");
    public static String ATTEMPT_TO_GET_REF_ON_A_RELEASED_OBJ = decrypt("");
    public static String ATTEMPT_TO_INVOKE_METHOD_AFTER_ALL_OBJS_RELEASED = decrypt("");
    public static String ATTEMPT_TO_INVOKE_METHOD_AFTER_RELEASED = decrypt("");
    public static String ATTEMPT_TO_INVOKE_METHOD_BEFORE_VISIBLE = decrypt("");
    public static String ATTEMPT_TO_INVOKE_METHOD_ON_PROPERTY = decrypt("");
    public static String ATTEMPT_TO_INVOKE_RPC_ON_A_RELEASED_OBJ = decrypt("");
    public static String ATTEMPT_TO_INVOKE_UNSUPPORTED_IDISPATCH_METHOD = decrypt("");
    public static String ATTEMPT_TO_MARK_CONNECTION_HANDLER = decrypt("");
    public static String ATTEMPT_TO_QUERY_INTERFACE_ON_A_RELEASED_OBJ = decrypt("");
    public static String ATTEMPT_TO_RELEASE_ALL_TWICE = decrypt("");
    public static String ATTEMPT_TO_RELEASE_A_RELEASED_OBJECT = decrypt("");
    public static String ATTEMPT_TO_RELEASE_NON_EXISTENT = decrypt("");
    public static String ATTEMPT_TO_RELEASE_TOO_MANY_TIMES = decrypt("");
    public static String ATTEMPT_TO_SEND_A_REF_TO_A_RELEASED_OBJ = decrypt("");
    public static String ATTEMPT_TO_SET_NATIVE_MODE = decrypt("");


     
     /**
      * The modifier order static public is equivalent to public static, so these fields behave
      * exactly like the ones above.
      */
     static public String ATTEMPT_TO_UNSUBSCRIBE_FROM_UNKNOWN_LISTENER = decrypt("");
     static public String ATTEMPT_TO_USE_ACTIVEX_IN_NON_NATIVE_MODE = decrypt("");
     static public String ATTEMPT_TO_USE_CONNECTION_HANDLER_NOT_IN_USE = decrypt("");
     static public String BEFORE_AND_AFTER_OBJECT_CANNOT_BE_SPECIFIED = decrypt("");
     static public String BEFORE_OBJECT_NOT_FOUND = decrypt("");
     static public String CALL_METHOD_ON_NONEXISTANT_IPID = decrypt("");
     static public String CANNOT_CONVERT_FROM_COM_IDISPATCH_TO_JAVA_BIG_DEC = decrypt("");
     static public String CANNOT_CONVERT_FROM_COM_IDISPATCH_TO_JAVA_DATE = decrypt("");
     static public String CANNOT_CONVERT_FROM_COM_VT_TO = decrypt("");
     static public String CANNOT_CREATE_INTERNAL_LOG_FILE = decrypt("");
     static public String CANNOT_CREATE_LOG_FILE = decrypt("");
     static public String CANNOT_CREATE_VARIANT_FOR = decrypt("");
     static public String CANNOT_DISPLAY_THIS_OBJECT = decrypt("");
     static public String CANNOT_FIND_CLASS_TO_BUILD_RETURNED_ARRAY = decrypt("");
     static public String CANNOT_FIND_CONTEXT_FOR_IID = decrypt("");
     static public String CANNOT_FIND_INTERFACE_DESC_FOR_THUNK = decrypt("");
     static public String CANNOT_FIND_OBJECT_PROXY = decrypt("");
     static public String CANNOT_FIND_PROXY = decrypt("");
     static public String CANNOT_FIND_PROXY_EXCEPTION = decrypt("");
     static public String CANNOT_GENERATE_UUIDS_USING_IP_ADDRESS = decrypt("");
     static public String CANNOT_GET_JVM_VERSION_INFO = decrypt("");
     static public String CANNOT_GET_LOCAL_HOST = decrypt("");
     static public String CANNOT_GET_LOCAL_HOST_ADDRESSES = decrypt("");
     static public String CANNOT_HANDLE_COM_TYPE = decrypt("");
     static public String CANNOT_HANDLE_GETTING_VARIANT_ERROR = decrypt("");
     static public String CANNOT_HANDLE_GETTING_VARIANT_EXCEPTION = decrypt("");
     static public String CANNOT_HANDLE_MULTI_DIMENTIONAL_ARRAYS = decrypt("");
     static public String CANNOT_MAP_MEMID_TO_MEMBER = decrypt("");
     static public String CANNOT_READ_OBJREFS = decrypt("");
     static public String CANNOT_READ_OBJREFS_LOG_MESSAGE = decrypt("");
     static public String CANNOT_READ_VT = decrypt("");
     static public String CANNOT_RECEIVE_CALLS = decrypt("");
     static public String CANNOT_SEND_WITH = decrypt("");
     static public String CANNOT_SUBSCRIBE_TO_EVENTS = decrypt("");
     static public String CANNOT_USE_COM_OBJS = decrypt("");
     static public String CANNOT_USE_NATIVE_CODE_AS_INIT_FAILED = decrypt("");
     static public String CAN_ONLY_CONVERT_SINGLE_ELEMENT_STR_TO_CHARACTER = decrypt("");
     static public String CLEAR_CAUSALITY_ID_AFTER_OUTBOUND_REQUEST_TO = decrypt("");
     static public String COM_INTERFACE_NOT_SUPPORTED = decrypt("");
     static public String COM_OBJ_REFERENCE_VIA_IID = decrypt("");
     static public String COM_VERSION_NOT_INITIALIZED = decrypt("");
     static public String COM_VERSION_NOT_INITIALIZED_IN_RPC = decrypt("");
     static public String CONFIG_BANNER = decrypt("");
     static public String CONFIG_VERSION = decrypt("");
     static public String CONNECTION_LISTENER_REJECTED_CONNECTION = decrypt("");
     static public String CONNECTION_POINT_CONTAINER_NOT_DEFINED = decrypt("");
     static public String COOKIE_NOT_DEFINED = decrypt("");
     static public String CREATE_INSTANCE_FAILED = decrypt("");
     static public String CREATE_INSTANCE_EXCEPTION = decrypt("");
     static public String CUSTOM_OBJ_REF_RECEIVED_WITH_UNKNOWN_CLSID = decrypt("");
     static public String DCOM_TO_REMOTE_OBJ_DISCONNECTED_IN_SEND = decrypt("");
     static public String DCOM_TO_REMOTE_OBJ_DISCONNECTED_IN_WAIT_FOR_RESPONSE = decrypt("");
     static public String DCOM_TO_REMOTE_OBJ_DISCONNECTED_IN_WAIT_FOR_RESPONSE_2 = decrypt("");
     static public String DELIBERATE_EXCEPTION = decrypt("");
     static public String DELIBERATE_EXCEPTION_TO_PRINT_STACK_TRACE = decrypt("");
     static public String DO_NOT_KNOW_HOW_TO_MARSHAL = decrypt("");
     static public String DOMAIN_USER_PASSWORD_INCORRECT = decrypt("");
     static public String ELEMENT_IN_DATE_ARRAY_IS_NULL = decrypt("");
     static public String ERROR_ACTIVATING = decrypt("");
     static public String ERROR_ATTEMPTING_TO_REM_ADD_REF = decrypt("");
     static public String ERROR_CALLING_INITIALIZE_COM = decrypt("");
     static public String ERROR_CLOSING_ALL_CONNECTIONS = decrypt("");
     static public String ERROR_GETTING_PARAMETERS = decrypt("");
     static public String ERROR_INITIALISING_NATIVE_AUTH_SERVICES = decrypt("");
     static public String ERROR_PERFORMING_INITIAL_COMPLEX_PING = decrypt("");
     static public String ERROR_PERFORMING_SIMPLE_PING = decrypt("");
     static public String ERROR_PERFORMING_SUBSEQUENT_COMPLEX_PING = decrypt("");
     static public String ERROR_READING_CUSTOM_MARSHALLED_IRECORDINFO = decrypt("");
     static public String ERROR_RELEASING_ALL_OBJ_REFS = decrypt("");
     static public String ERROR_RELEASING_BATCHED_OBJ_REFS = decrypt("");
     static public String ERROR_USING_INTROSPECTION_ON = decrypt("");
     static public String EXCEPTION_INVOKING_MEMBER = decrypt("");
     static public String EXCEPTION_RELEASING_NATIVE_OBJ_REF = decrypt("");
     static public String EXCEPTION_START_OXID_RESOLVER = decrypt("");
     static public String EXPECTED_ACCEPTANCE_BUT_GOT = decrypt("");
     static public String EXPECTED_ALTER_CONTEXT_RESP_BUT_GOT = decrypt("");
     static public String EXPECTED_ALTER_CONTEXT_RESP_BUT_GOT_WHEN_CHANGING_CONTEXT = decrypt("");
     static public String EXPECTED_BIND_BUT_GOT = decrypt("");
     static public String EXPECTED_BIND_ACK_BUT_GOT = decrypt("");
     static public String EXPECTED_BIND_ACK_BUT_RECEIVED_PDU = decrypt("");
     static public String EXPECTED_REQUEST_BUT_GOT = decrypt("");
     static public String EXPECTED_RESPONSE_BUT_GOT = decrypt("");
     static public String EXPECTED_RESULT_EQUAL_TO_ONE_BUT_GOT = decrypt("");
     static public String FAILED_TO_CONNECT_TO_HOST = decrypt("");
     static public String FAILED_TO_GET_DRAWING_SURFACE_INFO = decrypt("");
     static public String FAILED_TO_INITIALIZE_NATIVE_CODE_INVOCATION = decrypt("");
     static public String FAILED_TO_INITIALIZE_NATIVE_CODE_LIBRARY = decrypt("");
     static public String FAILED_TO_LOAD_NATIVE_AUTH_LIBRARY = decrypt("");
     static public String FAILED_TO_RELEASE = decrypt("");
     static public String FIELD_NOT_FOUND_IN_STRUCT_CLASS = decrypt("");
     static public String FIND_CONNECTION_POINT_FAILED_ON = decrypt("");
 


    public static String FORWARD_DECLARED_ALL_TYPES_DEFINED = decrypt("");
    public static String GET_NONEXISTENT_PORT_FROM_STRING_BINDING = decrypt("");
    public static String HOST_NAME_AND_PORT_NUMBER_MISSING = decrypt("");
    public static String HOST_UNRECOGNIZED = decrypt("");
    public static String ICONNECTION_POINT_CONTAINER_FIND_CONNECTION_POINT_FAILED = decrypt("");
    public static String ICONNECTION_POINT_CONTAINER_METHOD_NOT_IMPLEMENTED = decrypt("");
    public static String ICONNECTION_POINT_METHOD_NOT_IMPLEMENTED = decrypt("");
    public static String IDISPATCH_GET_IDS_OF_NAMES_NAMED_PARAMETERS_NOT_SUPPORTED = decrypt("");
    public static String IDISPATCH_GET_IDS_OF_NAMES_UNKNOWN_MEMBER = decrypt("");
    public static String IDISPATCH_INVOKE_ATTEMPT_ON_INVALID_MEMID = decrypt("");
    public static String IDISPATCH_INVOKE_ERROR_IN_RESPONSE = decrypt("");
    public static String IDISPATCH_INVOKE_FOR_AN_EVENT = decrypt("");
    public static String IDISPATCH_INVOKE_GOT_ATTEMPT_TO_INVOKE_MEMBER = decrypt("");
    public static String IDISPATCH_INVOKE_MEMBER_NOT_FOUND = decrypt("");
    public static String IDISPATCH_INVOKE_NO_MEMBER_WITH_ID = decrypt("");
    public static String IENUM_CONNECTION_POINTS_METHOD_NOT_IMPLEMENTED = decrypt("");
    public static String IF_JAVA_VER_1_4_PUT_JRE_BIN_ON_SYS_PATH = decrypt("");
    public static String IOXID_RESOLVER_METHOD_NOT_IMPLEMENTED = decrypt("");
    public static String IOXID_RESOLVER_NO_DUAL_STRING_ARRAY = decrypt("");
    public static String IREM_UNKNOWN_IID_NOT_SUPPORTED = decrypt("");
    public static String IREM_UNKNOWN_RECEIVED_ON_UNKNOWN_IPID = decrypt("");
    public static String IREM_UNKNOWN_REQUEST_RECEIVED_ON_UNKNOWN_IPID = decrypt("");
    public static String ISUPPORT_ERROR_INFO_METHOD_NOT_IMPLEMENTED = decrypt("");
    public static String ITYPE_INFO_METHOD_NOT_IMPLEMENTED = decrypt("");
    public static String INCOMPATIBLE_VERSIONS_FOR_DISPATCH = decrypt("");
    public static String INITIALIZE_FAILED = decrypt("");
    public static String INITIALIZING_AUTH_EXCEPTION = decrypt("");
    public static String INSTANCIATE_CLASS_IN_UNREGISTERED_JVM = decrypt("");
    public static String INTERFACE_DESC_EXCEPTION = decrypt("");
    public static String INTERFACE_DESC_ERROR_RESOLVING_TARGET_CLASS = decrypt("");
    public static String INTERFACE_DESC_ERROR_RESOLVING_WRAPPER_CLASS = decrypt("");
    public static String INTERFACE_DESC_INTERNAL_ERROR = decrypt("");
    public static String INTERFACE_IS_NULL = decrypt("");
    public static String INTERFACE_NOT_SUPPORTED = decrypt("");
    public static String INTERNAL_ERROR_ON = decrypt("");
    public static String INTERNAL_VERSION = decrypt("");
    public static String INVALID_LICENSE = decrypt("");
    public static String INVALID_NAME = decrypt("");
    public static String INVALID_RESPONSE_TO_NEGOTIATE_REQUEST = decrypt("");
    public static String INVALID_USE_OF_NULL_AUTH = decrypt("");
    public static String INVOKE = decrypt("");
    public static String INVOKING_METHOD_ON_OBJECT_OF_TYPE = decrypt("");
    public static String IO_EXCEPTION_READING_FROM_SOCKET = decrypt("");
    public static String IS = decrypt("");
    public static String JAVA_CLASS_NOT_SPECIFIED = decrypt("");
    public static String KEY_CANNOT_BE_SPECIFIED = decrypt("");
    public static String LICENSE = decrypt("");
    public static String LOG_IMMEDIATELY_INVALID_LOG_LEVEL = decrypt("");
    public static String MARSHALLER_CANNOT_GET_FIELD = decrypt("");
    public static String MARSHALLER_CANNOT_SET_FIELD = decrypt("");
    public static String MARSHALLER_CANNOT_SET_VALUE = decrypt("");
    public static String METHOD_CANNOT_USE_IN_DCOM_MODE = decrypt("");
    public static String MISMATCH_GETTING_VT = decrypt("");
    public static String MISMATCH_GETTING_VT_VARIANT = decrypt("");
    public static String MULTI_DIMENSIONAL_ARRAYS_NOT_SUPPORTED = decrypt("");
    public static String NATIVE_OBJECT_REF_VIA_IID = decrypt("");
    public static String NBT_SESSION_REQUEST_FAILED = decrypt("");
    public static String NEGOTIATE_REQUEST_FAILED = decrypt("");
    public static String NO_AUTHENTICATION = decrypt("");
    public static String NON_DISPATCH_METHOD_INVOKED = decrypt("");
    public static String NON_REQUEST_PDU_RECEIVED_IN_CONNECTION_SERVER = decrypt("");
    public static String NO_PPCP_IN_RESPONSE = decrypt("");
    public static String NO_PPCP_IN_RESPONSE_TO_ENUM_CONNECTION_POINTS = decrypt("");
    public static String NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT = decrypt("");
    public static String NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT_TEXT = decrypt("");
    public static String NO_QI_RESULT = decrypt("");
    public static String NO_QI_RESULTS_IN_RESPONSE = decrypt("");
    public static String NO_SUCH_METHOD = decrypt("");
    public static String NO_SUCH_PROPERTY = decrypt("");
  public static String NOT_ENOUGH_DATA_IN_PDU = decrypt("");
    public static String OBJECT_EXPORT_CHECKER_ALREADY_INSTALLED = decrypt("");
    public static String OBJECT_EXPORTER_IPID_IS = decrypt("");
    public static String OBJECT_IS_NOT_REMOTE_OBJECT = decrypt("");
    public static String OBJECT_NOT_FOUND = decrypt("");
    public static String OBJECT_TO_RELEASE_IS_NOT_REMOTE_OBJECT = decrypt("");
    public static String OBJ_REF_MEOW_NOT_FOUND = decrypt("");
    public static String OBJREF_SIG_NOT_FOUND = decrypt("");
    public static String PARAMETER_IS_NULL = decrypt("");
    public static String PARAMETER_MUST_BE_ONE_ELEMENT_ARRAY = decrypt("");
    public static String PARAMETER_MUST_BE_SINGLE_ELEMENT_ARRAY = decrypt("");
    public static String PARAMETER_NOT_A_NUMBER = decrypt("");
    public static String PARAMETER_SHOULD_NOT_BE_NULL = decrypt("");
    public static String PASSING_VARIANTS_BY_REF_NOT_SUPPORTED = decrypt("");
    public static String PASSING_VARIANTS_BY_REF_NOT_SUPPORTED_WITH_VT = decrypt("");
    public static String PDU_FRAGMENT_SMALLER_THAN_STANDARD_RPC_HEADER = decrypt("");
    public static String PDU_HEADER_LARGER_THAN_BODY = decrypt("");

  /**
   * The static block's catch clause concatenates this field with the exception, so it must stay
   * declared above the block. Declared after the block, its initializer would not have run yet and
   * the message would start with null. At the moment of failure it holds either decoded or already
   * translated text, depending on where the reflection loop had reached.
   */
  public static String INTERNAL_ERROR_TRANSLATING = decrypt("");
  public static String ROOT_VERSION = decrypt("");
  public static String PING_CHECKER_HAS_DIED = decrypt("");
  public static String PRODUCT_NAME = decrypt("");
  public static String PRODUCT_VERSION_IS = decrypt("");
  public static String PROXY_NOT_FOUND_OR_NOT_CREATED = decrypt("");
  public static String RECEIVED_ORPC_REQUEST_ON_UNKNOWN_IPID = decrypt("");
  public static String RECEIVED_A_REQUEST_WITH_NO_IPID = decrypt("");
  public static String RECEIVED_ATTEMPT_TO_INVOKE_IREM_UNKNOWN_METHOD = decrypt("");
  public static String RECEIVED_ON = decrypt("");
  public static String REDUCED_LOGGING = decrypt("");
  public static String RELEASER_GOT_EXCEPTION = decrypt("");
  public static String REM_OBJECT_EXPORTER_TO_STRING = decrypt("");
  public static String REMOTE_COM_OBJECT_NOT_SUPPORT_ICONNECTION_POINT_CONTAINER = decrypt("");
  public static String REM_OXID_RESOLVER_TO_STRING = decrypt("");
  public static String REQUEST_HANDLER_THREAD_CREATED_FOR_CID = decrypt("");
  public static String REQUEST_RECEIVED_FOR_UNKNOWN_OXID = decrypt("");
  public static String REQUEST_RECEIVED_ON_UNKNOWN_SET = decrypt("");
  public static String REQUEST_RECEIVED_ON_UNKNOWN_SET_CREATING_IT = decrypt("");
  public static String RESPONSE_FROM_REM_QUERY_INTERFACE_FOR_IID = decrypt("");
  public static String RESPONSE_LENGTH_WAS_NOT_ONE = decrypt("");
  public static String RESPONSE_STATUS_NOT_OK = decrypt("");
  public static String RPC_BIND_ERROR = decrypt("");
  public static String RPC_BIND_PROTOCOL_ERROR = decrypt("");
  public static String RPC_CONNECTION_HANDLER_SEND_FAILED = decrypt("");
  public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED = decrypt("");
  public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED_UNEXPECTED = decrypt("");
  public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_2_FAILED = decrypt("");
  public static String RPC_EXPECTED_BIND_BUT_GOT = decrypt("");
  public static String RPC_FAULT_RECEIVED = decrypt("");
  public static String RPC_PROTOCOL_ERROR = decrypt("");
  public static String SANITY_CHECK_ON_AUTH_TYPE_FAILED = decrypt("");
  public static String SECURITY_EXCEPTION_OPENING_SOCKET = decrypt("");
  public static String SECURITY_EXCEPTION_WHILE_TRYING_TO_LISTEN_ON_A_PORT = decrypt("");
  public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_ERROR = decrypt("");
  public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_EXCEPTION = decrypt("");
  public static String SIZE_EXCEEDED_COM_DECIMALS_MAX_SIZE = decrypt("");
  public static String STRUCTURE_NULL_ON_SECOND_PASS = decrypt("");
  public static String TARGET_NOT_INTERFACE_DESC_TARGET_CLASS = decrypt("");
  public static String TERMINATING_WITH_EXCEPTION = decrypt("");
  public static String THREW_NULL_POINTER_EXCEPTION = decrypt("");
  public static String THREW_NULL_POINTER_EXCEPTION_WAIT_AND_RETRY = decrypt("");
  public static String TKIND_NOT_SUPPORTED = decrypt("");
  public static String TOO_MANY_DIMENSIONS = decrypt("");
  public static String TOO_MANY_SECURITY_BINDINGS = decrypt("");
  public static String TOO_MANY_STRING_BINDINGS = decrypt("");
  public static String TRACK_OBJECTS_IN_CURRENT_THREAD_NOT_CALLED = decrypt("");
  public static String TWO_DIMENSIONAL_ARRAYS_OF_TYPE_NOT_SUPPORTED = decrypt("");
  public static String UNABLE_TO_CREATE_LOG_FILE = decrypt("");
  public static String UNABLE_TO_ESTABLISH_PURE_AUTH = decrypt("");
  public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION = decrypt("");
  public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION_TO_DCOM_SCM = decrypt("");
  public static String UNABLE_TO_RECEIVE_CALLS = decrypt("");
  public static String UNADVISE_ON_AND_GAVE_ERROR = decrypt("");
  public static String UNCLAIMED_POINTER_IDS = decrypt("");
  public static String UNEXPECTED = decrypt("");
  public static String UNEXPECTED_ERROR_AT_STAGE = decrypt("");
  public static String UNEXPECTED_ERROR_INVOKING = decrypt("");
  public static String UNEXPECTED_IO_EXCEPTION_WHILE_HANDLING_A_REQUEST = decrypt("");
  public static String UNEXPECTED_INVOKING = decrypt("");
  public static String UNEXPECTED_MESSAGE_TYPE_IN_SPDU = decrypt("");
  public static String UNEXPECTED_USING = decrypt("");
  public static String UNEXPECTED_USING_AND_CHECK_IF_COMPILED = decrypt("");
  public static String UNHANDLED_ENUM_CONNECTION_POINTS_CALL = decrypt("");
  public static String UNIMPLEMENTED = decrypt("");
  public static String UNIMPLEMENTED_INVOCATION = decrypt("");
  public static String UNKNOWN_ALIGNMENT_FOR = decrypt("");
  public static String UNKNOWN_COM_INTERFACE = decrypt("");
  public static String UNKNOWN_STRUCT_CLASS = decrypt("");
  public static String UNKNOWN_STRUCT_UUID = decrypt("");
  public static String UNREFERENCED_NOTIFIER_CHECKER_HAS_DIED = decrypt("");
  public static String UNREFERENCED_NOTIFIER_GOT_EXCEPTION = decrypt("");
  public static String VARIANT_NOT_SUPPORTED = decrypt("");
  public static String VARIANT_NOT_SUPPORTED_FOR_PARAMETER = decrypt("");
  public static String WRAPPER_AROUND = decrypt("");
  public static String EXCEPTION_REJECTING_CALL = decrypt("");
  public static String EXECUTOR_UNEXPECTED_ERROR = decrypt("");
  /**
   * Assigned only by the static block, and private, so none of the translate overloads reads it.
   * After initialisation it holds the object Manager.get returned, or null when Manager.get
   * returned none.
   */
  private static Translate translator;


  /**
   * Caches the Class passed as Manager.get's second argument, and is filled lazily just like
   * resourceClass. Like resourceClass it is not a String, so the translation loop skips it even
   * when it iterates over this class's own fields.
   */
  static Class translatorClass;

  // Replaces every String field of this class with its translation, if a translator is available.
  static
  {
    // Each Class argument is resolved lazily: the conditional returns the cached field when it is
    // set, and otherwise calls loadClass and stores the result in that same expression. The result
    // of Manager.get is cast to Translate, and null passes the cast. A ClassCastException or a
    // NoClassDefFoundError from loadClass is raised outside the try. The first leaves class
    // initialisation wrapped in ExceptionInInitializerError; the Error propagates as is. Later
    // uses of the class then fail with NoClassDefFoundError.
    translator = ((Translate)Manager.get(resourceClass == null ? (resourceClass = loadClass(decrypt(""))) : resourceClass, translatorClass == null ? (translatorClass = loadClass(decrypt(""))) : translatorClass));
    // When no translator is supplied, the whole reflection pass is skipped and every field keeps
    // the text decrypt produced.
    if (translator != null)
      try
      {
        // Reuses the resourceClass cached by the Manager.get call above. Only fields declared
        // directly by that class are returned, not inherited ones, and the array order is
        // unspecified.
        Field[] fields = (resourceClass == null ? (resourceClass = loadClass(decrypt(""))) : resourceClass).getDeclaredFields();

        // Visits each entry of the array once. Because the order is unspecified, no translation
        // may rely on another field having been translated before it.
        for (int k = 0; k < fields.length; k++)
        {
          // The field's simple name, for example _5L or INVOKE, is the key handed to the
          // translator alongside the current text.
          String key = fields[k].getName();
          // A null receiver is how reflection reads a static field. Since each field appears once
          // in the array, the value read is still the one its initializer produced, never an
          // earlier translation.
          Object value = fields[k].get(null);
          // Non-String fields are left untouched. resourceClass and translatorClass hold Class
          // values or null, and translator holds the Translate object, so none of them passes this
          // test; a null value also fails instanceof.
          if ((value instanceof String))
          {
            String english = (String)value;
            // Writes the translator's answer back into the same static field, which requires the
            // field to be non-final. Whatever textOf returns, including the same English text,
            // becomes the value every later reader sees.
            fields[k].set(null, translator.textOf(key, english));
          }
        }
      }
      catch (Exception ex)
      {
        // Any exception from reflection or from textOf aborts the whole pass. Because it is
        // rethrown as a RuntimeException, class initialisation fails: the JVM reports
        // ExceptionInInitializerError carrying it, and every later use of the class gets
        // NoClassDefFoundError.
        throw new RuntimeException(INTERNAL_ERROR_TRANSLATING + ex);
      }
  }

  /**
   * Fills placeholder {0} of the pattern key with arg through MessageFormat, so single quotes in
   * the pattern act as quote marks and vanish unless doubled. If formatting throws, it retries
   * once with a zero-length String argument. The retry helps when the argument caused the failure,
   * such as a toString that throws under a plain {0}. It cannot help with a malformed pattern,
   * like an unclosed brace, or {0,number} given a String: the retry throws the same way and that
   * exception leaves the catch block.
   */
  public static String translate(String key, Object arg) {
    try {
      // A null arg is written as the text null in place of {0}, and a pattern with no placeholder
      // ignores arg entirely.
      return MessageFormat.format(key, new Object[] { arg });
    } catch (Exception e) {
      // Only the contents of this String matter to MessageFormat; creating a distinct instance
      // changes nothing in the formatted output.
      Object empty = new String("");
      return MessageFormat.format(key, new Object[] { empty });
    }
  }

  /**
   * The boolean is boxed so MessageFormat can format it. Under a plain {0} it prints through
   * toString, giving true or false. Under a number or date element it throws
   * IllegalArgumentException, which this overload does not catch.
   */
  public static String translate(String key, boolean arg) {
    return MessageFormat.format(key, new Object[] { new Boolean(arg) });
  }

  /**
   * The int is boxed to Integer, and a plain {0} uses the default locale's number format: with an
   * English locale, 12345 becomes 12,345 with grouping. Unlike the Object overload there is no
   * fallback, so a malformed pattern throws straight to the caller.
   */
  public static String translate(String key, int arg) {
    return MessageFormat.format(key, new Object[] { new Integer(arg) });
  }

  /**
   * The two ints fill {0} and {1} in that order. For example, the pattern {0} of {1} with 3 and
   * 1500 gives 3 of 1,500 under an English default locale.
   */
  public static String translate(String key, int arg1, int arg2) {
    return MessageFormat.format(key, new Object[] { new Integer(arg1), new Integer(arg2) });
  }

  /**
   * Both objects are passed without conversion, so each follows the rules of the one-argument form
   * but without its retry. A null arg1 or arg2 is shown as null.
   */
  public static String translate(String key, Object arg1, Object arg2) {
    return MessageFormat.format(key, new Object[] { arg1, arg2 });
  }

  /**
   * The array is used directly as MessageFormat's argument list. A placeholder whose index is at
   * or beyond the array length is left in the output as literal text such as {2} instead of
   * raising an error; if args is null, every placeholder is left that way.
   */
  public static String translate(String key, Object[] args) {
    return MessageFormat.format(key, args);
  }

  /**
   * Turns a class name into a Class object for the static block's two lookups. Since it reads no
   * static state, it can be called while this class is still being initialised.
   */
  static Class loadClass(String name) {
    if (name.length() == 0) return null; // an empty name means no such class
    try {
      // Class.forName both loads and initialises the named class with this class's loader. That
      // class's static initialisers therefore run here, in the middle of this class's own
      // initialisation.
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // The checked ClassNotFoundException is rethrown as NoClassDefFoundError with the same
      // message. Being an Error rather than an Exception, it passes through the static block's
      // catch clause untouched.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // Decodes an obfuscated string literal with a repeating five-value XOR.
  private static String decrypt(String text) {
    // Works on a fresh char array, so the argument itself is not altered; a null argument fails
    // here with NullPointerException. The result always has the same length as the input.
    char[] encoded = text.toCharArray();
    // length is read once before looping. The index i is declared outside the for header, but
    // nothing reads it after the loop ends.
    int i = 0; for (int length = encoded.length; i < length; i++) {
      int key;
      // The key depends only on the position modulo 5, so it runs through a fixed cycle of five
      // values. Positions 0, 5 and 10 use 83; position 1 uses 17, 2 uses 95, 3 uses 70 and 4 uses
      // 22. For example, position 7 gives 7 % 5 = 2, so key 95. The character values play no part
      // in the choice, so equal characters at different positions usually encode differently.
      switch (i % 5) {
      case 0:
        key = 83;
        break;
      case 1:
        key = 17;
        break;
      case 2:
        key = 95;
        break;
      case 3:
        key = 70;
        break;
      default:
        key = 22;
        break;
      }
      // XOR with the same key undoes itself, so running decrypt on its own output gives back the
      // input, and one routine serves both directions. Every key is below 128, so only the low
      // seven bits of each char can change and the higher bits pass through unchanged. The cast
      // back to char loses nothing, because the XOR of two char-range values stays within char
      // range.
      encoded[i] = (char)(encoded[i] ^ key);
    }
    // Builds a new String from the modified array. Because decrypt touches no static state, the
    // field initializers can call it before the static block has run and before translator exists.
    return new String(encoded);
  }
}
