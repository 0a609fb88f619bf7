/*
 * Prints the build banner, a blank line, and then lines that join labels with Java system property
 * values. If any Throwable occurs while the property lines are printed, a single message is
 * printed in their place. getVersion returns the build version and getRootVersion returns the root
 * version constant.
 */
package com.lantelio.jintegra;

/**
 * Version information about this Jintegra jar.
 */
public final class Version {

	/**
	 * XORs each character with a value chosen by its index modulo 5. Applying it twice restores
	 * the input.
	 */
	private static String decodeString(String encoded) {
		char[]chars = encoded.toCharArray();
		for(int i = 0, n = chars.length; i < n; i++) {
			chars[i] ^= 
				(i%5==0) ? 47 : (i%5==1) ? 94 : (i%5==2) ? 124 : (i%5==3) ? 30 : 4;
		}
		return new String(chars);
	}

/**
 * Print version information.
 */
public static void main(String[] args)
	throws Exception
{
	System.out.println(BuildInfo.banner);
	System.out.println("");
  try {
	// Each line joins a label, the IS word and System.getProperty of a key. The last line appends
	// three properties.
	System.out.println(decodeString("")+ErrorMessages.IS+" "+System.getProperty(decodeString("")));
	System.out.println(decodeString("")+ErrorMessages.IS+" "+System.getProperty(decodeString("")));
	System.out.println(decodeString("")+ErrorMessages.IS+" "+System.getProperty(decodeString("")));
	System.out.println(decodeString("")+System.getProperty(decodeString("")));
	System.out.println(decodeString("")+ErrorMessages.IS+" "+System.getProperty(decodeString(""))+""+System.getProperty(decodeString(""))+""+System.getProperty(decodeString("")));
  } catch (Throwable th) {
  	System.out.println (ErrorMessages.CANNOT_GET_JVM_VERSION_INFO);
  }
}

/**
 * Get the version of this Jintegra.
 */
public static String getVersion() {
	return BuildInfo.version;
}

/**
 * Get the root version.
 */
public static String getRootVersion() {
	return ErrorMessages.ROOT_VERSION;
}

}
