package com.lantelio.jintegra;

import java.io.ByteArrayInputStream;
import java.io.IOException;

final class CausalityHeader implements D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {

    /**
     * The common header of a connection-oriented DCE-RPC PDU.
     */

    private static final int FRAG_LENGTH_OFFSET = 8; // offset of fragment length
    private static final int AUTH_LENGTH_OFFSET = 10; // offset of auth length
    private static final int CALL_ID_OFFSET = 12; // call id offset
    private static final int FLAGS_OFFSET = 3; // offset of the flags byte
    private static final int DATA_REPRESENTATION_OFFSET = 4; // offset of the data representation
    private int packetType;
    private int flags;
    // data representation: little endian integers, ASCII characters, IEEE floats
    private byte[] dataRepresentation = {0x10, 0, 0, 0};
    private int fragmentLength = 72;
    private int authLength;
    
    private long callId;

 
    int getFragmentLength() {
        return fragmentLength;
    }


    int getAuthLength() {
        return authLength;
    }


    int getPacketType() {
        return packetType;
    }


    long getCallId() {
        return callId;
    }
 


    boolean hasObjectUuid() {
    	IRpcCommonHeader header = (IRpcCommonHeader) InternalInstanciator.getObj(this);
    	return (flags & header.getValue(27)) == header.getValue(27);
    }

    
 
    /**
     * Determine if memory holds a PDU with an object UUID
     */

    static boolean hasObjectUuid(byte[] buffer) 
    throws IOException {
    	IRpcCommonHeader header = (IRpcCommonHeader) InternalInstanciator.getObj(new FragmentHeaderKey());
        return (buffer[FLAGS_OFFSET] & header.getValue(27)) != 0 ;
    }


    /**
     * Determine if memory holds a PDU with little endian integers
     */

    static boolean isLittleEndian(byte[] buffer) {
        /* The integer representation is little endian if any of the top
         * four bits (ie. mask 0xf0) of the data representation's first byte
         * are set */
        return (buffer[DATA_REPRESENTATION_OFFSET] & 0xf0) != 0;
    }


    /**
     * Read the packet type byte from an RPC packet
     */

    static byte getPacketType(byte[] buffer) throws IOException {
        return buffer[2];
    }

    /**
     * Determine the fragment length from the memory
     */

    static int getFragmentLength(byte[] buffer, boolean littleEndian) 
    throws IOException {
        // read the length
        ByteArrayInputStream bais = 
        		new ByteArrayInputStream(buffer, FRAG_LENGTH_OFFSET, 2);
        RpcReader reader = new RpcReader(littleEndian, bais, null);
        return reader.readUnsignedShort(null, null);
    }


    /**
     * Read the callId field from the buffer
     */
    static long readCallId(byte[] buffer, boolean littleEndian) 
    throws IOException {
        return RpcReader.decodeUnsignedInt(littleEndian, buffer, CALL_ID_OFFSET);
    }
    
    
    /**
     * Determine if memory contains a last frag flag
     */
    
    static boolean isLastFragment(byte[] buffer) 
    throws IOException {
    	IRpcCommonHeader header = (IRpcCommonHeader) InternalInstanciator.getObj( 
        		new LastFragmentHeaderKey());
        return (buffer[FLAGS_OFFSET] & header.getValue(25)) != 0 ;
      
    }
    
    
    /**
     * Write fragment length
     */
    static void writeLengths(byte[] buffer, 
            int fragmentLength, int authLength, boolean littleEndian) 
    throws IOException {
        // write the lengths
        RpcWriter writer = new RpcWriter(littleEndian, null);
        writer.writeUInt16(fragmentLength, null, null);
        writer.writeUInt16(authLength, null, null);
       
        byte lengths[] = writer.toByteArray();
        System.arraycopy(lengths, 0, buffer, FRAG_LENGTH_OFFSET, 2);
        System.arraycopy(lengths, 2, buffer, AUTH_LENGTH_OFFSET, 2);
    }

    /**
     * Create a header
     */
    CausalityHeader(int packetType, int flags, long callId)
    		throws IOException {
        this(packetType, flags, callId, 0, 0);
    }

    /**
     * Create a header
     */
    CausalityHeader(int packetType, int flags, long callId, int fragmentLength) 
    		throws IOException {
        this(packetType, flags, callId, fragmentLength, 0);
    
    }


    /**
     * Create a header
     */

    CausalityHeader(int packetType, int flags, long callId, int fragmentLength, int authLength)
    		throws IOException {
        // write the type and flags
        this.packetType = packetType;
        this.flags = flags;
        this.fragmentLength = fragmentLength;
        this.authLength = authLength;
        // write the call id
        this.callId = callId;
    }

    
    /**
     * Write this header to the stream.
     */
    
    final void writeTo(RpcWriter out)
    throws IOException {
        // write type and flags
    	out.beginSection(decodeString(""));
    	IRpcCommonHeader header = (IRpcCommonHeader) InternalInstanciator.getObj(this);
    	 out.writeUInt8(header.getValue(22), decodeString(""), decodeString(""));
    	 out.writeUInt8(header.getValue(23), decodeString(""), decodeString(""));
    	 out.writeUInt8(packetType, decodeString(""), decodeString(""));
    	 out.writeUInt8(flags, decodeString(""), decodeString(""));

        out.writeBytes(dataRepresentation, 0, 4, decodeString(""));
        // write fragment and auth lengths
        out.writeUInt16(fragmentLength, decodeString(""), decodeString(""));
        out.writeUInt16(authLength, decodeString(""), decodeString(""));
        // write the call id
        if (packetType != header.getValue(8)) {
            out.writeUInt32(callId, decodeString(""), decodeString(""));
        }
        out.endSection();
    }
    
    
    /**
     * Read from buffer
     */
    CausalityHeader(RpcReader in) 
    		throws IOException {
      in.beginSection(decodeString(""));
        // read type and flags
        in.readUnsignedByte(decodeString(""), decodeString(""));
        in.readUnsignedByte(decodeString(""), decodeString(""));
        packetType = in.readUnsignedByte(decodeString(""), decodeString(""));
        flags = in.readUnsignedByte(decodeString(""), decodeString(""));
        in.readFully(dataRepresentation, decodeString(""));

        // read fragment and auth lengths
        this.fragmentLength = in.readUnsignedShort(decodeString(""), decodeString(""));
        this.authLength = in.readUnsignedShort(decodeString(""), decodeString(""));
       
        this.callId = in.readUnsignedInt(decodeString(""), decodeString(""));
        in.endSection();
       
    }
    
    private static String decodeString(String s) {char[] chars = s.toCharArray();int sLength = chars.length;for (int i = 0; i < sLength; i++) { int i2 = i; char c = chars[i2];int k = i % 5;int iK;switch (k) {case 0: iK =47; break;case 1: iK =86; break;case 2: iK =7; break;case 3: iK =127; break; default: iK =80; }  chars[i2] = (char) (c ^ iK); }return new String(chars); }
     }
