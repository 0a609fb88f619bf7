/*
 * Parses one XML element, with its attributes, text and nested elements, from a PushbackReader by
 * recursive descent. The constructor reads the open tag, recurses for each child element and
 * finishes with the matching close tag. All reading goes through doAdvance, which leaves the
 * current character in c and turns an entity into a literal '<' flagged by entity. The helpers
 * peek by reading a character and unreading it. The reader must allow at least two characters of
 * pushback, and end of input at any point raises EOFException.
 */
package com.lantelio.java2com;

import java.io.EOFException;
import java.io.IOException;
import java.io.PushbackReader;
import java.util.Hashtable;
import java.util.Vector;

class XmlElement {
    String tagName = "";
    /**
     * Collects every non-markup character of this element across all its children, including
     * whitespace between child elements.
     */
    String text    = "";
    char   c;
    boolean entity; // c was read as an entity, so it is text and no markup
    Hashtable attributes = new Hashtable();
    Vector children       = new Vector();
    PushbackReader r;

    void doAdvance() throws IOException {
        int n = r.read();
        if( n == -1 )
            throw new EOFException();
        c = (char)n;
        entity = c == '&';
        if( entity )
            readEntity();
    }

    // Only one entity name is recognised; it stands for '<'.
    void readEntity() throws IOException {

        String entityName = "";
        // Characters up to the first ';' form the name; end of input before it raises
        // EOFException.
        int n = r.read();
        if( n == -1 )
            throw new EOFException();
        c = (char)n;
        while( c != ';' ) {
            entityName += c;
            n = r.read();
            if( n == -1 )
                throw new EOFException();
            c = (char)n;
        }
        if( !entityName.equals( decodeString("") ) )
            throw new RuntimeException( Messages.translate( Messages.UNKNOWN_TH, entityName ) );
        c = '<';
    }

    /**
     * On entry the reader stands before this element's '<', and on return everything through its
     * closing '>' is consumed, so a parent can go on with its own content.
     */
    XmlElement( PushbackReader r ) throws IOException {
        this.r = r;
        skipProlog();
        readAttributes();
        doAdvance();
        // A '/' after the attributes marks an empty element such as <a x="1"/>, which has no text,
        // children or close tag.
        if( c == '/' ) {
            expect( '>' );
            return;
        }
        r.unread( c );
        expect( '>' );
        while( true ) {
            doAdvance();
            // A '<' produced by an entity fails the entity test and is kept as text.
            if( c == '<' && !entity ) {
                skipWhitespace();
                doAdvance();
                if( c == '/' )
                    break;
                // Pushing back the peeked character and then '<' restores the child's start for
                // the nested skipProlog; this is where two characters of pushback are needed.
                r.unread( c );
                r.unread( '<' );
                children.addElement( new XmlElement( r ) );
            } else
                text += c;
        }
        // The '/' is already consumed, so the close tag must start with its name directly, though
        // whitespace is allowed before '>'.
        readCloseTag();
    }

    // Reads the opening '<' and the tag name; processing instructions are skipped.
    private void skipProlog() throws IOException {
        expect( '<' );
        doAdvance();
        // Each leading <?...> block is skipped to its '>' and the search starts again, so several
        // may come first; anything else after '<' must be a name.
        if( c == '?' ) {
            while( c != '>' )
                doAdvance();
            skipProlog();
            return;
        }
        r.unread( c );
        tagName = readName();
        skipWhitespace();
    }

    private void readAttributes() throws IOException {
        skipWhitespace();
        doAdvance();
        String name;
        while( c != '/' && c != '>' ) {
            r.unread( c );
            name = readName();
            String value = "";
            expect( '=' );
            expect( '"' );
            doAdvance();
            // Values must be in double quotes and run to the next quote; a repeated attribute name
            // keeps the last value.
            while( c != '"' ) {
                value += c;
                doAdvance();
            }
            attributes.put( name, value );
            skipWhitespace();
            doAdvance();
        }
        r.unread( c );
    }

    void readCloseTag() throws IOException {
        String name = readName();
        if( !name.equals( tagName ) )
            throw new RuntimeException( Messages.translate( Messages.CLOSE_TAG_NAME_NOT_MATCHED, name, tagName ) );
        expect( '>' );
    }

    String readName() throws IOException {
        String name = "";
        doAdvance();
        // Names hold only letters, digits and '_', so a hyphen, colon or period ends one; the
        // character that ends it is unread for the next step.
        while( Character.isLetterOrDigit( c ) || c == '_' ) {
            name += c;
            doAdvance();
        }
        if( c == -1 )
            throw new EOFException();
        r.unread( c );
        if( name.length() == 0 )
            throw new RuntimeException( Messages.NAME_EXPECTED );
        return name;
    }

    void skipWhitespace() throws IOException {
        doAdvance();
        while( c != -1 && Character.isWhitespace( c ) )
            doAdvance();
        r.unread( c );
    }

    /**
     * Whitespace before the expected character is skipped; any other character is consumed and
     * causes a RuntimeException.
     */
    void expect( char expected ) throws IOException {
        skipWhitespace();
        doAdvance();
        if( c != expected )
            throw new RuntimeException( Messages.translate( Messages.CHAR_EXPECTED, new Character( expected ) ) );
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decodeString(String in) {
        char[] array = in.toCharArray();
        int stringLength = array.length;
        for (int i = 0; i < stringLength; i++) {
            int code = 0;
            char codePoint = array[i];
            switch(i % 5) {
            case      0: code = 0x48; break;
            case      1: code = 0x68; break;
            case      2: code = 0x5D; break;
            case      3: code = 0x53; break;
            default: code = 0x5F;
            }
            array[i] = (char)(codePoint ^ code);
        }
        return new String(array);
    }
}
