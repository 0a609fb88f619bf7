/*
 * Base class for one remote call. A subclass supplies the opnum, the operation name and how its
 * body is written and read. invoke writes the body, splits it into one or more request fragments,
 * sends them over the given CallContext, joins the reply fragments and passes the joined body to
 * readBody. Subclasses call writeHeader at the start of writeBody and readResponseHeader at the
 * start of readBody, and writeHeader fails unless setVersion gave a nonzero major version. After a
 * call, the request bytes, response bytes and any error object from the reply stay on the
 * instance.
 */
package com.lantelio.jintegra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

abstract class Rpc implements D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {
    Uuid objectUuid = null;
    int majorVersion = 0;
    int minorVersion = 0;
    /**
     * Set by invoke to the context the call runs on.
     */
    CallContext connection;
    /**
     * Set by invoke; writeHeader pairs it with the operation name to acquire objectUuid, and
     * invoke releases that pairing in its finally block when this is nonzero.
     */
    long cookie;
    private byte[] requestBytes;
    private byte[] responseBytes;
    /**
     * Stays null unless readFault found an error object in the reply.
     */
    AutomationException error;
    /**
     * Size of the fixed per-fragment header, computed once at class load; invoke adds 16 to it
     * when an ipid goes in each fragment.
     */
    private static int headerSize = 0;
    /**
     * Boundary that the auth trailer position and the fragment sizes are padded to when
     * authentication is on.
     */
    private static int alignment = 16;
    static
    {
        headerSize = ((IRpcCommonHeader)InternalInstanciator.getObj(new CommonHeaderFactory())).getValue(21) + 8;
    }

    abstract int getOpnum();

    abstract void readBody( RpcReader in )
        throws IOException;

    abstract void writeBody( RpcWriter out )
        throws IOException;

    abstract String getOperationName();

    AutomationException getError() {
        return error;
    }

    void setObjectUuid( Uuid objectUuid ) {
        this.objectUuid = objectUuid;
    }

    void setVersion( int majorVersion, int minorVersion ) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    /**
     * Writes the version pair in its own nested block, two zero words, a UUID from
     * CausalityRegistry and a closing zero word, all inside one block.
     */
    final void writeHeader( RpcWriter out )
        throws IOException {
        if( majorVersion == 0 ) {
            throw new RuntimeException( ErrorMessages.COM_VERSION_NOT_INITIALIZED_IN_RPC );
        }
        out.begin( decodeString("") );
        out.begin( decodeString("") );
        out.writeShort( majorVersion,
        decodeString(""),
        decodeString("") );
        out.writeShort( minorVersion,
        decodeString(""),
        decodeString("") );
        out.end();
        out.writeUnsignedInt( 0L,
        decodeString(""),
        decodeString("") );
        out.writeUnsignedInt( 0L,
        decodeString(""),
        decodeString("") );
        // Replaces any UUID given through setObjectUuid; the finally block in invoke releases this
        // value.
        objectUuid = CausalityRegistry.acquireUuid( cookie, getOperationName() );
        out.writeUuid( objectUuid,
        decodeString("") );
        out.writeUnsignedInt( 0L,
        decodeString(""),
        decodeString("") );
        out.end();
    }

    /**
     * Pads the writer to the alignment boundary and records how many pad bytes alignTo added, then
     * writes an 8-byte trailer followed by a 16-byte signature, 24 bytes in all, which matches
     * authSize in invoke; with NullAuth nothing is written.
     */
    private final void writeAuthTrailer( CallContext c, RpcWriter out )
        throws IOException {
        if( c.getAuth() instanceof NullAuth ) {
            return;
        }
        out.setAligned(true);
        out.begin(decodeString(""));

        long authCtx = c.getAuthContextId();
        final int start = out.position();
        out.alignTo( alignment );
        final int rpcAuthLength = out.position() -start;

        // Now write the 8 byte auth trailer
        out.writeByte( BindRequest.authTypeNtlm, //                               auth type
        decodeString(""),
        decodeString("") );
        out.writeByte( 2, //                                auth level
        decodeString(""),
        decodeString("") );
        out.writeByte( rpcAuthLength, //                    auth pad length
        decodeString(""),
        decodeString("") );
        out.writeByte( 0, //                                auth reserved
        decodeString(""),
        decodeString("") );
        out.writeUnsignedInt( authCtx, //                        auth context
        decodeString(""),
        decodeString("") );

        // Now the bit which we don't fill - the signature.
        final byte[] signature = new byte[16];

        signature[0] = 1;
        out.writeBytes( signature,
        0,
        signature.length,
        decodeString("") );

        out.end();
    }

    /**
     * Reads one word, then a second word; zero means the reply has no entries and the method ends
     * there. Otherwise it reads a count and one more word, then reads that many entries, each
     * aligned to 8. Only the first entry carries its own UUID, and later ones are treated as
     * NULL_UUID. An entry that matches an error UUID pair goes to readFault, and any other entry
     * is read and dropped.
     */
    void readResponseHeader( RpcReader in )
        throws IOException {
        int idx;
        long cnt;

        in.begin( decodeString("") );
        in.readUnsignedInt( decodeString(""),
        decodeString("") );

        if( in.readUnsignedInt( decodeString(""),
        decodeString("") ) != 0 ) {
            in.begin( decodeString("") );
            cnt =
                in.readUnsignedInt( decodeString(""),
                decodeString("") );
            in.readUnsignedInt( decodeString(""),
            decodeString("") );
        } else {
            in.end();
            return;
        }


        for( idx = 0; idx < cnt; idx++ ) {
            in.begin( decodeString("") );

            in.alignTo(8);
            final Uuid identifier =
            idx == 0 ?
            in.readUuid( decodeString(""),
            decodeString("") ) :
            WellKnownUuids.NULL_UUID;
            final long size = in.readUnsignedInt( decodeString(""),
            decodeString("") );
            final Uuid iid =
                in.readUuid( decodeString(""),
                decodeString("") );
            Log.log( Log.LEVEL_DEBUG,
            decodeString("") + identifier +
            decodeString("") + iid );
            // An error object in the response is read and kept in error
            if( (identifier.equals(WellKnownUuids.ERR_UUID1)
            || identifier.equals(WellKnownUuids.ERR_UUID2)
            || identifier.equals(WellKnownUuids.NULL_UUID) )
            && iid.equals(WellKnownUuids.ERR_UUID3) ) {

                // checkedSize keeps a bad length from the wire from causing a negative or huge
                // allocation.
                byte[] errorBytes = new byte[checkedSize(size)];
                in.readBytes(errorBytes, null);
                readFault( in, errorBytes );
            } else {
                in.readUnsignedInt( decodeString(""),
                decodeString("") );

                final byte[] instBytes = new byte[checkedSize(size)];
                in.readBytes( instBytes,
                decodeString("") );
            }

            in.end();
        }
        in.alignTo(8);
        in.end();
        in.end();
    }

    /**
     * Rejects a length that is negative, does not fit in an int, or is longer than the stored
     * response body; for example, 5000 against a 4096-byte response throws IOException.
     */
    private int checkedSize( long size )
        throws IOException {
        if( size < 0 || size > Integer.MAX_VALUE
        || (responseBytes != null && size > responseBytes.length) ) {
            throw new IOException( "Invalid size: " + size );
        }
        return (int)size;
    }

    /**
     * Reads the error object carried in the given bytes and keeps it.
     */
    void readFault( RpcReader in, byte[] errorBytes )
    throws IOException {
        // The error bytes are parsed by a separate reader, so the outer reader has already moved
        // past them.
        RpcReader data = in.fromBytes(errorBytes);
        data.setAligned(true);

        StdObjRef errorRef = new StdObjRef(false, false, data);

        // Reads whatever follows the object reference, so the whole error block is consumed.
        byte[] moreData = new byte[errorBytes.length-data.position()];
        data.readBytes( moreData, decodeString("") );

        error = errorRef.toAutomationException();
    }

    /**
     * When true, invoke does not wait for a response.
     */
    boolean skipsResponse() {
        // Subclasses that return true make invoke call skipResponse, leaving responseBytes unset
        // and readBody not called.
        return false;
    }

    byte[] getRequestBytes() {
        return requestBytes;
    }

    byte[] getResponseBytes() {
        return responseBytes;
    }

    /**
     * The bound interface, context id and call id all come from c. The call sends at least one
     * fragment, and c is released on every exit path.
     */
    void invoke( CallContext c, Uuid ipid, long cookie, Uuid iid )
        throws IOException {

        // Only a context marked in use may carry a call.
        if( !c.inUse ) {
            throw new RuntimeException( ErrorMessages.ATTEMPT_TO_USE_CONNECTION_HANDLER_NOT_IN_USE );
        }

        try  {
            int authLength;
            RpcReader in;
            RpcWriter out;

            this.connection = c;
            this.cookie = cookie;

            // Binding comes first because each fragment writes c.getContextId(iid).
            c.bindInterface( iid );

            out = c.newOutputStream();
            out.setAligned(true);
            // writeBody starts after a gap of 24 bytes, or 40 when an ipid is given; the extra 16
            // match the UUID that each fragment header then carries.
            out.skip( ipid == null ?
            24 :
            40 );
            writeBody( out );
            requestBytes = out.takeBytes();

            boolean firstFragment = true;
            int offset = 0;
            IRpcCommonHeader commonHeader;
            Vector pdus = new Vector();
            int totalLen;
            long callid;

            final int bodyFragSize = c.getMaxFragmentSize();
            final int pktFragSize = headerSize +
                    (ipid == null ? 0 : 16);
            final int authSize = c.getAuth() instanceof NullAuth ? 0 : 24;
            // Largest body slice per fragment. For example, a 1024 maximum with pktFragSize 40 and
            // authSize 24 gives 960.
            int verFragSize = bodyFragSize -
                    pktFragSize -
                    authSize;

            // With auth, the slice is shrunk so that slice plus header is a multiple of 16.
            // Continuing the example, 960+40=1000 leaves 8 over 16, so the slice becomes 952 and
            // 952+40=992.
            if( authSize != 0 ) {
                int unpadded = verFragSize + pktFragSize;
                int pad = alignment - (unpadded % alignment);
                verFragSize -= pad == alignment ? 0 : pad;
            }


            // Allocate the reference (aka callid)
            callid = c.nextCallId();

            Log.log( Log.LEVEL_WARN,
            decodeString("") +
            getOperationName() +
            decodeString("") +
            callid +
            decodeString("") +
            ipid );
            // Because the condition is checked only at the end, an empty body still sends one
            // fragment.
            do { // a request without a body still goes out as one fragment

                int send = requestBytes.length - offset;

                if( send > verFragSize ) {
                    send = verFragSize;
                }

                // Fragment length on the wire. For example, send 100 with pktFragSize 40 and auth
                // on gives 140, which is 12 over 16, so 4 pad bytes are added for 100+40+24+4=168.
                int fragSize = send + pktFragSize + authSize;
                if( authSize != 0 ) {
                    int pad = alignment - ((send + pktFragSize) % alignment);
                    fragSize += pad == alignment ? 0 : pad;
                }

                // A fragment is last when what remains fits in one slice, so an exact fit such as
                // 952 remaining with a 952 slice is last.
                final boolean lastFragment = requestBytes.length - offset <= verFragSize;

                if( !(firstFragment && lastFragment) ) {
                    if( firstFragment) {
                        Log.log(Log.LEVEL_DEBUG,
                        decodeString("") +
                        getOperationName() +
                        decodeString("") +
                        callid);
                    } else if( lastFragment) {
                        Log.log(Log.LEVEL_DEBUG,
                        decodeString("") +
                        getOperationName() +
                        decodeString("") +
                        callid);
                    } else {
                        Log.log(Log.LEVEL_DEBUG,
                        decodeString("") +
                        getOperationName() +
                        decodeString("") +
                        callid);
                    }
                }

                int flags = 0;
                commonHeader =  (IRpcCommonHeader)InternalInstanciator.getObj(this);
                // Combines the first, last and object flag bits taken from commonHeader; a
                // single-fragment call carries both first and last.
                flags =
                (flags | ( firstFragment ? commonHeader.getValue( 24 ) : 0 )) |
                (( lastFragment ? commonHeader.getValue( 25 ) : 0 )) |
                (( ipid != null ? commonHeader.getValue( 27 ) : 0 ));

                // Cleared after the first pass, so only the first fragment gets the first flag.
                firstFragment = false;

                // 16 is the length of the signature that writeAuthTrailer writes.
                authLength = c.getAuth() instanceof NullAuth ? 0 : 16;
                final CausalityHeader header =
                new CausalityHeader(
                commonHeader.getValue( 0 ),
                flags,
                callid,
                fragSize,
                authLength );

                out = c.newOutputStream();
                header.writeTo( out );
                // The alloc hint is the full body length and is the same in every fragment.
                out.writeUnsignedInt( requestBytes.length, //       Alloc hint ( really data size )
                decodeString(""),
                decodeString("") );
                out.writeShort( c.getContextId( iid ), //              context id
                decodeString(""),
                decodeString("") );
                out.writeShort( getOpnum(), //           opnum
                decodeString(""),
                decodeString("") );
                if( ipid != null ) { // object uuid
                    out.writeUuid( ipid,
                    decodeString("") );
                }

                out.writeBytes( requestBytes,
                offset,
                send,
                null );

                // offset tracks how much of requestBytes has been sent and drives the loop
                // condition.
                offset += send;

                // Append the security trailer, if any
                out.setAligned(true);

                writeAuthTrailer( c, out );

                c.send( out.takeBytes() );
                out.recordPacket( out.takeBytes() );

            } while( requestBytes.length-offset > 0 );

            if( skipsResponse() ) {
                c.skipResponse( new Long( callid ) );
            } else {
                // waitForResponse returns the reply fragments for this call id, one byte array
                // each, in the order they are joined below.
                pdus = c.waitForResponse( new Long( callid ) );

                // Each fragment is a separate vector
                // element of data for one call Id.

                byte[] hdr = (byte[])pdus.firstElement();
                in = c.newInputStream( hdr );
                // Byte order is taken from the first reply fragment and used to read the whole
                // joined body.
                final boolean littleEndian = in.isLittleEndian();

                final CausalityHeader header =
                new CausalityHeader(in);
                commonHeader =
                (IRpcCommonHeader)InternalInstanciator.getObj(this);

                // A packet type equal to value 1 carries on. Value 2 is read as a fault and thrown
                // as an AutomationException with its code. Any other type is logged and thrown as
                // a RuntimeException.
                if( header.getPacketType() != commonHeader.getValue( 1 ) ) {
                    if( header.getPacketType() != commonHeader.getValue( 2 ) ) {
                        Object[] eMsg = {
                            getOperationName(),
                            Long.toString( callid ),
                            Integer.toString( header.getPacketType() )
                        };

                        Log.logInfo(ErrorMessages.translate( ErrorMessages.RPC_PROTOCOL_ERROR, eMsg ));

                        throw new RuntimeException(
                        ErrorMessages.translate(
                        ErrorMessages.EXPECTED_RESPONSE_BUT_GOT,
                        Integer.toString(
                        header.getPacketType()) ) );
                    } else {
                        FaultReader fault = new FaultReader( in );

                        out.recordPacket(hdr);

                        Object[] eMsg = {
                            Long.toString( fault.getErrorCode() ),
                            getOperationName(),
                            Long.toString( callid )
                        };

                        Log.logInfo(ErrorMessages.translate( ErrorMessages.RPC_FAULT_RECEIVED, eMsg ));

                        throw new AutomationException(
                        fault.getErrorCode(),
                        ErrorMessages.INVOKE );
                    }
                }
                Log.log( Log.LEVEL_WARN, decodeString("") +
                getOperationName() + decodeString("") +
                callid );

                // The total length is used only as a capacity hint below.
                totalLen = (int)in.readUnsignedInt( decodeString(""),
                decodeString("") );
                in.readShort( decodeString(""),
                decodeString("") );
                in.readByte( decodeString(""),
                decodeString("") );
                in.readByte( decodeString(""),
                decodeString("") );

                // Bytes of each fragment that are not body: the header and any auth trailer
                int overhead = header.getAuthLength();
                if( overhead != 0 ) {
                    overhead += 8;
                }
                // For example, with auth length 16 each fragment has 16+8+24=48 non-body bytes;
                // without auth it has 24.
                overhead += 24;

                int received = 0;
                for( final Enumeration p = pdus.elements(); p.hasMoreElements(); ) {
                    received += ((byte[])p.nextElement()).length;
                }
                // A negative or oversized length falls back to the byte count actually received,
                // so the hint cannot force a large allocation.
                final ByteArrayOutputStream raw = new ByteArrayOutputStream(
                totalLen < 0 || totalLen > received ? received : totalLen );
                final Enumeration e = pdus.elements();

                while( e.hasMoreElements() ) {
                    hdr = (byte[])e.nextElement();

                    // Skips the 24-byte header and drops the trailer bytes at the end. For
                    // example, a 200-byte fragment with auth adds 152 body bytes starting at
                    // offset 24.
                    raw.write(hdr,
                    24,
                    hdr.length - overhead );

                }

                responseBytes = raw.toByteArray();

                out.recordPacket(responseBytes);
                RpcReader bodyReader = c.newResponseStream( responseBytes,
                littleEndian );
                bodyReader.setAligned(true);
                readBody( bodyReader );
            }

        } catch (Throwable x) {
            // Rethrows the same throwable, checked or not, without wrapping it, even though invoke
            // declares only IOException.
            throw rethrowUnchecked(x);
        } finally {
            // Releases the UUID and cookie pairing acquired in writeHeader, even when the call
            // failed.
            if( cookie != 0 && objectUuid != null ) {
                CausalityRegistry.release( cookie, getOperationName(), objectUuid );
            }

            // Runs on success and on failure alike, so the context does not stay claimed.
            CallContext.release( c );
        }
    }
    /**
     * Each character is XORed with one of five values chosen by its index mod 5, so applying it
     * twice returns the input.
     */
    private static String decodeString( String str ) {
        char chr[] = str.toCharArray();
        for( int i = 0, n1 = chr.length; i < n1; i++ ) {
            chr[i] = (char)(chr[i] ^ (i%5 == 0 ? 24 :
                i%5 == 1 ? 124 :
                    i%5 == 2 ? 39 :
                        i%5 == 3 ? 121 :
                            6));
        }
        return new String( chr );
    }private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable container) throws T {
        throw (T)container;
    }
}
