/*
 * Hands out License objects per package of the requesting class, through a shared cache.
 * getLicense wraps lookupLicense so that any failure reaches the caller as a LicenseException,
 * keeping the message of one already thrown. lookupLicense builds a license only for the two
 * package names it accepts, using a LicenseManager that loads the licence and creates the holder,
 * and caches the result under that package.
 */
package com.dorrotor.license;

import com.lantelio.spi.License;

import java.util.Hashtable;

public class LicenseFactory
{
  /**
   * Keyed by package name; lookups and inserts are guarded by synchronizing on the table itself.
   */
  protected static Hashtable licenseCache = new Hashtable();
  protected static final String KEY_PREFIX = "";
  protected static final String KEY_SUFFIX = "";
  
  public static License getLicense(Class licensedClass)
  {
    try
    {
      return lookupLicense(licensedClass);
    }
    catch (Throwable e)
    {
      JintegraHelpers.logError(e);
      if ((e instanceof LicenseException)) {
        throw new LicenseException(e.getMessage());
      }
      throw new LicenseException(decode(""));
    }
  }
  
  private static License lookupLicense(Class licensedClass)
  {
    ReflectiveLicense license = null;
    synchronized (licenseCache)
    {
      String className = licensedClass.getName();
      String packageName = className.substring(0, className.lastIndexOf(""));
      license = (ReflectiveLicense)licenseCache.get(packageName);
      // For a package matching neither accepted name, nothing is cached and null is returned, so
      // each later call repeats the comparison.
      if (null == license) {
        try
        {
          if ((packageName.equals(decode(""))) || (packageName.equals(decode(""))))
          {
            LicenseManager manager = LicenseManagerFactory.create(decode(""));
            // loadLicense must succeed before createLicenseHolder is called; a failure in either
            // leaves the cache unchanged.
            manager.loadLicense();
            license = manager.createLicenseHolder();
            licenseCache.put(packageName, license);
          }
        }
        catch (Throwable e)
        {
          JintegraHelpers.logError(e);
          if ((e instanceof LicenseException)) {
            throw new LicenseException(e.getMessage());
          }
          throw new LicenseException(decode(""));
        }
      }
      return license;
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
          n = 43;
          break;
        case 1:
          n = 49;
          break;
        case 2:
          n = 57;
          break;
        case 3:
          n = 103;
          break;
        default:
          n = 20;
          break;
      }
      chars[i] ^= (char)n;
    }
    return new String(chars);
  }
}
