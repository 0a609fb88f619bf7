/*
 * A Runnable that sends the local host's name and address, together with licenseId, to a remote
 * server over HTTP. run builds the request body from decoded fragments and sends it with a fixed
 * method and two headers. It then opens the response stream so the exchange completes. Every
 * failure is swallowed, so run always returns normally and the caller never learns the outcome.
 */
package com.dorrotor.license;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;

class JintegraLastCheck$IntChk implements Runnable 
{
	String licenseId;
	/**
	 * licenseId starts as an empty string and goes into the request body with whatever value it
	 * holds when run executes.
	 */
	JintegraLastCheck$IntChk( ObjectLicenseVerifier o ) {	
		verifier = o;
		licenseId = "";
    }
	
	public void run() 
	{
		try 
		{
			URLConnection uc = new URL( decodeString( "" ) ).openConnection();
			// The cast throws ClassCastException if the decoded URL is not HTTP; the catch at the
			// end absorbs it.
			HttpURLConnection c = (HttpURLConnection) uc;
			InetAddress ia = InetAddress.getLocalHost();
			String hostName = ia.getHostName();
			String hostAddress = ia.getHostAddress();
			c.setDoOutput( true );
			c.setDoInput( true );
			c.setRequestMethod( decodeString( "" ) );
			c.setRequestProperty( decodeString( "" ), decodeString( "" ) );
			c.setRequestProperty( decodeString( "" ), decodeString( "" ) );
			OutputStream os = uc.getOutputStream();
			Writer ow = new OutputStreamWriter( os );
            ow.write( decodeString( "" ) +
				licenseId +
				decodeString( "" ) +
				decodeString( "" ) +
				hostAddress +
				decodeString( "" ) +
				decodeString( "" ) +
				hostName +
				decodeString( "" ) +
				decodeString( "" ) +
				decodeString( "" ) +
				decodeString( "" ) );
            ow.flush();
            ow.close();
            // Getting the input stream completes the request and waits for the server's reply; the
            // body is only closed, never read.
            InputStream is = c.getInputStream();
            is.close();
		}
		catch ( Throwable ex ) {
		}
	}
	private final ObjectLicenseVerifier verifier;
    private static String decodeString( String input )
    {
        char[] chars = input.toCharArray();
        for ( int i = 0, len = chars.length; i < len; i++ )
        {
            int code = 0;
            switch( i % 5 )
            {
            case 0:
                code = 0x26;
                break;
            case 1:
                code = 0x18;
                break;
            case 2:
                code = 0x23;
                break;
            case 3:
                code = 0x19;
                break;
            default:
                code = 0x2a;
                break;
            }
            chars[i] ^= code;
        }
        return new String( chars );
    }
}
