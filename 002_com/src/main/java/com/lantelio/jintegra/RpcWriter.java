package com.lantelio.jintegra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UTFDataFormatException;
import java.math.BigDecimal;
import java.util.Date;

final class RpcWriter extends NDRStream
{
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    static long           callId = 1;

    static Object                lock   = new Object();
    
    byte [] takeBytes ()
    {
        return buffer.toByteArray();
    }

    long nextCallId ()
    {
        synchronized ( lock )
        {
            if ( callId == 0xFFFFL )
                callId = 1;

            return callId++;
        }
    }

    RpcWriter newSubStream ()
    {
        RpcWriter n = new RpcWriter( littleEndian, traceStream );
        n.alignEnabled = alignEnabled;

        return n;
    }

    RpcWriter forkStream ( boolean copyContext )
    {
        if ( !copyContext )
            return newSubStream();
        else
        {
            RpcWriter n = newSubStream();
            n.context = context;
            return n;
        }
    }

    RpcWriter ( boolean littleEndian, PrintStream traceStream )
    {
        super( littleEndian, traceStream );
    }

    final void alignTo ( int i )
        throws IOException
    {
        if ( alignEnabled )
        {
            int count = paddingFor( i );
            if ( count > 0 )
            {
                final byte [] pad = new byte [count];
                writeBytes(pad,0,count, ""+unscramble( "" ) + i + unscramble( "" ));
            }
        }
    }
    
	private static String unscramble(String s) {
		char[] ca = s.toCharArray();
		int len = ca.length;
		for (int i = 0; i < len; ++i) {

			int mask;

			switch (i % 5) {

			case 0:
				mask = 0x27;
				break;
			case 1:
				mask = 0x26;
				break;

			case 2:
				mask = 0x0D;
				break;

			case 3:
				mask = 0x78;
				break;

			default:
				mask = 0x45;
				break;
			}

			ca[i] = (char) (ca[i] ^ mask);

		}
		return new String(ca);
	}

    final void flushBuffer ()
        throws IOException
    {
        buffer.flush();
    }

    static void putShort ( byte [] r, int o, int i,
                                    boolean e )
    {
        if ( e )
        {
            r [ o ] = (byte) ( ( i >>>  0 ) & 0xFF );
            r [ o + 1 ] = (byte) ( ( i >>>  8 ) & 0xFF );
        }
        else
        {
            r [ o     ] = (byte) ( ( i >>>  8 ) & 0xFF );
            r [ o + 1 ] = (byte) ( ( i >>>  0 ) & 0xFF );
        }
    }

    final void writeBytes ( byte [] r, int o, int l, String m )
        throws IOException
    {
        buffer.write( r, o, l );
        position += l;
        if ( tracing && m != null) {
            final byte [] rest = new byte [l];
            System.arraycopy( r, o, rest, 0, l );
            trace( unscramble( "" ), m, rest );
        }
    }

    final void writeString ( String s, String m )
        throws IOException
    {
        byte [] ba = s.getBytes();
        buffer.write( ba, 0, ba.length );
        position +=  ba.length;
    	if ( tracing ) {
    		trace( unscramble( "" ), m + "" + ba.length + "",
    				s);
    	}
    }
    
    final void writeBoolean( boolean bool )
      throws IOException
    {
        buffer.write ( bool ? 1 : 0 );
        ++position;
    }
       
    final void writeLongRaw( long val )
      throws IOException
    {
        OutputStream tmp = buffer;
        
        if ( littleEndian )
        {
            tmp.write ( (int) ( ( val >>>  0 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>>  8 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>> 16 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>> 24 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>> 32 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>> 40 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>> 48 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>> 56 )  & 0xFF ) );
        }
        else
        {
            tmp.write ( (int) ( ( val >>> 56 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>> 48 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>> 40 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>> 32 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>> 24 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>> 16 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>>  8 )  & 0xFF ) );
            tmp.write ( (int) ( ( val >>>  0 )  & 0xFF ) );
        }

        position += 8;
    }

    final void writeInt64Aligned( long val )
      throws IOException
    {
        alignTo( 8 );
        writeLongRaw( val );
    }
    
    final void writeDecimal( java.math.BigDecimal val, String m )
      throws IOException
    {
        appendTab( ""+unscramble( "" ) + m );
        if ( alignEnabled )
            alignTo( 8 );
        // a DECIMAL's scale is 0 to 28
        if ( val.scale() < 0 )
            val = val.setScale( 0 );
        else if ( val.scale() > 28 )
            val = val.setScale( 28, java.math.RoundingMode.HALF_EVEN );
        
        writeInt16( 14, ""+unscramble( "" ), ""+unscramble( "" ) );
        writeByte( val.scale(), 
          ""+unscramble( "" ),
            ""+unscramble( "" ) );

        if ( val.signum() < 0 )
        {
            writeByte( 0x80, ""+unscramble( "" ), 
              ""+unscramble( "" ) );
        }
        else
        {
            writeByte( 0, ""+unscramble( "" ), 
              ""+unscramble( "" ) );
        }
        
        val.toBigInteger();
        
        // convert to integer
        BigDecimal one = val.movePointRight( val.scale() );
        
        final byte [] bs = one.toBigInteger().abs().toByteArray();

        if ( bs.length > 12 )
        {
            if ( !( bs.length == 13 && bs[0] == 0 ) )
                throw new NumberFormatException( 
                  ErrorMessages.translate( ErrorMessages.SIZE_EXCEEDED_COM_DECIMALS_MAX_SIZE,
                    val, Integer.toString( bs.length ) ) );
        }

        final byte [] hs = bs;

        byte [] b = new byte[12];
        final int hl = hs.length;
        // skip the sign byte BigInteger may prepend
        int o = hs[0] == 0 ? 1 : 0;
    
        int len = hl - o;
        int ho = b.length - len;
        if ( len != 0 )
            System.arraycopy( hs, o, b, ho, len );
            
        long lo = RpcReader.decodeUnsignedInt( false, b, 0 );
        long hi = RpcReader.decodeUnsignedInt( false, b, 4 ) << 32
          | RpcReader.decodeUnsignedInt( false, b, 8 );
            
        writeUInt32( lo, ""+unscramble( "" ), ""+unscramble( "" ) );
        writeInt64Aligned( hi, ""+unscramble( "" ), ""+unscramble( "" ) );

        removeTab();
    }

    final void writeInt32( int i, String m, String r )
    	throws IOException
    {
    	OutputStream tmp = buffer;
    	
    	alignTo( 4 );
    	
    	if ( littleEndian )
    	{
		    tmp.write ( ( i >>>  0 ) & 0xFF );
		    tmp.write ( ( i >>>  8 ) & 0xFF );
		    tmp.write ( ( i >>> 16 ) & 0xFF );
		    tmp.write ( ( i >>> 24 ) & 0xFF );
    	}
    	else
        {
            if ( true )
            {
	    	    tmp.write ( ( i >>> 24 ) & 0xFF );
		        tmp.write ( ( i >>> 16 ) & 0xFF );
		        tmp.write ( ( i >>>  8 ) & 0xFF );
		        tmp.write ( ( i >>>  0 ) & 0xFF );
            }
        }
    	
	    position += 4;
    	
        if ( tracing ) {
            trace( m, r, i );
    	}
    }
    
    final void writeInt16( int i, String m, String r )
    	throws IOException
    {
    	OutputStream tmp = buffer;
    	
    	alignTo( 2 );
    	
    	if ( littleEndian )
    	{
		    tmp.write ( ( i >>>  0 ) & 0xFF );
		    tmp.write ( ( i >>>  8 ) & 0xFF );
	    }
    	else
        {
		    tmp.write ( ( i >>>  8 ) & 0xFF );
		    tmp.write ( ( i >>>  0 ) & 0xFF );
        }
    	
	    position += 2;
    	
        if ( tracing ) {
            trace( m, r, i );
        }
    }
    
    final void writeByte( int i, String m, String r )
                      	throws IOException
    {
        buffer.write( i );
	    ++position;
    	
        if ( tracing ) {
            trace( m, r, i );
    	}
    }
    
    final void writeUInt32( long i, String m, String r )
    	throws IOException
    {
    	OutputStream tmp = buffer;
    	
    	alignTo( 4 );
    	
    	if ( littleEndian )
    	{
		    tmp.write ( (int) ( ( i >>>  0 ) & 0xFF ) );
		    tmp.write ( (int) ( ( i >>>  8 ) & 0xFF ) );
		    tmp.write ( (int) ( ( i >>> 16 ) & 0xFF ) );
		    tmp.write ( (int) ( ( i >>> 24 ) & 0xFF ) );
    	}
    	else
        {
        	if ( true )
            {
			    tmp.write ( (int) ( ( i >>> 24 ) & 0xFF ) );
			    tmp.write ( (int) ( ( i >>> 16 ) & 0xFF ) );
			    tmp.write ( (int) ( ( i >>>  8 ) & 0xFF ) );
			    tmp.write ( (int) ( ( i >>>  0 ) & 0xFF ) );
            }
        }
    	
	    position += 4;
    	
        if ( tracing ) {
            trace( m, r, i );
    	}
    }

    final void writeInt64( long i, String m, String r )
    	throws IOException
    {
    	OutputStream tmp = buffer;
    
        if ( littleEndian )
    	{
    		tmp.write( (int) ( ( i >>>  0 ) & 0xFF ) );
    		tmp.write( (int) ( ( i >>>  8 ) & 0xFF ) );
    		tmp.write( (int) ( ( i >>> 16 ) & 0xFF ) );
    		tmp.write( (int) ( ( i >>> 24 ) & 0xFF ) );
    		tmp.write( (int) ( ( i >>> 32 ) & 0xFF ) );
    		tmp.write( (int) ( ( i >>> 40 ) & 0xFF ) );
    		tmp.write( (int) ( ( i >>> 48 ) & 0xFF ) );
    		tmp.write( (int) ( ( i >>> 56 ) & 0xFF ) );
    	}
    	else
        {
        	if (true)
        	{
	    		tmp.write( (int) ( ( i >>> 56 ) & 0xFF ) );
	    		tmp.write( (int) ( ( i >>> 48 ) & 0xFF ) );
	    		tmp.write( (int) ( ( i >>> 40 ) & 0xFF ) );
	    		tmp.write( (int) ( ( i >>> 32 ) & 0xFF ) );
	    		tmp.write( (int) ( ( i >>> 24 ) & 0xFF ) );
	    		tmp.write( (int) ( ( i >>> 16 ) & 0xFF ) );
	    		tmp.write( (int) ( ( i >>>  8 ) & 0xFF ) );
	    		tmp.write( (int) ( ( i >>>  0 ) & 0xFF ) );
        	}
        }

	    position += 8;
    	
        if ( tracing ) {
            trace( m, r, i );
    	}
    }

    final void writeInt64Aligned( long i, String m, String r )
    	throws IOException
    {
        alignTo( 8 );
    	writeInt64( i, m, r );
    }

    final void writeInt16Aligned( int i, String m, String r )
    	throws IOException
    {
    	writeInt16( i, m, r );
    }

    final void writeByteAligned( int i, String m, String r )
    	throws IOException
    {
    	writeByte( i, m, r );
    }
    
    final void writeFloat( float i, String m, String r )
    	throws IOException
    {
    	writeInt32( Float. floatToIntBits( i ), m, r );
    }
    
    final void writeDouble( double i, String m, String r )
      throws IOException
    {
        writeInt64Aligned( Double. doubleToLongBits( i ), m, r );
    }

    final void writeShortRaw( int val )
      throws IOException
    {
        OutputStream tmp = buffer;
    	
        alignTo( 2 );
    	
        if ( littleEndian )
    	{
    		tmp.write( (int) ( ( val >>>  0 ) & 0xFF ) );
    		tmp.write( (int) ( ( val >>>  8 ) & 0xFF ) );
    	}
        else
        {
        	tmp.write( (int) ( ( val >>>  8 ) & 0xFF ) );
    		tmp.write( (int) ( ( val >>>  0 ) & 0xFF ) );
        }

	    position += 2;
    }
    
    final void writeWideString ( String s, String m )
    	throws IOException
    {
        final ByteArrayOutputStream buf = this.buffer;
        final int len = s.length();        

        for ( int w = 0; w < len; w++ )
        {
            int _unit = (int)(s.charAt( w ));          	

            writeShortRaw( _unit );
        }//for
                
        if ( tracing )
            trace( unscramble( "" ), m, s );
    }

    final void writeUtf ( String s )
        throws IOException
    {
	final OutputStream buf = this.buffer;
	final int len = s.length();

	int utflen = 0;
	
        for (int i = 0 ; i < len ; i++) {
	    final int c = s.charAt(i);
	    if ((c >= 0x0001) && (c <= 0x007F)) {
		utflen++;
	    } else if (c > 0x07FF) {
		utflen += 3;
	    } else {
		utflen += 2;
	    }
	}

	if (utflen > 65535)
	    throw new UTFDataFormatException();

	buf.write(( utflen >>>  8 ) & 0xFF);
	buf.write(( utflen >>>  0 ) & 0xFF);

	for (int i = 0 ; i < len ; i++) {
	    final char c = s.charAt(i);
	    if ((c >= 0x0001) && (c <= 0x007F)) {
		buf.write( c );
	    } 
            else
            {
                if ( c <= 0x07FF )
                {
                    buf.write( 0xC0 | ( ( c >>  6 ) & 0x1F ) );
                    buf.write( 0x80 | ( ( c >>  0 ) & 0x3F ) );
                    ++position;
                }
                else
                {
                    buf.write( 0xE0 | ( ( c >> 12 ) & 0x0F ) );
                    buf.write( 0x80 | ( ( c >>  6 ) & 0x3F ) );
                    buf.write( 0x80 | ( ( c >>  0 ) & 0x3F ) );
                    position += 2;
                }
    	    }
        }

	position += len + 2;
    }
    
    void writeUuid( Uuid uuid, String m )
      throws IOException
    {
        uuid.writeTo( this );
        
        if ( tracing )
            trace( unscramble( "" ), m, uuid.toString() );            
    }
    
    final void writeBstr ( String bstr, String m )
        throws IOException
    {
        appendTab( ""+unscramble( "" ) + m );
        
        if ( bstr == null )
        {
            writeUInt32( 0, 
              ""+unscramble( "" ), 
              ""+unscramble( "" ) );
            
            writeUInt32( -1, 
              ""+unscramble( "" ), 
              ""+unscramble( "" ) );
            
            writeUInt32( 0, 
              ""+unscramble( "" ), 
              ""+unscramble( "" ) );
                    
            writeWideString( "", 
              ""+unscramble( "" ) );

            removeTab();
        }
        else
        {
            writeUInt32( bstr. length (), ""+unscramble( "" ), ""+unscramble( "" ) );
            
            final int len = bstr. length () * 2;

            // byte length
            writeUInt32( len, 
              ""+unscramble( "" ), 
              ""+unscramble( "" ) );
            
            //number of chars
            writeUInt32( bstr. length (), 
              ""+unscramble( "" ), 
              ""+unscramble( "" ) );

            writeWideString( bstr, 
              ""+unscramble( "" ) );
            
            removeTab();
        }
    }

    final void writeDate( Date date, String m )
      throws IOException
    {
        writeDouble( javaDateToComDate( date ), null, null );
        trace( unscramble( "" ), m, date + "" );
    }

    // The writes under the names their callers use.
    private long referentId = 0x20000;
    long nextReferentId () { return referentId += 4; }
    long getReferentId () { return nextReferentId(); }
    /** Opens a traced section, closed by endBlock (ExportTable's IRemUnknown writers). */
    final void writePointer ( String m ) { traceEnter( m ); }
    final void writePointer ( String m, String r ) throws IOException { writeUInt32( nextReferentId(), m, r ); }
    /** Counts n header bytes that another writer puts before these, so that alignment is right. */
    final void skip ( int n ) { position += n; }
    final void reserve ( int n ) { skip( n ); }
    final void setFlag ( boolean aligned ) { setAligned( aligned ); }
    final void setResizable ( boolean aligned ) { setAligned( aligned ); }
    byte [] toByteArray () { return takeBytes(); }
    RpcWriter newChildWriter () { return newSubStream(); }
    RpcWriter newChildWriter ( boolean copyContext ) { return forkStream( copyContext ); }
    final void recordPacket ( byte [] pdu ) { dump( pdu ); }
    final void writeTag ( String tag ) { trace( tag, "", "" ); }
    final void writeUInt8 ( int i, String m, String r ) throws IOException { writeByte( i, m, r ); }
    final void writeUInt16 ( int i, String m, String r ) throws IOException { writeInt16( i, m, r ); }
    final void writeShort ( int i, String m, String r ) throws IOException { writeInt16( i, m, r ); }
    final void writeUnsignedShort ( int i, String m, String r ) throws IOException { writeInt16( i, m, r ); }
    final void writeUnsignedInt ( long i, String m, String r ) throws IOException { writeUInt32( i, m, r ); }
    final void writeLong ( long i, String m, String r ) throws IOException { writeUInt32( i, m, r ); }
    final void writeUInt32Aligned ( long i, String m, String r ) throws IOException { writeUInt32( i, m, r ); }
    final void writeInt32 ( long i, String m, String r ) throws IOException { writeUInt32( i, m, r ); }
    final void writeInt ( int i ) throws IOException { writeInt32( i, null, null ); }
    final void writeInt ( int i, String m, String r ) throws IOException { writeInt32( i, m, r ); }
    final void writeHyper ( long i, String m, String r ) throws IOException { writeInt64Aligned( i, m, r ); }
    final void writeAsciiString ( String s, String m ) throws IOException { writeString( s, m ); }
    final void writeUnicodeString ( String s, String m ) throws IOException { writeWideString( s, m ); }
}
