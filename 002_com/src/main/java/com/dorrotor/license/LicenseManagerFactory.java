/*
 * Maps a manager name to a LicenseManager. One accepted name yields a new JintegraLicenseManager
 * and any other yields null. An exception raised while comparing, such as from a null name, is
 * rethrown as LicenseException.
 */
package com.dorrotor.license;

public class LicenseManagerFactory
{
  private LicenseManagerFactory()
  {
  }
  
  public static LicenseManager create(String name)
  {
    try
    {
      if (name.equals(decode("")))
      {
        LicenseManager manager = new JintegraLicenseManager();
        return manager;
      }
      // Callers get null here rather than an exception, so they must check the result before use.
      return null;
    }
    catch (Exception exception)
    {
      throw new LicenseException(exception.getMessage());
    }
  }
  
  // reverses the XOR masking of string literals
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int length = chars.length, i = 0; i < length; i++)
    {
      int n;
      switch (i % 5)
      {
        case 0:
          n = 91;
          break;
        case 1:
          n = 118;
          break;
        case 2:
          n = 47;
          break;
        case 3:
          n = 23;
          break;
        default:
          n = 37;
          break;
      }
      chars[i] ^= (char)n;
    }
    return new String(chars);
  }
}
