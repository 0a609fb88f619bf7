/*
 * Wraps a parsed XmlElement tree whose root children are read by position: five are required and a
 * sixth, kept as classpathElement, is optional. The constructor then fills two lookup tables from
 * the fourth and fifth children. nameMap pairs two attribute values of each entry, and guidMap
 * maps a string key to a three-string array holding the clsid, iid and eventIid values in that
 * order.
 */
package com.lantelio.java2com;

import java.util.Enumeration;
import java.util.Hashtable;

class MappingFile {
    XmlElement classListElement;
    XmlElement libraryElement;
    XmlElement saveOnExitElement;
    XmlElement nameMapElement;
    XmlElement guidsElement;
    XmlElement classpathElement;
    Hashtable  nameMap = new Hashtable();
    Hashtable  guidMap = new Hashtable();

    /**
     * root must have at least five children, or Vector.elementAt throws
     * ArrayIndexOutOfBoundsException; because children are taken by position, a tree with its
     * children reordered is misread without any error.
     */
    MappingFile( XmlElement root ) {
        classListElement  = (XmlElement)root.children.elementAt( 0 );
        libraryElement    = (XmlElement)root.children.elementAt( 1 );
        saveOnExitElement = (XmlElement)root.children.elementAt( 2 );
        nameMapElement    = (XmlElement)root.children.elementAt( 3 );
        guidsElement      = (XmlElement)root.children.elementAt( 4 );
        // The broad catch means any failure reading the sixth child, not only its absence, leaves
        // classpathElement null.
        try {
            classpathElement = (XmlElement)root.children.elementAt( 5 );
        } catch( Exception exception ) {
            classpathElement = null;
        }
        Enumeration e = nameMapElement.children.elements();
        while( e.hasMoreElements() ) {
            XmlElement mappingElement = (XmlElement)e.nextElement();
            Object key   = mappingElement.attributes.get( decodeString("") );
            Object value = mappingElement.attributes.get( decodeString("") );
            if( key != null && value != null ) // an entry whose attributes cannot be read is none
                nameMap.put( key, value );
        }
        e = guidsElement.children.elements();
        while( e.hasMoreElements() ) {
            XmlElement guidElement = (XmlElement)e.nextElement();
            // Appending "" turns a missing attribute into the four-character string null rather
            // than a Java null, so every guid entry is stored, even an incomplete one.
            String key      = guidElement.attributes.get( decodeString("") ) + "";
            String clsid    = guidElement.attributes.get( decodeString("") ) + "";
            String iid      = guidElement.attributes.get( decodeString("") ) + "";
            String eventIid = guidElement.attributes.get( decodeString("") ) + "";
            String guids[] = {
                clsid, iid, eventIid};
            // Hashtable.put replaces an earlier entry with the same key, so the last duplicate
            // wins; the same holds for nameMap.
            guidMap.put( key, guids );
        }
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decodeString(String in) {
        // Each char is XORed with the mask picked by its index modulo 5, so the length is kept and
        // decoding the result again gives back the input.
        char[] array = in.toCharArray();
        int stringLength = array.length;
        for (int i = 0; i < stringLength; i++) {
            int code = 0;
            char codePoint = array[i];
            switch(i % 5) {
            case      0: code = 0x4E; break;
            case      1: code = 0x42; break;
            case      2: code = 0x70; break;
            case      3: code = 0x74; break;
            default: code = 0x13;
            }
            array[i] = (char)(codePoint ^ code);
        }
        return new String(array);
    }
}
