/*
 * Implements License by forwarding check to a method looked up by name on a bound object. bind
 * must be called first to set both the target and the method name; check then calls that method
 * with the status and message buffers and returns true. Every failure becomes a LicenseException:
 * one raised by the target keeps its message, and anything else gets a fixed message.
 */
package com.dorrotor.license;

import com.lantelio.spi.License;

import java.lang.reflect.InvocationTargetException;

public class ReflectiveLicense
  implements License
{
  protected Object target = null;
  protected Object methodName = null;
  /**
   * Filled lazily by check on first use; later calls reuse it instead of calling Class.forName
   * again.
   */
  static Class cachedStringClass;
  
  protected void bind(Object target, Object methodName)
  {
    this.target = target;
    this.methodName = methodName;
  }
  
  /**
   * A false enabled flag throws before any reflection; a null target reaches the catch and becomes
   * a LicenseException.
   */
  public boolean check(boolean enabled, StringBuffer status, StringBuffer message)
  {
    if (!enabled) {
      throw new LicenseException(decode(""));
    }
    try
    {
      Class targetClass = target.getClass();
      
      // Both parameter slots use the same class, loaded once and cached; getMethod needs these to
      // match the declared parameter types exactly.
      Class[] parameterTypes = { cachedStringClass != null ? cachedStringClass : (cachedStringClass = loadClass(decode(""))), cachedStringClass != null ? cachedStringClass : (cachedStringClass = loadClass(decode(""))) };
      
      Object[] arguments = { status, message };
      
      targetClass.getMethod((String)methodName, parameterTypes).invoke(target, arguments);
      return true;
    }
    catch (Throwable e)
    {
      JintegraHelpers.logError(e);
      if ((e instanceof LicenseException)) {
        throw new LicenseException(e.getMessage());
      }
      // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so the
      // cause is unwrapped here to keep a LicenseException's message.
      if ((e instanceof InvocationTargetException))
      {
        InvocationTargetException invocationException = (InvocationTargetException)e;
        JintegraHelpers.logError(invocationException.getTargetException());
        if ((invocationException.getTargetException() instanceof LicenseException)) {
          throw new LicenseException(invocationException.getTargetException().getMessage());
        }
      }
      throw new LicenseException(decode(""));
    }
  }
  
  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the call
   * can sit inline in the array expression in check.
   */
  static Class loadClass(String className)
  {
    try
    {
      Class clazz = Class.forName(className);
      return clazz;
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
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
          n = 122;
          break;
        case 1:
          n = 93;
          break;
        case 2:
          n = 1;
          break;
        case 3:
          n = 85;
          break;
        default:
          n = 118;
          break;
      }
      chars[i] ^= (char)n;
    }
    return new String(chars);
  }
}
