/*
 * Serializes values into an in-memory byte buffer in a byte order fixed at construction: integers,
 * floats, strings, BSTRs, decimals, UUIDs and dates. Typed writers first pad to their natural
 * boundary through alignTo, then emit bytes and advance the inherited position counter, which is
 * what later padding is computed from. When tracing is on, each write also reports its name, label
 * and value. A static counter behind a shared lock hands out call ids across all instances, while
 * each writer keeps its own referent id sequence. Child writers share the parent's byte order,
 * trace stream and alignment setting but collect bytes in a buffer of their own.
 */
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
    /**
     * Receives every byte this writer emits; takeBytes returns a copy of everything written so
     * far.
     */
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Shared by every RpcWriter in the process, so it is only read or changed while holding lock.
     */
    static long           callId = 1;

    static Object                lock   = new Object();
    
    /**
     * Can be called repeatedly; the buffer is left intact, so later writes add to what was already
     * returned.
     */
    byte [] takeBytes ()
    {
        return buffer.toByteArray();
    }

    /**
     * Returns ids from 1 up to 0xFFFE: when the counter reaches 0xFFFF it is reset to 1 before
     * being returned, so 0xFFFF and 0 are never handed out.
     */
    long nextCallId ()
    {
        synchronized ( lock )
        {
            if ( callId == 0xFFFFL )
                callId = 1;

            return callId++;
        }
    }

    /**
     * The child gets a fresh buffer, so its bytes stay separate from the parent's until a caller
     * copies them across.
     */
    RpcWriter newSubStream ()
    {
        RpcWriter child = new RpcWriter( littleEndian, traceStream );
        child.alignEnabled = alignEnabled;

        return child;
    }

    /**
     * With copyContext set, the child holds the same context object as this writer, not a copy, so
     * changes through either one are visible to both.
     */
    RpcWriter forkStream ( boolean copyContext )
    {
        if ( !copyContext )
            return newSubStream();
        else
        {
            RpcWriter child = newSubStream();
            child.context = context;
            return child;
        }
    }

    RpcWriter ( boolean littleEndian, PrintStream traceStream )
    {
        super( littleEndian, traceStream );
    }

    /**
     * Does nothing when alignment is off; otherwise writes the count of zero bytes paddingFor
     * returns, through writeBytes so that position and tracing stay in step.
     */
    final void alignTo ( int boundary )
        throws IOException
    {
        if ( alignEnabled )
        {
            int count = paddingFor( boundary );
            if ( count > 0 )
            {
                final byte [] pad = new byte [count];
                writeBytes(pad,0,count, ""+unscramble( "" ) + boundary + unscramble( "" ));
            }
        }
    }
    
	/**
	 * XORs each character with a mask that cycles through five values by index modulo 5, so
	 * applying it twice gives back the input; an empty input returns an empty string.
	 */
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

    /**
     * Writes the low 16 bits of value into bytes at offset and offset+1 without touching the
     * buffer or position; for example 0x1234 gives 0x34,0x12 when littleEndian and 0x12,0x34
     * otherwise.
     */
    static void putShort ( byte [] bytes, int offset, int value,
                                    boolean littleEndian )
    {
        if ( littleEndian )
        {
            bytes [ offset ] = (byte) ( ( value >>>  0 ) & 0xFF );
            bytes [ offset + 1 ] = (byte) ( ( value >>>  8 ) & 0xFF );
        }
        else
        {
            bytes [ offset     ] = (byte) ( ( value >>>  8 ) & 0xFF );
            bytes [ offset + 1 ] = (byte) ( ( value >>>  0 ) & 0xFF );
        }
    }

    /**
     * Copies only the slice being traced, so the trace shows exactly the bytes written and not the
     * whole source array.
     */
    final void writeBytes ( byte [] bytes, int offset, int length, String name )
        throws IOException
    {
        buffer.write( bytes, offset, length );
        position += length;
        if ( tracing && name != null) {
            final byte [] rest = new byte [length];
            System.arraycopy( bytes, offset, rest, 0, length );
            trace( unscramble( "" ), name, rest );
        }
    }

    /**
     * Encodes with the platform default charset and writes neither alignment padding nor a length
     * prefix; position grows by the encoded byte count, not the character count.
     */
    final void writeString ( String s, String name )
        throws IOException
    {
        byte [] bytes = s.getBytes();
        buffer.write( bytes, 0, bytes.length );
        position +=  bytes.length;
    	if ( tracing ) {
    		trace( unscramble( "" ), name + "" + bytes.length + "",
    				s);
    	}
    }
    
    final void writeBoolean( boolean bool )
      throws IOException
    {
        buffer.write ( bool ? 1 : 0 );
        ++position;
    }
       
    /**
     * Emits all 8 bytes with no alignment and no trace; the only alignment comes from callers such
     * as writeInt64Aligned.
     */
    final void writeLongRaw( long val )
      throws IOException
    {
        
        if ( littleEndian )
        {
            buffer.write ( (int) ( ( val >>>  0 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>>  8 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>> 16 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>> 24 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>> 32 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>> 40 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>> 48 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>> 56 )  & 0xFF ) );
        }
        else
        {
            buffer.write ( (int) ( ( val >>> 56 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>> 48 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>> 40 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>> 32 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>> 24 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>> 16 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>>  8 )  & 0xFF ) );
            buffer.write ( (int) ( ( val >>>  0 )  & 0xFF ) );
        }

        position += 8;
    }

    final void writeInt64Aligned( long val )
      throws IOException
    {
        alignTo( 8 );
        writeLongRaw( val );
    }
    
    /**
     * Lays out a 16-byte decimal: a 16-bit 14, a scale byte, a sign byte, a 32-bit word and a
     * 64-bit word. Together the two words hold the 96-bit unsigned magnitude.
     */
    final void writeDecimal( java.math.BigDecimal val, String name )
      throws IOException
    {
        appendTab( ""+unscramble( "" ) + name );
        // Opens the trace section that removeTab closes at the end of this method.
        if ( alignEnabled )
            alignTo( 8 );
        // a DECIMAL's scale is 0 to 28
        if ( val.scale() < 0 )
            val = val.setScale( 0 );
        else if ( val.scale() > 28 )
            val = val.setScale( 28, java.math.RoundingMode.HALF_EVEN );
        
        // The scale byte is always within 0..28 after the clamp above; for example 1.5E+3 has
        // scale -2 and becomes 1500 with scale 0.
        writeInt16( 14, ""+unscramble( "" ), ""+unscramble( "" ) );
        writeByte( val.scale(), 
          ""+unscramble( "" ),
            ""+unscramble( "" ) );

        // Only the sign goes into this byte; the magnitude below is written as an absolute value.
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
        BigDecimal unscaled = val.movePointRight( val.scale() );
        
        // toByteArray is big-endian two's complement, so a positive value whose top bit is set
        // carries an extra leading zero byte.
        final byte [] magnitude = unscaled.toBigInteger().abs().toByteArray();

        // Thirteen bytes are accepted only when the first is that sign byte, which keeps the limit
        // at 96 bits; for example 2^96 needs 13 bytes with a nonzero first byte and is rejected.
        if ( magnitude.length > 12 )
        {
            if ( !( magnitude.length == 13 && magnitude[0] == 0 ) )
                throw new NumberFormatException( 
                  ErrorMessages.translate( ErrorMessages.SIZE_EXCEEDED_COM_DECIMALS_MAX_SIZE,
                    val, Integer.toString( magnitude.length ) ) );
        }

        // The magnitude is right-aligned in 12 bytes. Tracing 1.5 through it: scale 1, unscaled
        // 15, magnitude [0x0F], start 0, len 1, at 11, so b[11]=0x0F and every other byte is zero.
        byte [] b = new byte[12];
        // skip the sign byte BigInteger may prepend
        int start = magnitude[0] == 0 ? 1 : 0;
    
        int len = magnitude.length - start;
        int at = b.length - len;
        // Zero has magnitude [0], so start is 1 and len is 0, and b stays all zeros.
        if ( len != 0 )
            System.arraycopy( magnitude, start, b, at, len );
            
        // lo takes bytes 0..3, the most significant 32 bits; hi joins bytes 4..7 above bytes
        // 8..11. For 1.5 that gives lo=0 and hi=15.
        long lo = RpcReader.decodeUnsignedInt( false, b, 0 );
        long hi = RpcReader.decodeUnsignedInt( false, b, 4 ) << 32
          | RpcReader.decodeUnsignedInt( false, b, 8 );
            
        // The 64-bit word is padded to an 8-byte boundary, which also covers the case where the
        // 32-bit word leaves position unaligned.
        writeUInt32( lo, ""+unscramble( "" ), ""+unscramble( "" ) );
        writeInt64Aligned( hi, ""+unscramble( "" ), ""+unscramble( "" ) );

        removeTab();
    }

    /**
     * Pads to 4 bytes, then writes the int in the configured order; for example 0x01020304 gives
     * 04 03 02 01 when littleEndian.
     */
    final void writeInt32( int value, String name, String label )
    	throws IOException
    {
    	
    	alignTo( 4 );
    	
    	if ( littleEndian )
    	{
		    buffer.write ( ( value >>>  0 ) & 0xFF );
		    buffer.write ( ( value >>>  8 ) & 0xFF );
		    buffer.write ( ( value >>> 16 ) & 0xFF );
		    buffer.write ( ( value >>> 24 ) & 0xFF );
    	}
    	else
        {
	    	buffer.write ( ( value >>> 24 ) & 0xFF );
		    buffer.write ( ( value >>> 16 ) & 0xFF );
		    buffer.write ( ( value >>>  8 ) & 0xFF );
		    buffer.write ( ( value >>>  0 ) & 0xFF );
        }
    	
	    position += 4;
    	
        if ( tracing ) {
            trace( name, label, value );
    	}
    }
    
    /**
     * Only the low 16 bits of value are written, after padding to a 2-byte boundary.
     */
    final void writeInt16( int value, String name, String label )
    	throws IOException
    {
    	
    	alignTo( 2 );
    	
    	if ( littleEndian )
    	{
		    buffer.write ( ( value >>>  0 ) & 0xFF );
		    buffer.write ( ( value >>>  8 ) & 0xFF );
	    }
    	else
        {
		    buffer.write ( ( value >>>  8 ) & 0xFF );
		    buffer.write ( ( value >>>  0 ) & 0xFF );
        }
    	
	    position += 2;
    	
        if ( tracing ) {
            trace( name, label, value );
        }
    }
    
    /**
     * Writes the low 8 bits of value with no alignment.
     */
    final void writeByte( int value, String name, String label )
                      	throws IOException
    {
        buffer.write( value );
	    ++position;
    	
        if ( tracing ) {
            trace( name, label, value );
    	}
    }
    
    /**
     * Masks each byte from the long, so -1 comes out as FF FF FF FF; bits above 32 are dropped.
     */
    final void writeUInt32( long value, String name, String label )
    	throws IOException
    {
    	
    	alignTo( 4 );
    	
    	if ( littleEndian )
    	{
		    buffer.write ( (int) ( ( value >>>  0 ) & 0xFF ) );
		    buffer.write ( (int) ( ( value >>>  8 ) & 0xFF ) );
		    buffer.write ( (int) ( ( value >>> 16 ) & 0xFF ) );
		    buffer.write ( (int) ( ( value >>> 24 ) & 0xFF ) );
    	}
    	else
        {
		    buffer.write ( (int) ( ( value >>> 24 ) & 0xFF ) );
		    buffer.write ( (int) ( ( value >>> 16 ) & 0xFF ) );
		    buffer.write ( (int) ( ( value >>>  8 ) & 0xFF ) );
		    buffer.write ( (int) ( ( value >>>  0 ) & 0xFF ) );
        }
    	
	    position += 4;
    	
        if ( tracing ) {
            trace( name, label, value );
    	}
    }

    /**
     * Writes 8 bytes with no padding; use writeInt64Aligned when the field needs 8-byte alignment.
     */
    final void writeInt64( long value, String name, String label )
    	throws IOException
    {
    
        if ( littleEndian )
    	{
    		buffer.write( (int) ( ( value >>>  0 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>>  8 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>> 16 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>> 24 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>> 32 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>> 40 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>> 48 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>> 56 ) & 0xFF ) );
    	}
    	else
        {
    		buffer.write( (int) ( ( value >>> 56 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>> 48 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>> 40 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>> 32 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>> 24 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>> 16 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>>  8 ) & 0xFF ) );
    		buffer.write( (int) ( ( value >>>  0 ) & 0xFF ) );
        }

	    position += 8;
    	
        if ( tracing ) {
            trace( name, label, value );
    	}
    }

    final void writeInt64Aligned( long value, String name, String label )
    	throws IOException
    {
        alignTo( 8 );
    	writeInt64( value, name, label );
    }

    final void writeInt16Aligned( int value, String name, String label )
    	throws IOException
    {
    	writeInt16( value, name, label );
    }

    final void writeByteAligned( int value, String name, String label )
    	throws IOException
    {
    	writeByte( value, name, label );
    }
    
    /**
     * The float's IEEE bit pattern is written as a 4-byte-aligned int.
     */
    final void writeFloat( float value, String name, String label )
    	throws IOException
    {
    	writeInt32( Float. floatToIntBits( value ), name, label );
    }
    
    /**
     * The double's IEEE bit pattern is written 8-byte aligned.
     */
    final void writeDouble( double value, String name, String label )
      throws IOException
    {
        writeInt64Aligned( Double. doubleToLongBits( value ), name, label );
    }

    final void writeShortRaw( int val )
      throws IOException
    {
    	
        alignTo( 2 );
    	
        if ( littleEndian )
    	{
    		buffer.write( (int) ( ( val >>>  0 ) & 0xFF ) );
    		buffer.write( (int) ( ( val >>>  8 ) & 0xFF ) );
    	}
        else
        {
        	buffer.write( (int) ( ( val >>>  8 ) & 0xFF ) );
    		buffer.write( (int) ( ( val >>>  0 ) & 0xFF ) );
        }

	    position += 2;
    }
    
    /**
     * Each char goes through writeShortRaw, so it is written as one UTF-16 unit: no terminator, no
     * length, and a surrogate pair becomes two units.
     */
    final void writeWideString ( String s, String name )
    	throws IOException
    {
        final int len = s.length();        

        for ( int w = 0; w < len; w++ )
        {
            writeShortRaw( s.charAt( w ) );
        }
                
        if ( tracing )
            trace( unscramble( "" ), name, s );
    }

    /**
     * Writes modified UTF-8 with a 2-byte length prefix that is always big-endian and never
     * aligned, whatever littleEndian says.
     */
    final void writeUtf ( String s )
        throws IOException
    {
	final OutputStream buf = this.buffer;
	final int len = s.length();

	int utflen = 0;
	
        // The first pass only measures, so an over-long string throws before any byte reaches the
        // buffer.
        for (int i = 0 ; i < len ; i++) {
	    final int c = s.charAt(i);
	    // Char 0 falls outside this range and is encoded as the two bytes 0xC0 0x80 by the branch
	    // below.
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
                    // These extra increments, together with the len + 2 added at the end, make
                    // position grow by exactly the number of bytes written: 1, 2 or 3 per char
                    // plus 2 for the prefix.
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
    
    /**
     * The Uuid writes its own bytes through this writer, so alignment and position come from the
     * calls it makes.
     */
    void writeUuid( Uuid uuid, String name )
      throws IOException
    {
        uuid.writeTo( this );
        
        if ( tracing )
            trace( unscramble( "" ), name, uuid.toString() );            
    }
    
    /**
     * Emits three 32-bit counts and then the UTF-16 data. For "ab" that is 2, 4, 2 followed by
     * four data bytes.
     */
    final void writeBstr ( String bstr, String name )
        throws IOException
    {
        appendTab( ""+unscramble( "" ) + name );
        
        // A null string is written as counts 0, -1 (all bits set) and 0 with no character data.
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

    /**
     * javaDateToComDate turns the date into a double, which is written 8-byte aligned without a
     * field name; the trace that follows names the whole value.
     */
    final void writeDate( Date date, String name )
      throws IOException
    {
        writeDouble( javaDateToComDate( date ), null, null );
        trace( unscramble( "" ), name, date + "" );
    }

    // The writes under the names their callers use.
    private long referentId = 0x20000;
    /**
     * Each writer starts at 0x20000 and adds 4 before returning, so the first id is 0x20004 and
     * the next is 0x20008; getReferentId advances the sequence too.
     */
    long nextReferentId () { return referentId += 4; }
    long getReferentId () { return nextReferentId(); }
    /** Opens a traced section, closed by endBlock (ExportTable's IRemUnknown writers). */
    final void writePointer ( String name ) { traceEnter( name ); }
    /**
     * Spends a new referent id on each call and writes it as a 4-byte-aligned word.
     */
    final void writePointer ( String name, String label ) throws IOException { writeUInt32( nextReferentId(), name, label ); }
    /** Counts n header bytes that another writer puts before these, so that alignment is right. */
    final void skip ( int n ) { position += n; }
    /**
     * Like skip, it only moves position forward and writes no bytes into the buffer.
     */
    final void reserve ( int n ) { skip( n ); }
    final void setFlag ( boolean aligned ) { setAligned( aligned ); }
    final void setResizable ( boolean aligned ) { setAligned( aligned ); }
    byte [] toByteArray () { return takeBytes(); }
    RpcWriter newChildWriter () { return newSubStream(); }
    RpcWriter newChildWriter ( boolean copyContext ) { return forkStream( copyContext ); }
    final void recordPacket ( byte [] pdu ) { dump( pdu ); }
    final void writeTag ( String tag ) { trace( tag, "", "" ); }
    final void writeUInt8 ( int value, String name, String label ) throws IOException { writeByte( value, name, label ); }
    final void writeUInt16 ( int value, String name, String label ) throws IOException { writeInt16( value, name, label ); }
    final void writeShort ( int value, String name, String label ) throws IOException { writeInt16( value, name, label ); }
    final void writeUnsignedShort ( int value, String name, String label ) throws IOException { writeInt16( value, name, label ); }
    final void writeUnsignedInt ( long value, String name, String label ) throws IOException { writeUInt32( value, name, label ); }
    /**
     * Writes four bytes, exactly like writeUInt32, not eight.
     */
    final void writeLong ( long value, String name, String label ) throws IOException { writeUInt32( value, name, label ); }
    final void writeUInt32Aligned ( long value, String name, String label ) throws IOException { writeUInt32( value, name, label ); }
    /**
     * Java overload resolution picks writeInt32(int, …) for int arguments; only a long argument
     * reaches this unsigned 32-bit path.
     */
    final void writeInt32 ( long value, String name, String label ) throws IOException { writeUInt32( value, name, label ); }
    final void writeInt ( int value ) throws IOException { writeInt32( value, null, null ); }
    final void writeInt ( int value, String name, String label ) throws IOException { writeInt32( value, name, label ); }
    /**
     * Unlike writeInt64, this pads to 8 bytes before the value.
     */
    final void writeHyper ( long value, String name, String label ) throws IOException { writeInt64Aligned( value, name, label ); }
    final void writeAsciiString ( String s, String name ) throws IOException { writeString( s, name ); }
    final void writeUnicodeString ( String s, String name ) throws IOException { writeWideString( s, name ); }
}
