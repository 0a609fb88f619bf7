/*
 * Reads program settings from a PropertySource obtained once, at class initialisation, through
 * Manager.get with two lazily loaded class objects. Each accessor decodes its key and passes it to
 * lookupString, lookupInt, lookupLong or hasSetting. A missing source, a missing key or an
 * unparsable number therefore yields null, false or the accessor's default. Boolean settings are
 * on whenever the key is present, whatever its value.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Manager;
import com.lantelio.spi.PropertySource;

class SystemSettings
{
  /**
   * This initializer stores into managerClass and sourceClass before their declarations are
   * reached. That works only because those fields have no initializers of their own, which would
   * run afterwards and reset them to null.
   */
  private static PropertySource properties=(PropertySource)Manager.get(SystemSettings.managerClass!=null?SystemSettings.managerClass:(SystemSettings.managerClass=SystemSettings.loadClass(SystemSettings.decodeString(""))),SystemSettings.sourceClass!=null?SystemSettings.sourceClass:(SystemSettings.sourceClass=SystemSettings.loadClass(SystemSettings.decodeString(""))));
  static Class managerClass;
  static Class sourceClass;

  static String getLogFile() { return lookupString(decodeString("")); }

  static boolean useMainThreadGroup() { return hasSetting(decodeString("")); }

  static boolean useOldUuidFormat() {
    return hasSetting(decodeString(""));
  }

  static boolean isKeyedThreading() {
    return hasSetting(decodeString(""));
  }

  static boolean isTcpNoDelay() {
    return hasSetting(decodeString(""));
  }

  static int getIntSetting1() {
    return lookupInt(decodeString(""), -1);
  }

  static int getIntSetting2()
  {
    return lookupInt(decodeString(""), -1);
  }

  /**
   * The value is parsed as an int and widened, so a value outside int range fails to parse and
   * yields the default 0; getIdleThreadTimeout behaves the same with its default of 300000.
   */
  static long getLongSetting1()
  {
    return lookupInt(decodeString(""), 0);
  }

  static int getLogLevel()
  {
    return lookupInt(decodeString(""), 0);
  }

  static long getIdleThreadTimeout()
  {
    return lookupInt(decodeString(""), 300000);
  }

  static String getHostName()
  {
    return lookupString(decodeString(""));
  }

  static int getMaxThreads()
  {
    return lookupInt(decodeString(""), 20);
  }

  static boolean isLogMemory()
  {
    return hasSetting(decodeString(""));
  }

  static boolean isTimestampLogFile()
  {
    return hasSetting(decodeString(""));
  }

  static boolean nativeInitFirstFlag()
  {
    return hasSetting(decodeString(""));
  }

  static boolean nativeInitSecondFlag()
  {
    return hasSetting(decodeString(""));
  }

  static boolean nativeInitThirdFlag()
  {
    return hasSetting(decodeString(""));
  }

  static boolean isThreadContextDispatchEnabled()
  {
    return hasSetting(decodeString(""));
  }

  // -1 means: pick a random default in the range 1025..4024
  static int getPort(int defaultPort)
  {
    if (defaultPort == -1) {
      // The random port is drawn on every call, before the lookup, and used only when the key is
      // unset or unparsable. For example, Math.random() of 0.5 gives 1025 + 1500 = 2525.
      int port = 1025 + (int)(Math.random() * 3000.0D);
      return lookupInt(decodeString(""), port);
    }
    return lookupInt(decodeString(""), defaultPort);
  }

  static boolean prefetchEnumerations()
  {
    return hasSetting(decodeString(""));
  }

  static String getNtlmDomain()
  {
    return lookupString(decodeString(""));
  }

  static int getIntSetting5()
  {
    return lookupInt(decodeString(""), 0);
  }

  static boolean useAlternateActivation()
  {
    return hasSetting(decodeString(""));
  }

  static boolean isSetting13() {
    return hasSetting(decodeString(""));
  }

  static boolean isSetting14()
  {
    return hasSetting(decodeString(""));
  }

  static String getStringSetting3()
  {
    return lookupString(decodeString(""));
  }

  static int getIntSetting6() {
    return lookupInt(decodeString(""), 0);
  }

  static boolean isSetting15()
  {
    return hasSetting(decodeString(""));
  }

  static boolean isSetting16()
  {
    return hasSetting(decodeString(""));
  }

  static boolean isSetting17()
  {
    return hasSetting(decodeString(""));
  }

  static boolean isSetting18()
  {
    return hasSetting(decodeString(""));
  }

  static boolean isSetting19()
  {
    return hasSetting(decodeString(""));
  }

  static int getIntPairFirst(String key)
  {
    // The key is a fixed prefix plus the caller's key. Unlike lookupInt, the parse here is
    // unguarded, so a malformed value throws NumberFormatException to the caller; an unset key
    // gives 100.
    String cval = lookupString(decodeString("") + key);
    if (cval != null)
    {
      String first = cval.substring(0, cval.indexOf(""));
      return Integer.parseInt(first);
    }
    return 100;
  }

  static int getIntPairSecond(String key) {
    String cval = lookupString(decodeString("") + key);
    if (cval != null)
    {
      // Takes the text after the separator, where +1 skips one character, and parses it. It has
      // the same unguarded parse and default of 100 as getIntPairFirst.
      String second = cval.substring(cval.indexOf("") + 1);
      return Integer.parseInt(second);
    }
    return 100;
  }

  static String getStringSetting4()
  {
    String ret = lookupString(decodeString(""));
    // Falls back to a second key only when the first is unset; the second may also be unset,
    // giving null.
    return ret != null ? ret : lookupString(decodeString(""));
  }

  static int getSoTimeout()
  {
    return lookupInt(decodeString(""), 0);
  }

  static boolean isSetting20()
  {
    return hasSetting(decodeString(""));
  }

  static long getLogRotationCount()
  {
    // Uses lookupLong, so values beyond int range parse here, unlike the long accessors built on
    // lookupInt.
    return lookupLong(decodeString(""), 0L);
  }

  static boolean isSetting21() {
    return hasSetting(decodeString(""));
  }

  static boolean isSetting22() {
    return hasSetting(decodeString(""));
  }

  static boolean isSetting23() {
    return hasSetting(decodeString(""));
  }

  static boolean isSetting24() {
    return hasSetting(decodeString(""));
  }

  private static String lookupString(String key)
  {
    // no source, or an empty key, reads as unset
    return properties == null || key.length() == 0 ? null : properties.getStringProperty(key);
  }

  private static int lookupInt(String key, int defaultVal) {
    try {
      String cval = lookupString(key);
      // Throwable is caught, so a NumberFormatException from a malformed value returns defaultVal,
      // just as an unset key does.
      return cval != null ? Integer.parseInt(cval) : defaultVal;
    } catch (Throwable e) {
    }
    return defaultVal;
  }

  private static long lookupLong(String key, long defaultVal) {
    try {
      String cval = lookupString(key);
      return cval != null ? Long.parseLong(cval) : defaultVal;
    } catch (Throwable e) {
    }
    return defaultVal;
  }

  private static boolean hasSetting(String key) {
    // Presence alone decides the result: a stored value of false still reads as true.
    return lookupString(key) != null;
  }

  static Class loadClass(String name)
  {
    if (name.length() == 0) return null; // an empty name means no such class
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnf) {
      throw new NoClassDefFoundError(cnf.getMessage());
    }
  }

  // XOR-decodes an obfuscated string with a repeating 5-value mask
  private static String decodeString(String s) {
    // Each character is XORed with a mask picked by its index modulo 5, so index 7 uses the third
    // mask, 90. XORing twice with the same mask restores the character.
    char[] data = s.toCharArray();
    for (int i = 0; i < data.length; i++) {
      int bytemask;
      switch (i % 5) {
      case 0:
        bytemask = 118;
        break;
      case 1:
        bytemask = 66;
        break;
      case 2:
        bytemask = 90;
        break;
      case 3:
        bytemask = 125;
        break;
      default:
        bytemask = 33;
      }

      data[i] = (char)(data[i] ^ bytemask);
    }
    return new String(data);
  }
}
