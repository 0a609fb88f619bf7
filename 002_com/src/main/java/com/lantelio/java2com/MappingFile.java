package com.lantelio.java2com;

import java.util.Enumeration;
import java.util.Hashtable;

class MappingFile {
    XmlElement formatElement;
    XmlElement encodingElement;
    XmlElement titleElement;
    XmlElement classesElement;
    XmlElement namesElement;
    XmlElement extraElement;
    Hashtable  nameMap   = new Hashtable();
    Hashtable  memberMap = new Hashtable();

    MappingFile( XmlElement de ) {
        formatElement   = (XmlElement)de.children.elementAt( 0 );
        encodingElement = (XmlElement)de.children.elementAt( 1 );
        titleElement    = (XmlElement)de.children.elementAt( 2 );
        classesElement  = (XmlElement)de.children.elementAt( 3 );
        namesElement    = (XmlElement)de.children.elementAt( 4 );
        try {
            extraElement = (XmlElement)de.children.elementAt( 5 );
        } catch( Exception exception ) {
            extraElement = null;
        }
        Enumeration e = classesElement.children.elements();
        while( e.hasMoreElements() ) {
            XmlElement classElement = (XmlElement)e.nextElement();
            Object key   = classElement.attributes.get( decodeString("") );
            Object value = classElement.attributes.get( decodeString("") );
            if( key != null && value != null ) // an entry whose attributes cannot be read is none
                nameMap.put( key, value );
        }
        e = namesElement.children.elements();
        while( e.hasMoreElements() ) {
            XmlElement nameElement = (XmlElement)e.nextElement();
            String key    = nameElement.attributes.get( decodeString("") ) + "";
            String first  = nameElement.attributes.get( decodeString("") ) + "";
            String second = nameElement.attributes.get( decodeString("") ) + "";
            String third  = nameElement.attributes.get( decodeString("") ) + "";
            String values[] = {
                first, second, third};
            memberMap.put( key, values );
        }
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decodeString(String in) {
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
