/*
 * Call with opnum 6 whose request is the common header followed by the connection cookie as an
 * unsigned int. Its reply is the response header followed by one unsigned int, which is read and
 * discarded.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
* Invokes UnAdvise
*/
class UnAdvise extends Rpc
{
    /**
     * The cookie sent in the request body; it is separate from Rpc.cookie, which invoke sets.
     */
    long connectionCookie;

    UnAdvise( long connectionCookie )
    {
        super();
        this.connectionCookie = connectionCookie;
    }
    
    public long getCookie()
    {
        return connectionCookie;
    }
    
    
    String getOperationName()
    {
        return decode("");
    }
    void writeBody( RpcWriter out )
        throws IOException
    {
        out.begin( decode("") );
        writeHeader( out );
        out.writeUnsignedInt( connectionCookie, decode(""), decode("") );
        out.end();
    }
    void readBody( RpcReader in )
        throws IOException
    {
        in.begin( decode("") );
        readResponseHeader( in );
        in.readUnsignedInt( decode(""), decode("") );

        in.end();
    }
    int getOpnum()
    {
        return 6;
    }
    
    
    /**
     * Same per-character XOR scheme as Rpc.decodeString, but with its own five values.
     */
    private static String decode( String str ) {
        char chr[] = str.toCharArray();
        for( int i = 0, n = chr.length; i < n; i++ ) {
            chr[i] = (char)(chr[i] ^ (i%5 == 0 ? 124 :
                i%5 == 1 ? 8 :
                    i%5 == 2 ? 127 :
                        i%5 == 3 ? 126 :
                            31));
        }
        return new String( chr );
    }
}
