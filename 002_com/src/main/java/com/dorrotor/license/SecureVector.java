/*
 * Wraps a Vector and makes each accessor take the caller's object as its first argument. checkType
 * rejects that object with a RuntimeException unless it is Licensable, before the vector is
 * touched. The constructors only choose the vector's initial capacity and growth step.
 */
package com.dorrotor.license;

import java.util.Enumeration;
import java.util.Vector;

class SecureVector
{
  private Vector vector = null;
  
  protected SecureVector(int initialCapacity, int capacityIncrement)
  {
    vector = new Vector(initialCapacity, capacityIncrement);
  }
  
  protected SecureVector(int initialCapacity)
  {
    vector = new Vector(initialCapacity);
  }
  
  protected SecureVector()
  {
    vector = new Vector();
  }
  
  /**
   * The owner is only checked for its type and is not stored; the element may be any object,
   * including null.
   */
  protected void addElement(Object owner, Object element)
  {
    checkType(owner);
    vector.addElement(element);
  }
  
  protected Object elementAt(Object owner, int index)
  {
    checkType(owner);
    return vector.elementAt(index);
  }
  
  protected Enumeration elements(Object owner)
  {
    checkType(owner);
    // The returned Enumeration reads the live vector, so later additions can show up in it.
    return vector.elements();
  }
  
  protected boolean isEmpty(Object owner)
  {
    checkType(owner);
    return vector.isEmpty();
  }
  
  protected int size(Object owner)
  {
    checkType(owner);
    return vector.size();
  }
  
  // only licensable callers may access the contents
  private void checkType(Object owner)
  {
    // A null owner also fails this test, since instanceof is false for null.
    if (!(owner instanceof Licensable)) {
      throw new RuntimeException(decode(""));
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
          n = 74;
          break;
        case 1:
          n = 9;
          break;
        case 2:
          n = 99;
          break;
        case 3:
          n = 1;
          break;
        default:
          n = 29;
          break;
      }
      chars[i] ^= (char)n;
    }
    return new String(chars);
  }
}
