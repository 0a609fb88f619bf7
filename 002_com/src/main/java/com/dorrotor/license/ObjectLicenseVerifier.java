/*
 * Licensable base whose serializeAndVerify serializes a target object, reads licence data, and,
 * when a setting is found, runs a JintegraLastCheck$IntChk for it on a daemon thread. Every
 * exception in that sequence is logged and swallowed, so the method never throws an Exception to
 * its caller.
 */
package com.dorrotor.license;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

public class ObjectLicenseVerifier
  implements Licensable
{
  protected ObjectLicenseVerifier()
  {
  }
  
  protected void serializeAndVerify(Object target)
  {
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // writeObject throws NotSerializableException for a target that is not serializable, and
      // that exception ends up in the catch below.
      new ObjectOutputStream(bos).writeObject(target);
      byte[] serialized = bos.toByteArray();

      JintegraHelpers.digest(com.dorrotor.license.Acme.Crypto.a.c(serialized));
      LicenseEntry le = null;
      le = (LicenseEntry)Container.getValue(decode(""));
      JintegraHelpers.loadPayload(this);
      String setting = JintegraHelpers.lookupValue(decode(""));
      if ((setting != null) && (!setting.equals("")))
      {
        JintegraLastCheck$IntChk check = new JintegraLastCheck$IntChk(this);
        check.licenseId = setting;
        // run the check in the background, or inline if no thread can be started
        try {
          Thread thread = new Thread(check);
          // Daemon status keeps the check thread from holding the JVM open at exit.
          thread.setDaemon(true);
          thread.start();
        }
        catch (Throwable throwable) {
          // If the thread cannot be created or started, the check runs on the calling thread
          // instead.
          check.run();
        }
      }
    }
    catch (Exception e) {
      JintegraHelpers.logError(e);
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
          n = 75;
          break;
        case 1:
          n = 55;
          break;
        case 2:
          n = 44;
          break;
        case 3:
          n = 78;
          break;
        default:
          n = 119;
          break;
      }
      chars[i] ^= (char)n;
    }
    return new String(chars);
  }
}
