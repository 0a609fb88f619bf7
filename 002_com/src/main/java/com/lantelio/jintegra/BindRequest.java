/*
 * Reads and writes a connection-oriented RPC bind packet for one presentation context. On the
 * decode path, the RpcReader constructor reads a CausalityHeader and checks its packet type
 * against value 3 of the common-header object, then readBody copies the fragment sizes,
 * association group, context, Uuids and any trailing auth block into fields that the getters
 * expose. On the encode path, the object is built from a CallContext and an AuthBase and emitted
 * by writeTo, which writes fixed fragment sizes and one context offering the NDR transfer syntax.
 * writeTo adds an auth block when a non-NullAuth authenticator is set, and writeAuth sets
 * authLength as a side effect.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * Each path fills only its own fields: an outgoing request keeps maxXmitFrag, maxRecvFrag, flags
 * and objectUuid at their defaults, so those getters mean something only after a decode.
 */
class BindRequest implements D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {
   static final int authTypeNtlm = 10;
   private static final int maxXmitFragConst = 5840;
   private static final int maxRecvFragConst = 5840;
   private static final Uuid transferSyntaxNdr = new Uuid("8a885d04-1ceb-11c9-9fe8-08002b104860") /* NDR, fixed by DCE RPC */;
   private static final int authLevel = 2;
   private Uuid interfaceId;
   private int interfaceVersion;
   private long assocGroupId;
   private long callId;
   /**
    * authLength is taken from the header on decode and set by writeAuth on encode; it stays 0 when
    * no auth block was written.
    */
   int authLength = 0;
   private long authContextId;
   private int contextIndex;
   private AuthBase auth;
   int maxXmitFrag;
   int maxRecvFrag;
   long flags;
   Uuid objectUuid;

   Uuid getObjectUuid() {
      return this.objectUuid;
   }

   long getFlags() {
      return this.flags;
   }

   long getAssocGroupId() {
      return this.assocGroupId;
   }

   int getMaxXmitFrag() {
      return this.maxXmitFrag;
   }

   int getMaxRecvFrag() {
      return this.maxRecvFrag;
   }

   Uuid getInterfaceId() {
      return this.interfaceId;
   }

   int getInterfaceVersion() {
      return this.interfaceVersion;
   }

   long getAuthContextId() {
      return this.authContextId;
   }

   long getCallId() {
      return this.callId;
   }

   /**
    * After logging, a RuntimeException is thrown when the packet type differs from the bind type
    * taken from value 3 of the common-header object.
    */
   CausalityHeader readHeader(RpcReader in) throws IOException {
      CausalityHeader header = new CausalityHeader(in);
      IRpcCommonHeader common = (IRpcCommonHeader)InternalInstanciator.getObj(this);
      if(header.getPacketType() != common.getValue(3)) {
         Log.logInfo(ErrorMessages.translate(ErrorMessages.RPC_EXPECTED_BIND_BUT_GOT, Integer.toString(header.getPacketType())));
         throw new RuntimeException(ErrorMessages.translate(ErrorMessages.EXPECTED_BIND_BUT_GOT, Integer.toString(header.getPacketType())));
      } else {
         return header;
      }
   }

   /**
    * Every read advances the reader, so fields must be read in exact wire order, and several
    * values are read only to move past them. The byte after the context index must equal 1, or the
    * bind is rejected with a RuntimeException.
    */
   void readBody(RpcReader in, CausalityHeader header) throws IOException {
      this.callId = header.getCallId();
      this.authLength = header.getAuthLength();
      this.maxXmitFrag = in.readUnsignedShort(decrypt(""), decrypt(""));
      this.maxRecvFrag = in.readUnsignedShort(decrypt(""), decrypt(""));
      this.assocGroupId = in.readUnsignedInt(decrypt(""), decrypt(""));
      in.beginSection(decrypt(""));
      in.readUnsignedByte(decrypt(""), decrypt(""));
      in.readUnsignedByte(decrypt(""), decrypt(""));
      in.readUnsignedShort(decrypt(""), decrypt(""));
      in.beginSection(decrypt(""));
      this.contextIndex = in.readUnsignedShort(decrypt(""), decrypt(""));
      if(in.readUnsignedByte(decrypt(""), decrypt("")) != 1) {
         Log.logInfo(ErrorMessages.RPC_BIND_PROTOCOL_ERROR);
         throw new RuntimeException(ErrorMessages.RPC_BIND_ERROR);
      } else {
         in.readUnsignedByte(decrypt(""), decrypt(""));
         in.beginSection(decrypt(""));
         // The first Uuid read is stored in objectUuid; the second, with the 32-bit value after
         // it, is stored in interfaceId and interfaceVersion.
         this.objectUuid = in.readUuid(decrypt(""), decrypt(""));
         in.readUnsignedInt(decrypt(""), decrypt(""));
         in.beginSection(decrypt(""));
         this.interfaceId = in.readUuid(decrypt(""), decrypt(""));
         this.interfaceVersion = (int)in.readUnsignedInt(decrypt(""), decrypt(""));
         in.endSection();
         in.endSection();
         in.endSection();
         in.endSection();
         // The auth block is parsed only when the header gave a non-zero auth length; past the
         // context id, its layout is driven by the flag bits rather than by that length.
         if(this.authLength != 0) {
            in.beginSection(decrypt(""));
            in.readUnsignedByte(decrypt(""), decrypt(""));
            in.readUnsignedByte(decrypt(""), decrypt(""));
            in.readUnsignedByte(decrypt(""), decrypt(""));
            in.readUnsignedByte(decrypt(""), decrypt(""));
            this.authContextId = in.readUnsignedInt(decrypt(""), decrypt(""));
            in.readRawString(7, decrypt(""));
            in.alignTo(4);
            in.readUnsignedInt(decrypt(""), decrypt(""));
            this.flags = in.readUnsignedInt(decrypt(""), decrypt(""));
            boolean hasVersion = false;
            // Bit 0x02000000 is noted and then cleared, so the stored flags never carry it; when
            // it was set, an 8-byte string is read after the length fields.
            if((this.flags & 33554432L) != 0L) {
               hasVersion = true;
               this.flags &= -33554433L;
            }

            int domainLength = 0;
            // Bit 0x1000 adds a length, a second 16-bit value and a 32-bit value, and the first of
            // these is the domain length; bit 0x2000 does the same for the workstation.
            if((this.flags & 4096L) != 0L) {
               domainLength = in.readUnsignedShort(decrypt(""), decrypt(""));
               in.readUnsignedShort(decrypt(""), decrypt(""));
               in.readUnsignedInt(decrypt(""), decrypt(""));
            }

            int workstationLength = 0;
            if((this.flags & 8192L) != 0L) {
               workstationLength = in.readUnsignedShort(decrypt(""), decrypt(""));
               in.readUnsignedShort(decrypt(""), decrypt(""));
               in.readUnsignedInt(decrypt(""), decrypt(""));
            }

            if(hasVersion) {
               in.readRawString(8, decrypt(""));
            }

            // Workstation bytes are read before domain bytes, the reverse of the order in which
            // their lengths were read; each length stays 0 when its flag bit was clear.
            in.readRawString(workstationLength, decrypt(""));
            in.readRawString(domainLength, decrypt(""));
            in.endSection();
         }

      }
   }

   BindRequest() {
   }

   /**
    * The whole bind is read inside one section named by opName, and the packet type is checked
    * again here before readBody runs.
    */
   BindRequest(RpcReader in) throws IOException {
      in.beginSection(this.opName());
      CausalityHeader header = this.readHeader(in);
      IRpcCommonHeader common = (IRpcCommonHeader)InternalInstanciator.getObj(this);
      if(header.getPacketType() != common.getValue(3)) {
         Log.logInfo(ErrorMessages.translate(ErrorMessages.RPC_EXPECTED_BIND_BUT_GOT, Integer.toString(header.getPacketType())));
         throw new RuntimeException(ErrorMessages.translate(ErrorMessages.EXPECTED_BIND_BUT_GOT, Integer.toString(header.getPacketType())));
      } else {
         this.readBody(in, header);
         in.endSection();
      }
   }

   /**
    * The call id, auth context id, association group and context index all come from the
    * CallContext, and the index is looked up by interfaceId.
    */
   BindRequest(Uuid interfaceId, int interfaceVersion, CallContext context, AuthBase auth) {
      this.interfaceId = interfaceId;
      this.interfaceVersion = interfaceVersion;
      this.callId = context.getCallId();
      this.authContextId = context.getAuthContextId();
      this.contextIndex = context.getContextIndex(interfaceId);
      this.assocGroupId = context.getAssocGroupId();
      this.auth = auth;
   }

   final int getAuthLength() {
      return this.authLength;
   }

   /**
    * The header carries the bind type, 0 as its second argument and the given call id; writeTo
    * passes this.callId.
    */
   void writeHeader(RpcWriter out, long callId) throws IOException {
      IRpcCommonHeader common = (IRpcCommonHeader)InternalInstanciator.getObj(this);
      CausalityHeader header = new CausalityHeader(common.getValue(3), 0, callId);
      header.writeTo(out);
   }

   String opName() {
      return decrypt("");
   }

   /**
    * Output order is fixed: header, two fragment sizes of 5840, the association group, then one
    * context with contextIndex, the interface Uuid and version, and the NDR transfer Uuid with the
    * value 2. All four nested sections close before the optional auth block opens.
    */
   final void writeTo(RpcWriter out) throws IOException {
      out.beginSection(this.opName());
      this.writeHeader(out, this.callId);
      out.writeInt16Aligned(maxXmitFragConst, decrypt(""), decrypt(""));
      out.writeInt16Aligned(maxRecvFragConst, decrypt(""), decrypt(""));
      out.writeUInt32(this.assocGroupId, decrypt(""), decrypt(""));
      out.beginSection(decrypt(""));
      out.writeByteAligned(1, decrypt(""), decrypt(""));
      out.writeByteAligned(0, decrypt(""), decrypt(""));
      out.writeInt16Aligned(0, decrypt(""), decrypt(""));
      out.beginSection(decrypt(""));
      out.writeInt16Aligned(this.contextIndex, decrypt(""), decrypt(""));
      out.writeByteAligned(1, decrypt(""), decrypt(""));
      out.writeByteAligned(0, decrypt(""), decrypt(""));
      out.beginSection(decrypt(""));
      out.writeUuid(this.interfaceId, decrypt(""));
      out.writeUInt32(this.interfaceVersion, decrypt(""), decrypt(""));
      out.beginSection(decrypt(""));
      out.writeUuid(transferSyntaxNdr, decrypt(""));
      out.writeUInt32(2L, decrypt(""), decrypt(""));
      out.endSection();
      out.endSection();
      out.endSection();
      out.endSection();
      // The auth block is skipped when auth is null or a NullAuth; otherwise it writes type 10,
      // level 2, two zero bytes and the auth context id ahead of the authenticator.
      if(this.auth != null && !(this.auth instanceof NullAuth)) {
         out.beginSection(decrypt(""));
         out.writeByteAligned(authTypeNtlm, decrypt(""), decrypt(""));
         out.writeByteAligned(authLevel, decrypt(""), decrypt(""));
         out.writeByteAligned(0, decrypt(""), decrypt(""));
         out.writeByteAligned(0, decrypt(""), decrypt(""));
         out.writeUInt32(this.authContextId, decrypt(""), decrypt(""));
         this.writeAuth(out);
         out.endSection();
      }

   }

   // Writes the authenticator and records how many bytes it took
   void writeAuth(RpcWriter out) throws IOException {
      // auth must be set here, which writeTo checks before calling; the length is a position
      // difference, so positions 120 before and 160 after give 40.
      int start = out.position();
      this.auth.writeAuthData(out);
      this.authLength = out.position() - start;
   }

   // XOR-decodes a string with a repeating five-value key
   private static String decrypt(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         char ch = chars[index];
         byte key;
         // The key is chosen by index modulo 5, so index 5 reuses the first key.
         switch(index % 5) {
         case 0:
            key = 66;
            break;
         case 1:
            key = 98;
            break;
         case 2:
            key = 104;
            break;
         case 3:
            key = 112;
            break;
         default:
            key = 27;
         }

         chars[index] = (char)(ch ^ key);
      }

      return new String(chars);
   }
}
