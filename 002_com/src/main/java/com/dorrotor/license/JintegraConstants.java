/*
 * Holds the message texts used by the license code and maps a message key to one of them. Each
 * text is stored in encoded form and passed through decryptString. The instance fields are decoded
 * once, when an object is built; the others are decoded on each call. formatMessage first rejects
 * any source that is not Licensable, then picks a text by the key's second character.
 */
package com.dorrotor.license;

class JintegraConstants implements FaultReader
{
    protected final static String errorMessage = "";
    protected final static String warningMessage = "";
    protected final static String infoMessage = "";
    protected final static String traceMessage = "";
    protected final static String hintMessage = "";
    
    /**
     * Decoded once per instance at construction, like the other final fields initialised through
     * decryptString below.
     */
    private final String licenseKey = decryptString( "" );
    protected final static   int protocolVersion = 2;
    protected final static String urlPrefix = "";
    protected final static String urlSuffix = "";
    protected final static String userAgent = "";
    protected final static String contentType = "";
    protected final static String requestMethod = "";
    protected final static String headerName = "";
    protected final static String headerValue = "";
    protected final static String hostLabel = "";
    protected final static String portLabel = "";
    protected final static String pathLabel = "";
    protected final static String queryLabel = "";
    protected final static  int retryCount = 1;
    
    public final static String DEFAULT_MESSAGE = "";

    private final String licenseName = decryptString( "" );
    private final String serverUrl = decryptString( "" );
    private final String productName = decryptString( "" );
    private final String vendorName = decryptString( "" );
    
    private final String emptyText = "";
    private final String emptyNote = "";
    
    /**
     * The key needs at least two characters. charAt(1) throws StringIndexOutOfBoundsException for
     * a shorter key, and a null key throws NullPointerException once the Licensable check has
     * passed. For example, key "xC" selects case 'C'.
     */
    public String formatMessage( String key, Object source )
    {
        if ( source instanceof Licensable == false )
            throw new RuntimeException( decryptString( "" ) );
        // Only the second character counts, so "1A" and "ZA" give the same text. 'F', 'G' and any
        // unlisted character return an already stored field without decoding anything.
        switch( key.charAt( 1 ) )
        {
        case 'A':
            return decryptString( "" );
        case 'B':
            return decryptString( "" );
        case 'C':
            return decryptString( "" );
        case 'D':
            return decryptString( "" );
        case 'E':
            return decryptString( "" );
        case 'F':
            return emptyText;
        case 'G':
            return emptyNote;
        default:
            return emptyText;
        }
    }
    
    protected final static String dateFormat = "";
    protected final static String timeoutLabel = "";
    protected final static String sessionLabel = "";
    
    /**
     * XORs each char with one of five constants chosen by its index mod 5; for example, index 7
     * gives 7 % 5 = 2 and uses 0x2e. XOR is its own inverse, so the same routine encodes and
     * decodes, and the output always has the input's length.
     */
    private static String decryptString( String input )
    {
        char[] chars = input.toCharArray();
        for ( int i = 0, len = chars.length; i < len; i++ )
        {
            int code = 0;
            switch( i % 5 )
            {
            case 0:
                code = 0x59;
                break;
            case 1:
                code = 0x25;
                break;
            case 2:
                code = 0x2e;
                break;
            case 3:
                code = 0x26;
                break;
            default:
                code = 0x7b;
                break;
            }
            chars[i] ^= code;
        }
        return new String( chars );
    }
    /**
     * getVersion returns the fixed protocolVersion, 2, while getDescription decodes its text again
     * on every call.
     */
    public int getVersion() { return protocolVersion; }
    public String getDescription() { return decryptString( "" ); }
    
}
