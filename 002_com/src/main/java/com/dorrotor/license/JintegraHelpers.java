/*
 * Static helpers that find a license file and related resources, check conditions, and load a
 * serialized payload. The static initializer reads a debug flag, the path delimiter and the file
 * separator from system properties. findFileInPath, locateFileDirectory and resolveFilePath split
 * a path list on that delimiter, trim each entry with stripSuffix, and test each candidate by
 * opening it. loadClass turns a missing class into NoClassDefFoundError, which loadPayload maps to
 * LicenseException. Every literal passes through decodeString before use.
 */
package com.dorrotor.license;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

class JintegraHelpers
{
    protected final static String propertyName = "";
    protected final static String fileName = "";
    protected final static String extensionName = "";
    
    protected static String pathDelimiter = "";
    protected static String fileSeparator = "";
    
    /**
     * Serialized bytes read by loadPayload. They must be set before loadPayload runs with
     * payloadLoaded still true, because a null array makes ByteArrayInputStream throw, and
     * loadPayload swallows that failure.
     */
    protected static byte[] payload = null;
    
    /**
     * True means the payload has not been stored yet. loadPayload clears it only after
     * Container.put succeeds, so a failed attempt is retried on the next call.
     */
    private static boolean payloadLoaded = true;
    private static boolean debugEnabled = false;
    
    private final static String lookupKey = "";
    /**
     * Hashtable is synchronized, so concurrent registerValue and lookupValue calls do not corrupt
     * it.
     */
    private static Hashtable registry = new Hashtable();
    
    static protected void doCheck( boolean test ) 
    {
        if ( test == false )
            throw new RuntimeException( decodeString( "" ) );
    }
    
    static protected void doCheck( boolean test, String message ) 
    {
        if ( test == false )
            throw new RuntimeException( decodeString( "" ) + message );
    }
    
    /**
     * Every call stores under the same decoded key, so each call replaces the previous value.
     * lookupValue returns that value only when given the same key.
     */
    static protected void registerValue( String value ) 
    {
        registry.put( decodeString( "" ), value );
    }
    
    static protected String lookupValue( String key ) 
    {
        return ( String )registry.get( key );
    }
    
    static {
        // Any Throwable here, such as a SecurityException from a restricted property read, is
        // swallowed. Fields not yet assigned at that point keep their initial values.
        try { 
            String debug = System.getProperty( decodeString( "" ) ); 
            if ( debug != null && debug.equals( decodeString( "" ) ) )
                debugEnabled = true;  
            pathDelimiter = System.getProperty( decodeString( "" ) );
            fileSeparator = System.getProperty( decodeString( "" ) );
        } catch( Throwable z ) { }
    }
    
    /**
     * Returns the first readable license file found along the path list held in a system property.
     * Returns null when the property is unset or empty, when no entry holds the file, or when the
     * search throws.
     */
    static protected String findLicensePath()
    {
        try {
            String licenseFile = System.getProperty( decodeString( "" ) );
            if ( null != licenseFile && !"".equals( licenseFile ) )
                return findFileInPath( licenseFile );                
        } catch( Exception error ) { }

        return null;
    }
    
    /**
     * The class is loaded once and cached in resourceClass. A name that decodes to empty makes
     * loadClass return null, so this returns null. An unknown name makes loadClass throw
     * NoClassDefFoundError, which is not caught here.
     */
    static protected String getResourceUrl() {
        if ( null == resourceClass )
            resourceClass = loadClass( decodeString( "" ) );
        if ( null == resourceClass )
            return null;
        return resourceClass.getResource( 
            decodeString( "" ) ).toString();
    }
    
    static Class resourceClass;
    
    static protected InputStream openResourceStream()
    {
        // The catch of Exception turns a missing resource or an I/O error into null; for a missing
        // resource, getResource returns null and openStream then throws NullPointerException. The
        // NoClassDefFoundError from loadClass is an Error, so it propagates.
        try {
            if ( null == resourceClass ) 
                resourceClass = loadClass( decodeString( "" ) );
            return resourceClass.getResource( 
                decodeString( "" ) ).openStream();
        } catch( Exception error ) {
            return null;
        }
    }
    
    static protected String findFileInPath( String filePath )
    {
        // Each entry is trimmed by stripSuffix and joined with the separator and a fixed file
        // name. Opening a FileInputStream checks that the file exists and can be read, and the
        // stream is closed at once. The first entry that opens wins; entries that fail are
        // skipped.
        StringTokenizer st = new StringTokenizer( filePath, pathDelimiter );
        for ( ; st.hasMoreTokens(); )
        {
            String licenseFile = st.nextToken();
            licenseFile = stripSuffix( licenseFile );
            licenseFile = licenseFile + fileSeparator + decodeString( "" );    
        
            try {
                FileInputStream fis = new FileInputStream( licenseFile );
                fis.close();
                return new String( "" + licenseFile );
            } catch( Exception error ) { }
        }
        
        return null;
    }
    
    /**
     * Unlike resolveFilePath, this returns the directory that holds filePath, not the full path.
     * The first directory is tested with File.exists; the path-list entries are tested by opening
     * the file.
     */
    static protected String locateFileDirectory( String filePath )
    {
        String searchDir = System.getProperty( decodeString( "" ) );
        File descriptor = new File( searchDir + fileSeparator + filePath );
        if ( descriptor.exists() )
            return searchDir;
        
        searchDir = System.getProperty( decodeString( "" ) );
        StringTokenizer st = new StringTokenizer( searchDir, pathDelimiter );
        for ( ; st.hasMoreTokens(); )
        {
            String path = st.nextToken();
            path = stripSuffix( path );
            String tested = path + fileSeparator + filePath;
                        
            try {               
                FileInputStream fis = new FileInputStream( tested );
                fis.close();                
                return path;
            } catch( Exception error ) { }
        }
        
        return null;
    }
    
    /**
     * First tries filePath under the directory named by one property, or filePath itself relative
     * to the working directory when that property is unset. Then it tries each entry of a second
     * property's path list. Through getProperty and the empty-string fallback, an unset property
     * simply skips its step.
     */
    static protected String resolveFilePath( String filePath )
    {
        String licenseFile = getProperty( decodeString( "" ) );
        licenseFile = licenseFile == null ? filePath : licenseFile + fileSeparator + filePath;

        File descriptor = new File( licenseFile );
        if ( descriptor.exists() )
            return licenseFile;
        
        String path = getProperty( decodeString( "" ) );
        StringTokenizer st = new StringTokenizer( path != null ? path : "", pathDelimiter );
        for ( ; st.hasMoreTokens(); )
        {
            path = st.nextToken();
            path = stripSuffix( path );
            path += fileSeparator + filePath;         
        
            try {
                FileInputStream fis = new FileInputStream( path );
                fis.close();                
                return path;
            } catch( Exception error ) { }
        }
        
        return null;
    }
    
    static protected String digest( String input )
    {
        com.dorrotor.license.Acme.Crypto.g digest = new com.dorrotor.license.Acme.Crypto.h();
        digest.d( input );
        return digest.toString();
    }

    static protected String digest( byte[] input )
    {
        // ISO-8859-1 maps each byte 0–255 to the char of the same value, so no byte is lost or
        // replaced; for example, byte 0xE9 becomes U+00E9.
        return digest( new String( input, java.nio.charset.StandardCharsets.ISO_8859_1 ) );
    }
    
    static protected void loadPayload( Object source )
    {
        if ( source instanceof Licensable == false )
            throw new LicenseException( decodeString( "" ) );
            
        try {
            if ( payloadLoaded ) {
                ByteArrayInputStream bais = new ByteArrayInputStream( payload );
                ObjectInputStream ois = new ObjectInputStream( bais );
                Object obj = ois.readObject();
                // Stores the deserialized object under the container class's name, then clears
                // payloadLoaded. A NoClassDefFoundError, from loadClass or from resolving a class
                // during reading, becomes a LicenseException. Every other failure is swallowed,
                // and payloadLoaded stays true.
                if ( null == containerClass )
                    containerClass = loadClass( decodeString( "" ) );
                            
                Container.put( containerClass.getName(), obj );
                payloadLoaded = false;
                ois.close();
            }
        } catch( Throwable error ) {
            if ( error instanceof NoClassDefFoundError )
                throw new LicenseException();
        }
    }

    /**
     * Prints only when the debug property matched at class load. The two decoded lines frame the
     * message and the stack trace on System.err.
     */
    static protected void logError( Throwable error )
    {
        if ( debugEnabled ) {
            System.err.println( decodeString( "" ) );
            System.err.println( error.getMessage() );
            error.printStackTrace();
            System.err.println( decodeString( "" ) );
        }
    }
    
    static Class containerClass;
    
    // an empty (hidden) key reads as unset
    static protected String getProperty( String key )
    {
        return key.length() == 0 ? null : System.getProperty( key );
    }

    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError with the same message, so callers
     * that catch only Exception do not absorb it.
     */
    static Class loadClass( String name )
    {
        if ( name.length() == 0 ) return null; // an empty name means no such class
        try { return Class.forName( name ); } 
        catch( ClassNotFoundException error ) { throw new NoClassDefFoundError( error.getMessage() ); }
    }
    
    // For an entry ending in the 4-character suffix, returns the directory part before its last separator
    private static String stripSuffix( String filePath )
    {
        String path = filePath;
        // Names of four characters or fewer come back unchanged. So does any name whose last four
        // characters differ from the decoded suffix.
        if ( filePath.length() > 4 )
        {
            path = filePath.substring( filePath.length() - 4, filePath.length() );
            if ( path.equals( decodeString( "" ) ) ) {
                String extension = filePath.substring( 0, filePath.length() - 4 );
                // The loop stops at i == 2, so a separator at index 0 or 1 is never examined. With
                // separator "/", "dir/app" plus the suffix returns "dir", but "a/bc" plus the
                // suffix returns "a/bc". Each char is compared to fileSeparator as a one-char
                // string.
                for ( int i = extension.length() - 1; i > 1; i-- )
                {
                    path = new StringBuffer( "" + extension.charAt( i ) ).toString();
                    if ( path.equals( fileSeparator ) )
                        return extension.substring( 0, i );
                }
                return extension;
            } else path = filePath;
        }
        return path;
    }
 
    /**
     * Uses the same XOR scheme as JintegraConstants with its own five constants; for example,
     * index 6 gives 6 % 5 = 1 and uses 0x21.
     */
    private static String decodeString( String input )
    {
        char[] chars = input.toCharArray();
        for ( int i = 0, len = chars.length; i < len; i++ )
        {
            int code = 0;
            switch( i % 5 )
            {
            case 0:
                code = 0x28;
                break;
            case 1:
                code = 0x21;
                break;
            case 2:
                code = 0x02;
                break;
            case 3:
                code = 0x35;
                break;
            default:
                code = 0x0a;
                break;
            }
            chars[i] ^= code;
        }
        return new String( chars );
    }

    
}
