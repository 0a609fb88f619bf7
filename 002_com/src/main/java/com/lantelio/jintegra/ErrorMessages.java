package com.lantelio.jintegra;

// Static string constants, each decoded at class initialisation by decrypt.
class ErrorMessages {
    static Class resourceClass;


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
}
