/*
 * Sets up the native COM layer once per process, then either registers a JVM id directly or starts
 * a named main class on a daemon thread and blocks until that id is registered. init is guarded by
 * initDone, so only its first call loads the library and calls initializeCOM. getThunkForJvm runs
 * init, makes sure the id is registered or awaited, and then asks NativeObjectProxy for a thunk.
 * awaitJvm and signalAll pair wait and notifyAll on the lazily loaded monitorClass, and each
 * waiter rechecks Jvm.lookup after it wakes. Dispatch.controlFlag, read as altFlow, changes
 * whether the first lookup is skipped and whether empty options only register.
 */
package com.lantelio.jintegra;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class NativeInitInproc implements Runnable {
    /**
     * The reflected static main-style method that run invokes with args.
     */
    private Method entryMethod;
    String[] args;
    /**
     * Set by every init call, including the ones that return early; initDone alone controls the
     * one-time setup.
     */
    static boolean initialized = false;
    private static boolean initDone = false;
    
    private static native String initializeCOM(boolean firstFlag, boolean secondFlag, boolean thirdFlag);
    
    private NativeInitInproc(Method entry, String[] mainArgs) {
        entryMethod = entry;
        args = mainArgs;
    }
    
    public void run() {
        try {
            // Wrapping args in an Object[] passes the whole String[] as the single parameter
            // instead of spreading it as varargs.
            entryMethod.invoke(null, new Object[]{args});
        }
        catch (Throwable t) {
            // A failure in the started class is only logged, and the daemon thread then ends.
            Log.log(Log.LEVEL_DEBUG, decode("") + t + decode("") + args);
        }
    }
    
    /**
     * Returns only once Jvm.lookup(id) is non-null; interrupts and spurious wakeups just lead to
     * another check.
     */
    static synchronized void awaitJvm(String id) {
        Log.log(Log.LEVEL_DEBUG, decode("") + id + decode(""));
        // With the control flag set, the first lookup is skipped
        boolean check = Dispatch.controlFlag == 0;
        while (true) {
            if (check && Jvm.lookup(id) != null) {
                return;
            }
            try {
                (monitorClass == null ? (monitorClass = loadClass(decode(""))) : monitorClass).wait();
            }
            catch (InterruptedException x) {}
            // Every pass after the first wait checks registration, whatever the control flag is.
            check = true;
        }
    }
    
    /**
     * Wakes every thread blocked in awaitJvm so each one rechecks its id.
     */
    static synchronized void signalAll() {
        (monitorClass == null ? (monitorClass = loadClass(decode(""))) : monitorClass).notifyAll();
    }
    
    /**
     * Returns 0 after logging on any Throwable, including a failed init; otherwise returns the
     * thunk for Jvm.current().
     */
    public static synchronized long getThunkForJvm(String options, String jvmId) {
        try {
            init(options, jvmId, null);
            if (Jvm.lookup(jvmId) == null) {
                // Not registered yet: await the started main class,
                // or else register it here
                if (options == null || options.length() == 0) {
                    Jvm.register(jvmId);
                    if (Dispatch.controlFlag != 0) {
                        awaitJvm(jvmId);
                    }
                }
                else {
                    awaitJvm(jvmId);
                }
                Jvm.lookup(jvmId);
            }
            long thunk = NativeObjectProxy.thunkFor(Jvm.current(), decode(""));
            Log.flush();
            return thunk;
        }
        catch (Throwable e) {
            // The stack trace is turned into a string so it goes through Log instead of stderr.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.log(Log.LEVEL_DEBUG, sw.toString());
            return 0;
        }
    }
    
    public static synchronized String init(String options, String id) {return init(options, id, null);}
    
    public static synchronized String init(
    String options, String id, String logFilePath
    ) {
        boolean altFlow = Dispatch.controlFlag != 0;
        // A non-blank path sends both stdout and stderr to that file, truncating it, on every
        // call, even once init is done. An IOException is ignored, so the original streams stay in
        // place.
        if (logFilePath != null && logFilePath.trim().length() != 0) {
            try {
                PrintStream logStream = new PrintStream(
                new FileOutputStream(logFilePath)
                );
                System.setOut(logStream);
                System.setErr(logStream);
            }
            catch (IOException e) {}
        }
        initialized = true;
        // Repeat calls return at once without touching native code, even if the first attempt
        // failed.
        if (initDone) {
            return decode("");
        }
        initDone = true;
        Log.log(Log.LEVEL_DEBUG, decode(""));
        
        try {
            boolean firstFlag = SystemSettings.nativeInitFirstFlag();
            boolean secondFlag = SystemSettings.nativeInitSecondFlag();
            boolean thirdFlag = SystemSettings.nativeInitThirdFlag();
            // An optional reflective call; any failure, such as a missing class, is silently
            // ignored.
            try {
                Class c = Class.forName(decode(""));
                Method m = c.getMethod(decode(""));
                m.invoke(null);
                Log.log(Log.LEVEL_DEBUG, decode(""));
            } catch (Throwable t) {}
            // The library has to be loaded before the native initializeCOM call; if loading fails,
            // the outer catch logs it and null is returned.
            System.loadLibrary(decode(""));
            
            String macAddress = NativeInitInproc.initializeCOM(firstFlag, secondFlag, thirdFlag);
            // A null result ends init with null. Because initDone is already true, later calls
            // will not retry.
            if (macAddress == null) {
                Log.logInfo(ErrorMessages.FAILED_TO_INITIALIZE_NATIVE_CODE_LIBRARY);
                Log.flush();
                return null;
            }
            
            Log.log(Log.LEVEL_DEBUG, macAddress);

            // With empty options and controlFlag 0, the id is only registered and init returns.
            // Otherwise the options are parsed and a class is started.
            boolean registerOnly = false;
            if (options == null || options.length() == 0) {
                Jvm.register(id);
                registerOnly = !altFlow;
            }
            if (!registerOnly) {
                // First token is the main class, the rest are its arguments
                Vector argList = new Vector();
                // Splits on whitespace. For example, "app.Main a b" gives mainClassName app.Main
                // and mainArgs ["a", "b"].
                StringTokenizer tokens = new StringTokenizer(options);
                String mainClassName = tokens.nextToken();
                if (altFlow) {
                    // Only ends by running out of tokens
                    while (true) {
                        argList.addElement(tokens.nextElement());
                    }
                }
                while (tokens.hasMoreTokens()) {
                    argList.addElement(tokens.nextElement());
                }
                String[] mainArgs = new String[argList.size()];
                Enumeration argElements = argList.elements();
                int i = 0;
                while (argElements.hasMoreElements()) {
                    // Concatenating with an empty string turns each collected token into a String.
                    mainArgs[i++] = "" + argElements.nextElement();
                }
                Method mainMethod = Class.forName(mainClassName).getMethod(decode(""),
                    stringArrayClass == null ? (stringArrayClass = loadClass(decode(""))) : stringArrayClass);
                Thread t = new Thread(
                    new NativeInitInproc(mainMethod, mainArgs),
                    decode("")
                );
                // A daemon thread so the started class does not by itself keep the JVM running.
                t.setDaemon(true);
                t.start();
                // Blocks until the started class's id shows up in Jvm.lookup.
                awaitJvm(id);
            }
            Log.flush();
            // On success, the native result is returned with a decoded prefix added in front.
            return decode("") + macAddress;
        }
        catch (Throwable t) {
            Log.logInfo(ErrorMessages.translate(ErrorMessages.INITIALIZE_FAILED, t));
        }
        Log.flush();
        return null;
    }
    
    /**
     * Cached Class objects, loaded on first use in awaitJvm, signalAll and init.
     */
    static Class monitorClass, stringArrayClass;
    
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the call can sit
     * inside expressions.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Uses the same position-keyed XOR as the other decode helpers, with its own five keys, 106,
     * 60, 21, 37 and 82.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 82;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
