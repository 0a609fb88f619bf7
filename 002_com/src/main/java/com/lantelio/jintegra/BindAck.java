/*
 * Writes and parses the acknowledgement to a bind request. The writing constructor copies the
 * negotiated values from a BindRequest. writeTo then writes the causality header, fragment sizes,
 * association group, secondary address and a one-entry result list, followed by an NTLM challenge
 * trailer when the request was authenticated. The reading constructor walks the same layout,
 * throws unless the result count is 1 and the context was accepted, and hands any trailer to
 * readAuth. Subclasses override getOperationName and getSubHeaderValue to reuse all of this for
 * alter-context.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

class BindAck implements D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {

    int maxXmitFrag;
    int maxRecvFrag;
    long callId;
    private Uuid interfaceId;
    private int interfaceVersion;
    /**
     * Before writeTo this is either 0 or the 40 marker. After writeTo writes a trailer, it holds
     * the byte length of the NTLM body.
     */
    int authLength;
    boolean authFlag = false;
    long authContextId;
    byte[] serverChallenge;
    long flags;
    String domainName;
    String secondaryAddress;
    long assocGroupId;
    private static final int AUTH_HEADER_SIZE = 40;
    /**
     * Read once when the class loads. If it is null and NTLMAuthenticate.passwords is also null,
     * no negotiation is attempted.
     */
    private static String ntlmDomain = SystemSettings.getNtlmDomain();
    NTLMAuthenticate ntlm;
    
    final int getAuthLength() {
        return authLength;
    }
    
    boolean isAuthFlag() {
        return authFlag;
    }

    long getAssocGroupId() {
        return assocGroupId;
    }

    long getAuthContextId() {
        return authContextId;
    }

    int getMaxXmitFrag() {
        return maxXmitFrag;
    }

    String getOperationName() {
        return decodeString("");
    }


    /**
     * Supplies the packet type for the causality header; subclasses return a different
     * common-header value.
     */
    int getSubHeaderValue() {
        return ((IRpcCommonHeader) InternalInstanciator.getObj(this)).getValue(4);
    }
    
    BindAck(BindRequest request, long assocGroupId, String secondaryAddress) {
        interfaceId = request.getInterfaceId();
        interfaceVersion = request.getInterfaceVersion();
        maxXmitFrag = request.getMaxXmitFrag();
        maxRecvFrag = request.getMaxRecvFrag();
        callId = request.getCallId();
        this.assocGroupId = assocGroupId;
        this.secondaryAddress = secondaryAddress;
        
        authContextId = request.getAuthContextId();
        flags = request.getFlags();
       
        // 40 only marks that a trailer is due; writeTo replaces it with the measured length.
        if(request.getAuthLength() != 0) {
            authLength = AUTH_HEADER_SIZE;
        }
    }

    /**
     * Shared by all instances; used only when no challenge came from NTLM negotiation.
     */
    static Random random = new SecureRandom();
    
    void writeTo(RpcWriter out) throws IOException {
    	
    	out.beginSection(getOperationName());
        IRpcCommonHeader header = (IRpcCommonHeader) InternalInstanciator.getObj(this);
        // write the causality header
        new CausalityHeader(
            getSubHeaderValue(), 
            		header.getValue(26), 
            callId).writeTo(out);
          
        // write the ack fields
        out.writeUInt16(maxXmitFrag, decodeString(""), decodeString(""));
        out.writeUInt16(maxRecvFrag, decodeString(""), decodeString(""));

        out.writeUInt32(assocGroupId, decodeString(""), decodeString(""));
        out.beginSection(decodeString(""));
        // Length prefix followed by the characters; secondaryAddress must be non-null here.
        out.writeUInt16(secondaryAddress.length(), decodeString(""), decodeString(""));
        out.writeString(secondaryAddress, decodeString(""));
        out.endSection();
        

        out.writeBoolean(true);
        // Pads to a 4-byte boundary before the result list, matching the alignTo(4) in the parser.
        out.alignTo(4);
        out.beginSection(decodeString(""));
        // Result count 1 followed by reserved fields; the parser rejects any count other than 1.
        out.writeUInt8(1, decodeString(""), decodeString(""));
        out.writeUInt8(0, decodeString(""), decodeString(""));
        out.writeUInt16(0, decodeString(""), decodeString(""));
        out.beginSection(decodeString(""));
        // Result 0 and reason 0 mean acceptance, which the parser requires.
        out.writeUInt16(0, decodeString(""), decodeString(""));
        out.writeUInt16(0, decodeString(""), decodeString("")); 

        out.beginSection(decodeString(""));
        // Echoes the requested interface UUID and version.
        out.writeUuid(interfaceId, decodeString(""));
        out.writeUInt32(interfaceVersion, decodeString(""), decodeString(""));
        out.endSection();
        // Closes the three nested sections in reverse order of opening.
        out.endSection();
        out.endSection();
        //
        //  Write Auth Trailer if request was authenticated
        //
        boolean targetRequested = (flags & 4L) != 0;
        if (authLength != 0) {
        	try {
        		// Reset so that when negotiation is skipped or fails, the target-name lengths
        		// below are zero.
        		domainName = "";
                if(ntlmDomain != null || NTLMAuthenticate.passwords != null) {
                	this.ntlm = new NTLMAuthenticate(ntlmDomain == null ? "" : ntlmDomain);
                	serverChallenge = this.ntlm.negotiate();
                	domainName = this.ntlm.getDomainName();
                }
            } catch (Exception e) {
            	// Failure is only logged, and the trailer is still written with an empty domain
            	// and a random challenge.
            	Log.logInfo(ErrorMessages.translate(ErrorMessages.INITIALIZING_AUTH_EXCEPTION, e));
            }
            out.beginSection(decodeString(""));
            // 8-byte verifier header: auth type, level 2, two zero bytes, then the context id
            // copied from the request.
            out.writeUInt8(BindRequest.authTypeNtlm, decodeString(""), decodeString(""));
            out.writeUInt8(2, decodeString(""), decodeString(""));
            out.writeUInt8(0, decodeString(""), decodeString(""));
            out.writeUInt8(0, decodeString(""), decodeString(""));
            out.writeUInt32(authContextId, decodeString(""), decodeString("")); // authentication context id
            
            // Taken after the verifier header, so authLength counts only the NTLM body.
            int authStart = out.getPosition();

            out.writeString("NTLMSSP" /* NTLM signature */, decodeString(""));
            out.alignTo(4);
            
            // NTLM message type 2, the challenge.
            out.writeUInt32(2L, decodeString(""), decodeString(""));
            // write auth-specific fields
            if (targetRequested) {
                // Target-name length and max length, data offset 0x30, and the request flags with
                // bit 0x10000 set and bit 0 cleared. For example, flags 0x5 become 0x10004.
                out.writeUInt16(this.domainName.length(), decodeString(""), decodeString(""));
                out.writeUInt16(this.domainName.length(), decodeString(""), decodeString(""));
                out.writeUInt32(0x30L, decodeString(""), decodeString(""));
                out.writeUInt32((flags | 0x10000) & ~1, decodeString(""), decodeString("")); 
            }
            // This empty block with offset 40 and unchanged flags is written when no target was
            // requested or when Dispatch.controlFlag is nonzero.
            if (!targetRequested || Dispatch.controlFlag != 0) {
                out.writeUInt16(0, decodeString(""), decodeString(""));
                out.writeUInt16(0, decodeString(""), decodeString(""));
                out.writeUInt32(AUTH_HEADER_SIZE, decodeString(""), decodeString(""));
                out.writeUInt32(flags, decodeString(""), decodeString(""));
                
            }
            // A null challenge here means negotiation did not run or failed.
            if(serverChallenge == null) { 
            // generate a random server challenge
	            serverChallenge = new byte[8];
	            random.nextBytes(serverChallenge);
            }
            out.writeBytes(serverChallenge, 0, 8, decodeString(""));
            // followed by 8 zero bytes
            serverChallenge = new byte[8];
            // Eight zero bytes follow the challenge.
            out.writeBytes(serverChallenge, 0, 8, decodeString(""));
            
            if (targetRequested) {
                // Target-info descriptor, then the domain string. For the domain "CORP", the
                // earlier lengths are 4 and this offset is 0x34.
                out.writeUInt32(0, decodeString(""), decodeString(""));
                out.writeUInt32(0x30L + this.domainName.length(), decodeString(""), decodeString(""));
                out.writeString(this.domainName,decodeString(""));
            }
            
            out.endSection();
            // length of auth trailer
            authLength = out.getPosition() - authStart;
        }
        // Closes the outer section opened with getOperationName.
        out.endSection();
    }

    /**
     * The caller has already consumed the causality header and passes it in only for its auth
     * length.
     */
    BindAck(RpcReader in, CausalityHeader causality, AuthBase auth)
    throws IOException {
       in.beginSection(getOperationName());
        
        maxXmitFrag = in.readUnsignedShort(decodeString(""), decodeString(""));
        maxRecvFrag = in.readUnsignedShort(decodeString(""), decodeString(""));
        assocGroupId = in.readUnsignedInt(decodeString(""), decodeString(""));
        in.beginSection(decodeString(""));
        // The secondary address is read only to advance the stream, and its value is dropped.
        in.readString(in.readUnsignedShort(decodeString(""), decodeString("")), decodeString(""));
        in.endSection();
        in.alignTo(4);
        in.beginSection(decodeString(""));
        int result = in.readUnsignedByte(decodeString(""), decodeString(""));
        in.readUnsignedByte(decodeString(""), decodeString(""));
        in.readUnsignedShort(decodeString(""), decodeString(""));
        // Only a single-result acknowledgement is supported.
        if (result != 1) {
            throw new RuntimeException(
                ErrorMessages.translate(ErrorMessages.EXPECTED_RESULT_EQUAL_TO_ONE_BUT_GOT, Integer.toString(result)));
        }


        // read results
        in.beginSection(decodeString(""));

        int contextResult = in.readUnsignedShort(decodeString(""), decodeString(""));
        int reason = in.readUnsignedShort(decodeString(""), decodeString(""));

        // Both the result and the reason are logged before the throw.
        if (contextResult != 0) {
           Log.logInfo(ErrorMessages.translate(
                ErrorMessages.EXPECTED_ACCEPTANCE_BUT_GOT, contextResult, reason));
            throw new RuntimeException(
                ErrorMessages.translate(ErrorMessages.EXPECTED_ACCEPTANCE_BUT_GOT, contextResult, reason));
        }
        in.beginSection(decodeString(""));

        // The transfer syntax UUID and version are skipped, so interfaceId stays null on a parsed
        // ack.
        in.readUuid(decodeString(""), decodeString(""));

        in.readUnsignedInt(decodeString(""), decodeString(""));

        in.endSection();

        in.endSection();
        in.endSection();

        int trailerLength = causality.getAuthLength();
         
        // Trailer presence comes from the causality header, not from authFlag or authLength.
        if (trailerLength != 0) {
            this.readAuth(in, auth);
        }

        in.endSection();

    }

    /**
     * Skips the four type, level and padding bytes, keeps the context id, and passes the remainder
     * to the AuthBase.
     */
    void readAuth(RpcReader in, AuthBase auth) throws IOException {
        in.beginSection(decodeString(""));
        in.readUnsignedByte(decodeString(""), decodeString(""));
        in.readUnsignedByte(decodeString(""), decodeString(""));
        in.readUnsignedByte(decodeString(""), decodeString("")); 
        in.readUnsignedByte(decodeString(""), decodeString("")); 
        authContextId =
            in.readUnsignedInt(decodeString(""), decodeString("")); 
        readAuthTrailer(in, auth);
        in.endSection();
    }
    
    void readAuthTrailer(RpcReader in, AuthBase authentication) throws IOException {
    	// authentication must be non-null whenever the header reports a trailer.
    	authentication.read(in);
    }
    
    private static String decodeString(String s) {char[] chars = s.toCharArray();int sLength = chars.length;for (int i = 0; i < sLength; i++) {int i2 = i;char c = chars[i2];int k =i % 5;int iK;switch (k) {case 0: iK =26; break;case 1: iK =13; break;case 2: iK =54; break;case 3: iK =25; break; default: iK =126; }  chars[i2] = (char) (
        c ^ iK); }return new String(chars); }
}
