/*
 * Log is a static logging facade for this package. The first static block gets a Logger from
 * Manager, using classes loaded by name; the second reads SystemSettings to pick the level and the
 * output (a file, System.err or both), then the rotation count. Calls to log() are filtered by the
 * current level. When a rotation count is set, every write is counted and the file is reopened
 * under a new timestamp. Each logImmediately call sets the level, points the logger at a stream
 * and writes a header describing the runtime.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Logger;
import com.lantelio.spi.Manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Log {
	/**
	 * Shared by all static methods; log() skips output while it is null.
	 */
	private static Logger logger;
	static {
	
		// obtain the logger through the SPI manager
		logger = (Logger) Manager.get(
				Log.loggerClass == null ? (Log.loggerClass = loadClassOrFail(xorDecode(""))) : Log.loggerClass,
				Log.fallbackLoggerClass == null ? (Log.fallbackLoggerClass = loadClassOrFail(xorDecode(""))) : Log.fallbackLoggerClass);
	}

	static final int LEVEL_NONE = 0;

	static final int LEVEL_ERROR = 1;

	static final int LEVEL_WARN = 2;

	static final int LEVEL_DEBUG = 3;

	/**
	 * Both arrays are indexed by level, 0 to 3, so they must keep exactly four entries.
	 */
	static final String[] levelPrefixes = {"",xorDecode(""),xorDecode(""),xorDecode("")};
	static final String[] levelNames = {xorDecode(""),xorDecode(""),xorDecode(""),xorDecode("")};

	static SimpleDateFormat dateFormat = new SimpleDateFormat(xorDecode(""));
	static final boolean enabled = true;
	final static boolean verbose = true;

	/**
	 * verbose is constant true, so the level starts at DEBUG until logImmediately replaces it.
	 */
	static int level = (verbose ? LEVEL_DEBUG : LEVEL_ERROR);

	/**
	 * Zero disables both rotation and the write counting in log().
	 */
	static long rotationThreshold = 0;
	static long writeCount = 0;
	/**
	 * Holds the name before any timestamp is added, so each rotation derives a fresh timestamped
	 * name from it.
	 */
	static String currentFile;

	static boolean showMemory = SystemSettings.isLogMemory();

	static Class loggerClass;
	static Class fallbackLoggerClass;

	public static int verbosity;

	static {
		String logFile = SystemSettings.getLogFile();
		int level = SystemSettings.getLogLevel();
		// With LEVEL_NONE no output is chosen and level keeps its DEBUG default.
		if (level != LEVEL_NONE) {
			if (logFile != null) {
				logImmediately(level, logFile);
				if (Dispatch.controlFlag != 0) {
					logImmediately(level, System.err);
				}
			} else {
				logImmediately(level, System.err);
			}
		}
		// This runs after the opens above, so during that first open rotationThreshold is still 0
		// and only isTimestampLogFile decides whether a timestamp is added.
		rotationThreshold = SystemSettings.getLogRotationCount();
	}

	static boolean isDebugEnabled() {
		return Log.level >= Log.LEVEL_DEBUG;
	}

	public static void logImmediately(int newLevel, String logFile) {
		currentFile = logFile;
		try {
			if (rotationThreshold != 0 || SystemSettings.isTimestampLogFile()) {
				// For "logs/app.txt" the dot at index 8 is past the separator, giving "logs/app" +
				// timestamp + ".txt". For "logs.d/app" the only dot falls before the separator, so
				// the extension is empty.
				int dot = logFile.lastIndexOf('.');
				if (dot <= logFile.lastIndexOf(File.separatorChar)) {
					dot = logFile.length(); // no extension: the timestamp goes at the end
				}
				String ext = logFile.substring(dot);
				String timestamp = currentTimestamp();
				logFile = logFile.substring(0, dot) + timestamp + ext;
			}
			logDebug(xorDecode("") + logFile);
			logImmediately(newLevel, new PrintStream(new FileOutputStream(logFile)));
		} catch (IOException e) {
 			System.err.println(ErrorMessages.translate(ErrorMessages.CANNOT_CREATE_LOG_FILE, e));
		}
	}

	private static String currentTimestamp() {
		return new SimpleDateFormat(xorDecode("")).format(new Date());
	}

	public static synchronized void logImmediately(int newLevel, PrintStream outputStream) {
		// This range check also keeps the levelNames[level] lookup below in bounds.
		if (newLevel >= LEVEL_NONE && newLevel <= LEVEL_DEBUG) {
			if (outputStream == System.err) {
				logDebug(xorDecode(""));
			}
			if (outputStream == System.out) {
				logDebug(xorDecode(""));
			}
			level = newLevel;
			logger.suggestOutput(outputStream);
			// Header lines go to logger.println directly, so the level filter in log() does not
			// apply to them.
			logger.println(LEVEL_WARN, xorDecode("")
					+ BuildInfo.version + xorDecode("") + new Date() + xorDecode("") + level + xorDecode("") + levelNames[level] + "");
			logger.println(LEVEL_WARN,xorDecode("")+Dispatch.buildInfo);
			// System.getProperty and getClassLoader can throw under a security manager; a fallback
			// line is logged instead.
			try {
				ClassLoader cl = Log.class.getClassLoader();
				logger.println(LEVEL_WARN,xorDecode("") + (cl == null ? xorDecode("") : cl));
			} catch (Throwable t) {
				logger.println(LEVEL_WARN,xorDecode(""));
			}
			try {
				logger.println(LEVEL_WARN,xorDecode("")+System.getProperty(xorDecode("")));
				logger.println(LEVEL_WARN,xorDecode("")+System.getProperty(xorDecode("")));
				logger.println(LEVEL_WARN,xorDecode("")+System.getProperty(xorDecode("")));
				logger.println(LEVEL_WARN,xorDecode("")+System.getProperty(xorDecode("")));
				logger.println(LEVEL_WARN,xorDecode("")+System.getProperty(xorDecode("")) + "" +System.getProperty(xorDecode("")) + "" +System.getProperty(xorDecode("")) );
			} catch (Throwable t) {
				logger.println(LEVEL_WARN,xorDecode(""));
			}
		} else {
			throw new RuntimeException(ErrorMessages.LOG_IMMEDIATELY_INVALID_LOG_LEVEL);
		}
	}

	static void logInfo(String info) {
		// Uses ERROR, so the message appears whenever level is 1 or higher.
		log(LEVEL_ERROR, info);
	}

	static void logDebug(String info) {
		log(LEVEL_DEBUG, info);
	}

	public static void printStackTrace() {
		try {
			// Throwing and catching captures the current call stack, which is then logged at
			// DEBUG.
			throw new Exception(ErrorMessages.DELIBERATE_EXCEPTION);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			pw.flush();
			logDebug(sw.toString());
		}
	}

	public static void printStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		logDebug(sw.toString());
	}

	/**
	 * With a threshold of 3, the first two calls only count; the third resets the count and
	 * reopens the file before its own message is printed.
	 */
	private static synchronized void maybeRotate() {
		writeCount++;
		if (writeCount >= rotationThreshold) {
			// use Log.logImmediately(int,String) to rotate the log
			writeCount = 0;
			logImmediately(level,currentFile);
		}
	}

	public static void log(int reportLevel, String text) {
		// At level WARN (2), ERROR and WARN messages pass and DEBUG (3) is dropped.
		if (logger != null && level >= reportLevel ) {
			if (rotationThreshold != 0) {
				maybeRotate();
			}
			String memory = (showMemory ? (xorDecode("")+Runtime.getRuntime().freeMemory()+"") : "" );
			logger.println(reportLevel, System.currentTimeMillis()+memory+" "+levelPrefixes[reportLevel]+text);
		}
	}

	public static void flush() {
		logger.flush();
	}
	
	static Class loadClassOrFail(String className) {
		// An empty name yields null instead of an error; a missing class surfaces as
		// NoClassDefFoundError.
		if (className.length() == 0) return null; // an empty name means no such class
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Each character is XORed with one of five values, chosen by its position modulo 5; empty
	 * input returns an empty string.
	 */
	private static String xorDecode(String str) {
		char[] chars = str.toCharArray();
		int length = chars.length;
		for (int i=0 ; i < length ; i++) {
			int k;
			switch (i % 5) {
				case 0: k = 82; break;
				case 1: k = 29; break;
				case 2: k = 115; break;
				case 3: k = 17; break;
				default:{
					k = 29;
				}
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars);
	}
}
