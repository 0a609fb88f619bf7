/*
 * Enumerates the keys or the values of a chained hash table, scanning buckets from the last index
 * down and walking each chain through next. Both methods share index and nextEntry, so an entry
 * found by hasMoreElements is the one nextElement returns.
 */
package com.lantelio.jintegra;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class HashtableEnumerator implements Enumeration {
    boolean returnKeys;
    int index;
    HashtableEntry[] table;
    HashtableEntry nextEntry;

    HashtableEnumerator(HashtableEntry[] table, boolean returnKeys) {
       this.table = table;
       this.returnKeys = returnKeys;
       // Starts past the end so the first pre-decrement visits the last bucket.
       this.index = table.length;
    }

    public boolean hasMoreElements() {
       if (nextEntry != null) {
          return true;
       }
       while (index-- > 0)
          if ((nextEntry = table[index]) != null)
             return true;
       return false;
    }

    public Object nextElement() {
       if (nextEntry == null)
          while ((index-- > 0) && ((nextEntry = table[index]) == null));
       if (nextEntry != null) {
          HashtableEntry e = nextEntry;
          // Stays in the current chain before the scan moves to a lower bucket.
          nextEntry = e.next;
          return returnKeys ? e.key : e.value;
       }
       throw new NoSuchElementException(xorString(""));
    }
    
    private static String xorString(String s) {
        char[] chars = s.toCharArray();
        char[] mask = {'l', 'i', 'F', 'a', 'B'};
        for (int idx = 0; idx < chars.length; idx++) {
        	chars[idx] ^= mask [idx % 5];
        }
        return new String(chars);
    }    
}
