package com.lantelio.jintegra;

import java.io.ByteArrayInputStream;
import java.io.IOException;

final class CausalityHeader implements D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {

    /**
     * Causality header
     */

    private static final int FRAG_LENGTH_OFFSET = 8; // offset of fragment length
    private static final int FILE_LENGTH_OFFSET = 10; // offset of file length
    private static final int CALL_ID_OFFSET = 12; // call id offset
    private static final int FLAGS_OFFSET = 3; // offset of "fragment" byte
    private static final int EXTENDED_FLAGS_OFFSET = 4; // offset of "extended flags" field
    private int seqId;
    private int flagBits;
    // data representation: little endian integers, ASCII characters, IEEE floats
    private byte[] padding = {0x10, 0, 0, 0};
    // fragment length
    private int length = 72;
    private int frameCount;
    
    private long timestamp;

 
    int getLength() {
        return length;
    }


    int getFrameCount() {
        return frameCount;
    }


    int getSeqId() {
        return seqId;
    }


    long getTimestamp() {
        return timestamp;
    }
 


    boolean hasFlagSet() {
    	IRpcCommonHeader header = (IRpcCommonHeader) InternalInstanciator.getObj(this);
    	return (flagBits & header.getValue(27)) == header.getValue(27);
    }

    
 
    /**
     * Determine if memory contains a fragment flag
     */

    static boolean hasFragmentFlag(byte[] buffer) 
    throws IOException {
    	IRpcCommonHeader header = (IRpcCommonHeader) InternalInstanciator.getObj(new FragmentHeaderKey());
        return (buffer[FLAGS_OFFSET] & header.getValue(27)) != 0 ;
    }


    /**
     * Determine if memory contains extended flags
     */

    static boolean hasExtendedFlag(byte[] buffer) {
        if (buffer.length < EXTENDED_FLAGS_OFFSET) {
            int tooShort = 1;
        }
        /* Packet has an extended header if any of the top
         * four bits (ie. mask 0xf0) of the "extended flags" field
         * are set */
        return (buffer[EXTENDED_FLAGS_OFFSET] & 0xf0) != 0;
    }


    /**
     * Read the DCE-RPC protocol version byte from an RPC packet
     */

    static byte getVersionByte(byte[] buffer) throws IOException {
        return (byte)(buffer[2]);
    }

    /**
     * Determine the fragment length from the memory
     */

    static int readFragmentLength(byte[] buffer, boolean bigEndian) 
    throws IOException {
        // read the length
        ByteArrayInputStream bais = 
        		new ByteArrayInputStream(buffer, FRAG_LENGTH_OFFSET, 2);
        RpcReader rIn = new RpcReader(bigEndian, bais, null);
        return (rIn.readUnsignedShort(null, null));
    }


    /**
     * Read the callId field from the buffer
     */
    static long readCallId(byte[] buffer, boolean bigEndian) 
    throws IOException {
        return RpcReader.decodeUnsignedInt(bigEndian, buffer, CALL_ID_OFFSET);
    }
    
    
    /**
     * Determine if memory contains a last frag flag
     */
    
    static boolean hasLastFragFlag(byte[] buffer) 
    throws IOException {
    	IRpcCommonHeader header = (IRpcCommonHeader) InternalInstanciator.getObj( 
        		new LastFragmentHeaderKey());
        return (buffer[FLAGS_OFFSET] & header.getValue(25)) != 0 ;
      
    }
    
    
    /**
     * Write fragment length
     */
    static void writeFragmentLength(byte[] buffer, 
            int fragmentLength, int fileLength, boolean bigEndian) 
    throws IOException {
        // write the lengths
        RpcWriter rOut = new RpcWriter(bigEndian, null);
        rOut.writeUInt16(fragmentLength, null, null);
        rOut.writeUInt16(fileLength, null, null);
       
        byte fragThing[] = rOut.toByteArray();
        System.arraycopy(fragThing, 0, buffer, FRAG_LENGTH_OFFSET, 2);
        System.arraycopy(fragThing, 2, buffer, FILE_LENGTH_OFFSET, 2);
    }

    /**
     * Create a causality header
     */
    CausalityHeader(int seqId, int flagBits, long timestamp)
    		throws IOException {
        this(seqId, flagBits, timestamp, 0, 0);
    }

    /**
     * Create a causality header
     */
    CausalityHeader(int seqId, int flagBits, long timestamp, int length) 
    		throws IOException {
        this(seqId, flagBits, timestamp, length, 0);
    
    }


    /**
     * Create a causality header
     */

    CausalityHeader(int seqId, int flagBits, long timestamp, int length, int frameCount)
    		throws IOException {
        // write the type and flags
        this.seqId = seqId;
        this.flagBits = flagBits;
        this.length = length;
        this.frameCount = frameCount;
        // write the call id
        this.timestamp = timestamp;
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
    	 out.writeUInt8(seqId, decodeString(""), decodeString(""));
    	 out.writeUInt8(flagBits, decodeString(""), decodeString(""));

        out.writeBytes(padding, 0, 4, decodeString(""));
        // write packet and file lengths
        out.writeUInt16(length, decodeString(""), decodeString(""));
        out.writeUInt16(frameCount, decodeString(""), decodeString(""));
        // write the call id
        if (seqId != header.getValue(8)) {
            out.writeUInt32(timestamp, decodeString(""), decodeString(""));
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
        seqId = in.readUnsignedByte(decodeString(""), decodeString(""));
        flagBits = in.readUnsignedByte(decodeString(""), decodeString(""));
        in.readFully(padding, decodeString(""));

        // read packet and file lengths
        this.length = in.readUnsignedShort(decodeString(""), decodeString(""));
        this.frameCount = in.readUnsignedShort(decodeString(""), decodeString(""));
       
        this.timestamp = in.readUnsignedInt(decodeString(""), decodeString(""));
        in.endSection();
       
    }
    
    // The members under the names their callers use.
    int getType() { return seqId; }
    int getPacketType() { return seqId; }
    long getCallId() { return timestamp; }
    int getAuthLength() { return frameCount; }
    void write(RpcWriter out) throws IOException { writeTo(out); }
    boolean hasObjectUuid() { return hasFlagSet(); }
    static void writeLengths(byte[] b, int fragmentLength, int authLength, boolean littleEndian) throws IOException { writeFragmentLength(b, fragmentLength, authLength, littleEndian); }
    static int getFragmentLength(byte[] b, boolean littleEndian) throws IOException { return readFragmentLength(b, littleEndian); }
    static byte getPacketType(byte[] b) throws IOException { return getVersionByte(b); }
    static boolean isLastFragment(byte[] b) throws IOException { return hasLastFragFlag(b); }

    private static String decodeString(String s) {char[] chars = s.toCharArray();int sLength = chars.length;for (int i = 0; i < sLength; i++) { int i2 = i; char c = chars[i2];int k = i % 5;int iK;switch (k) {case 0: iK =47; break;case 1: iK =86; break;case 2: iK =7; break;case 3: iK =127; break; default: iK =80; }  chars[i2] = (char) (c ^ iK); }return new String(chars); }
     }
