package com.lantelio.java2com;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Loads the classes to analyse, through a loader over the class path entries the user gave;
 * before any is given, through the program's own class path.
 */
class GenNetClassLoader {
    static boolean flowFlag;
    static boolean modeFlag;

    private static ClassLoader loader = GenNetClassLoader.class.getClassLoader();

    static Class getClassForName(String name) throws ClassNotFoundException {
        return Class.forName(name, true, loader);
    }

    /** Makes the jars and folders of the class path, each entry one path or a path list, the place to load from. */
    static void createClassLoader(String[] classpath) {
        Vector urls = new Vector();
        for (int i = 0; i < classpath.length; i++) {
            StringTokenizer st = new StringTokenizer(classpath[i], File.pathSeparator);
            while (st.hasMoreTokens()) {
                try {
                    urls.addElement(new File(st.nextToken()).toURI().toURL());
                } catch (Exception e) {
                }
            }
        }
        loader = new URLClassLoader((URL[]) urls.toArray(new URL[0]), GenNetClassLoader.class.getClassLoader());
    }
}
