/*
 * Base for license checks that subclasses implement in doCheck, with helpers for them.
 * captureStackTrace records the current call stack as lines so containsLine can test whether a
 * given text appears in it. isExpired and daysSince compare an epoch-millisecond timestamp string
 * with the current time. stackLines is shared state, so captureStackTrace must run before
 * containsLine, and each capture replaces the previous one.
 */
package com.dorrotor.license;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

abstract class LicenseChecker
{
  /**
   * One string per line of the last captured stack trace, emptied at the start of every capture.
   */
  protected Vector stackLines = new Vector();
  protected String lineSeparator = "";
  
  protected void captureStackTrace()
  {
    // Clearing first keeps lines from an earlier capture out of later containsLine tests.
    stackLines.removeAllElements();
    Throwable exception = new Exception();
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    PrintWriter printWriter = new PrintWriter(byteArrayOutputStream);
    exception.fillInStackTrace();
    exception.printStackTrace(printWriter);
    // The PrintWriter buffers its output, so without the flush the byte stream could still be
    // empty when converted.
    printWriter.flush();
    splitLines(byteArrayOutputStream.toString());
  }
  
  private void splitLines(String text)
  {
    StringTokenizer tokenizer = new StringTokenizer(text, lineSeparator);
    // the alternate flow reads the first token without checking for it
    boolean skipCheck = LicenseException.alternateFlow;
    while (skipCheck || tokenizer.hasMoreTokens())
    {
      skipCheck = false;
      String line = tokenizer.nextToken();
      stackLines.addElement(line);
    }
  }
  
  public abstract boolean doCheck(StringBuffer status, StringBuffer message);
  
  protected LicenseChecker()
  {
    try
    {
      System.getProperty(decode(""));
    }
    catch (Exception exception)
    {
      lineSeparator = "\n";
    }
  }
  
  /**
   * Returns true on an exact match with a captured line, and otherwise searches inside each line
   * for the text as a substring; returns false when nothing has been captured.
   */
  protected boolean containsLine(String line)
  {
    boolean alternate = LicenseException.alternateFlow;
    int i = 0;
    boolean checkBounds = !alternate;
    while (!checkBounds || i < stackLines.size())
    {
      String str = (String)stackLines.elementAt(i);
      int start = str.equals(line) ? 1 : 0;
      if (!alternate)
      {
        if (start != 0) {
          return true;
        }
        start = line.length();
      }
      if (start <= str.length())
      {
        // look for the line anywhere inside the stack trace entry
        boolean checkOffset = !alternate;
        for (int j = 0; !checkOffset || j < str.length() - line.length() - 1; j++)
        {
          boolean match = str.substring(j, j + line.length()).equals(line);
          if (match || alternate) {
            return match;
          }
          checkOffset = true;
        }
      }
      i++;
      checkBounds = true;
    }
    return false;
  }
  
  /**
   * Compares elapsed whole seconds with days converted to seconds, so days 30 means 2,592,000
   * seconds; an unparseable timestamp is logged and treated as expired.
   */
  protected boolean isExpired(String timestamp, int days)
  {
    try
    {
      Date date = new Date(Long.parseLong(timestamp));
      return (new Date().getTime() - date.getTime()) / 1000L > days * 24 * 60 * 60;
    }
    catch (Exception exception)
    {
      JintegraHelpers.logError(exception);
      return true;
    }
  }
  
  /**
   * Integer division truncates, so a timestamp 47 hours ago gives 1 and a future one gives a
   * negative count; a non-numeric timestamp is logged and counts as 0 days.
   */
  protected int daysSince(String timestamp)
  {
    try
    {
      Date date = new Date(Long.parseLong(timestamp));
      return (int)((new Date().getTime() - date.getTime()) / 1000L / 60L / 60L / 24L);
    }
    catch (NumberFormatException exception)
    {
      JintegraHelpers.logError(exception);
      return 0;
    }
  }
  
  // reverses the XOR masking of string literals
  private static String decode(String text)
  {
    // Same scheme as the other decode routines, with its own five keys cycling by index mod 5.
    char[] chars = text.toCharArray();
    for (int length = chars.length, i = 0; i < length; i++)
    {
      int n;
      switch (i % 5)
      {
        case 0:
          n = 22;
          break;
        case 1:
          n = 108;
          break;
        case 2:
          n = 27;
          break;
        case 3:
          n = 115;
          break;
        default:
          n = 109;
          break;
      }
      chars[i] ^= (char)n;
    }
    return new String(chars);
  }
}
