package com.lantelio.java2com;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/** The settings of the main windows, in the form their legacy settings files hold them. */
class Settings implements Serializable {
    String classes;
    String libraryName;
    String outputDir;
    Hashtable optionTable;
    Hashtable typeOptions;
    Vector extraList;
}
