/*
 * Serves one inbound connection-oriented RPC connection whose PDUs arrive one at a time through
 * newPDU. Each PDU's header is read first to learn its fragment length, and then the PDU is handed
 * by packet type to a bind, alter-context or authentication handler, or treated as a request. A
 * bind records the peer's maximum fragment size and keeps the BindAck it sends. The authentication
 * handler uses that ack's NTLM state to set callerCredentials, which later requests pass to the
 * export table. Requests that span fragments are collected per call id in pendingFragments before
 * handleRequest routes them to the export table or the OXID resolver. Replies go out through
 * sendResponse and sendFragments, which split a body by the negotiated fragment size, so a bind
 * must come before any request or reply.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.PDUFeedable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class ServerConnection implements PDUFeedable, D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {
    private OutputStream out;
    private String[] serverNames;
    private int localPort;
    private InetAddress remoteAddress;
    private int remotePort;
    /**
     * Association group id for the next bind on this connection: the first bind gets 1, and each
     * later bind gets one more.
     */
    private int nextAssocGroupId = 1;
    private PrintStream traceStream;
    /**
     * Prefix for the log lines newPDU writes; handleRequest replaces it once a request arrives.
     */
    private String connectionName = decryptString("");
    /**
     * Stays true until a request reaches the listener step in handleRequest, so listeners hear
     * about an opened connection at most once per connection.
     */
    private boolean pendingNotify = true;
    /**
     * Taken from the last bind's maximum receive fragment; sendFragments subtracts 24 from it for
     * each fragment's header.
     */
    private int maxFragmentSize;
    private CallerCredentials callerCredentials;
    private Uuid activityId;
    /**
     * The last bind reply sent; handleAuthRequest reads its NTLM state, and the first request PDU
     * releases that state.
     */
    private BindAck bindAck;
    /**
     * Static, so one list is shared by every connection; created in the static initializer below.
     */
    private static Vector listeners;
    /**
     * Partly assembled multi-fragment requests, keyed by a Long call id, each holding a
     * ByteArrayOutputStream of the bytes collected so far.
     */
    private Hashtable pendingFragments = new Hashtable();
    /**
     * Number of PDUs this connection has read, counting ones that are later dropped; it appears in
     * the log messages.
     */
    private int pduCount;

    ServerConnection(OutputStream out, String[] serverNames, int localPort, InetAddress remoteAddress, int remotePort) {
        this.serverNames = serverNames;
        this.localPort = localPort;
        this.out = out;
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
    }

    /** Who the caller authenticated as on this connection, or null. */
    CallerCredentials getCallerCredentials() {
        return this.callerCredentials;
    }

    /**
     * The fragment limit is stored before the reply is written, and the object UUID becomes the
     * activity id only after the reply is sent.
     */
    private final void handleBindRequest(RpcReader reader) throws IOException {
        BindRequest request = new BindRequest(reader);
        this.maxFragmentSize = request.getMaxRecvFrag();
        this.sendBindResponse(request);
        this.activityId = request.getObjectUuid();
    }

    private final BindAck sendBindResponse(BindRequest request) throws IOException {
        RpcWriter writer = new RpcWriter(true, this.traceStream);
        // The port string is the decimal local port, so a localPort of 1025 gives "1025".
        this.bindAck = new BindAck(request, this.nextAssocGroupId++, "" + this.localPort);
        this.bindAck.writeTo(writer);
        byte[] bytes = writer.toByteArray();
        // The lengths can only be filled in once the whole PDU is serialized, so they are patched
        // into the finished bytes, here including the ack's auth length.
        CausalityHeader.writeLengths(bytes, bytes.length, this.bindAck.getAuthLength(), true);
        writer.dump(bytes);
        this.out.write(bytes);
        return this.bindAck;
    }

    private final void handleAuthRequest(RpcReader reader) throws IOException {
        CausalityHeader header = new CausalityHeader(reader);
        RpcMessage message = new RpcMessage(reader, header);
        // The NTLM response is checked only when the bind created NTLM state and the message
        // actually carries an NT response.
        if (this.bindAck.ntlm != null && message.ntResponse != null) {
            boolean authenticated = this.bindAck.ntlm.authenticate(message.domain, message.userName, message.ntResponse, message.lmResponse);
            Log.log(Log.LEVEL_DEBUG, decryptString("") + message.domain + "" + message.userName + decryptString(""));
            this.callerCredentials = new CallerCredentialsImpl(message.domain, message.userName, authenticated);
            // When Dispatch.controlFlag is zero the checked result stands. Otherwise, and whenever
            // no check took place, the caller is recorded below as unauthenticated under the
            // domain and user it sent.
            if (Dispatch.controlFlag == 0) {
                return;
            }
        }

        Log.log(Log.LEVEL_DEBUG, decryptString("") + message.domain + "" + message.userName + decryptString(""));
        this.callerCredentials = new CallerCredentialsImpl(message.domain, message.userName, false);
    }

    private final void handleAlterContextRequest(RpcReader reader) throws IOException {
        CausalityHeader header = new CausalityHeader(reader);
        AlterContextRequest request = new AlterContextRequest(reader, header);
        this.activityId = request.getObjectUuid();
        BindAck response = new AlterContextAck(request, request.getCallId(), "" + this.localPort);
        RpcWriter writer = new RpcWriter(true, this.traceStream);
        response.writeTo(writer);
        byte[] bytes = writer.toByteArray();
        // Unlike the bind reply, this reply is always written with an auth length of zero.
        CausalityHeader.writeLengths(bytes, bytes.length, 0, true);
        writer.dump(bytes);
        this.out.write(bytes);
    }

    /**
     * Prints the current size of the shared listener list after a fixed label.
     */
    static void printConnectionCount(PrintStream stream) {
        stream.println(decryptString("") + listeners.size());
    }

    /**
     * Vector methods are synchronized, so listeners can be added or removed from any thread;
     * removal matches by equals.
     */
    static void addConnectionListener(ConnectionListener listener) {
        listeners.addElement(listener);
    }

    static void removeConnectionListener(ConnectionListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * On open, each listener gets the remote address plus the caller's domain, user and
     * authentication result, or null, null and false when no credentials were set. The first
     * listener that returns false stops the loop with an IOException, so later listeners are not
     * asked.
     */
    private final void notifyConnectionListeners(boolean opened) throws IOException {
        int flag = Dispatch.controlFlag;
        Enumeration enumeration = listeners.elements();

        while(flag != 0 || enumeration.hasMoreElements()) {
            ConnectionListener listener = (ConnectionListener)enumeration.nextElement();
            if (opened) {
                String domain = this.callerCredentials == null ? null : this.callerCredentials.getCallerDomain();
                String user = this.callerCredentials == null ? null : this.callerCredentials.getCallerUser();
                boolean authenticated = this.callerCredentials == null ? false : this.callerCredentials.isCallerAuthenticated();
                if (!listener.newConnection(this.remoteAddress, domain, user, authenticated)) {
                    throw new IOException(ErrorMessages.CONNECTION_LISTENER_REJECTED_CONNECTION);
                }
            } else {
                listener.connectionClosed(this.remoteAddress);
            }
        }

    }

    /**
     * Reads the request fields that follow the common header and routes the request. With an
     * object UUID it goes to the export table; otherwise it goes to the resolver after a one-time
     * listener notification.
     */
    private final void handleRequest(RpcReader reader) throws IOException {
        CausalityHeader header = new CausalityHeader(reader);
        // This 32-bit word is the one newPDU reads as the allocation hint of a first fragment;
        // here it is read only to move past it.
        reader.readUInt32(decryptString(""), decryptString(""));
        int contextId = reader.readUInt16(decryptString(""), decryptString(""));
        int opnum = reader.readUInt16(decryptString(""), decryptString(""));
        Uuid objectUuid = null;
        Uuid requestActivityId = null;
        // An object UUID and the activity block after it are present only when the header says so;
        // otherwise both stay null.
        if (header.hasObjectUuid()) {
            objectUuid = reader.readUuid(decryptString(""), decryptString(""));
            reader.setAlignmentBase(true);
            requestActivityId = this.readActivityId(reader);
        }

        reader.setAlignmentBase(true);
        if (objectUuid != null) {
            // Requests aimed at an object go to the export table along with whatever credentials
            // the authentication step recorded, which may be null.
            this.connectionName = ErrorMessages.PRODUCT_NAME + decryptString("");
            OxidResolverHandler.exportTable.dispatchRequest(this, reader, opnum, header.getCallId(), contextId, objectUuid, requestActivityId, header.getAuthLength(), this.callerCredentials, this.traceStream);
            if (Dispatch.controlFlag == 0) {
                return;
            }
        }

        // A rejecting listener throws here, so the resolver never sees the request and the
        // exception propagates out of newPDU.
        if (this.pendingNotify) {
            this.connectionName = ErrorMessages.PRODUCT_NAME + decryptString("");
            this.pendingNotify = false;
            this.notifyConnectionListeners(true);
        }

        OxidResolverHandler.instance.handleRequest(this, reader, opnum, header.getCallId(), contextId, objectUuid, requestActivityId, header.getAuthLength(), this.traceStream);
    }

    /**
     * Reads a block made of two 16-bit fields, two 32-bit words, the UUID returned as the activity
     * id, and a pointer word. When that pointer word is non-zero, an array of extension entries
     * follows and is skipped.
     */
    final Uuid readActivityId(RpcReader reader) throws IOException {
        int flag = Dispatch.controlFlag;
        reader.beginStruct(decryptString(""));
        reader.beginStruct(decryptString(""));
        reader.readUInt16(decryptString(""), decryptString(""));
        reader.readUInt16(decryptString(""), decryptString(""));
        reader.endStruct();
        reader.readUInt32(decryptString(""), decryptString(""));
        reader.readUInt32(decryptString(""), decryptString(""));
        Uuid result = reader.readUuid(decryptString(""), decryptString(""));
        if (reader.readUInt32(decryptString(""), decryptString("")) != 0L) {
            reader.beginStruct(decryptString(""));
            // Number of extension entries to skip; the next 32-bit word is read and dropped.
            long count = reader.readUInt32(decryptString(""), decryptString(""));
            reader.readUInt32(decryptString(""), decryptString(""));
            int index = 0;

            // Skip each extension entry; only its length is needed
            while(flag != 0 || index < count) {
                reader.beginStruct(decryptString(""));
                reader.readUuid(decryptString(""), decryptString(""));
                // Byte length of this entry's data, which is skipped in pieces.
                long size = reader.readUInt32(decryptString(""), decryptString(""));
                reader.readUuid(decryptString(""), decryptString(""));
                reader.readUInt32(decryptString(""), decryptString(""));
                // The skip buffer is capped at 1024 bytes so a large declared size allocates no
                // large array. For example, a size of 2500 is read as 1024, 1024 and then 452
                // bytes into a smaller buffer.
                byte[] skipBuffer = new byte[(int)Math.min(size, 1024L)];
                long remaining = size;
                while (remaining > 0L) {
                    if (remaining < skipBuffer.length) {
                        skipBuffer = new byte[(int)remaining];
                    }
                    reader.readInto(skipBuffer, decryptString(""));
                    remaining -= skipBuffer.length;
                }
                ++index;
            }

            // The extension array is padded to an 8-byte boundary before the enclosing block ends.
            reader.align(8);
            if (flag == 0) {
                reader.endStruct();
            }
        }

        reader.endStruct();
        return result;
    }

    public void connectionClosed() {
    }

    /**
     * Reads a fixed-size header prefix to learn the fragment length, then reads the rest of the
     * fragment into pdu after a copy of that prefix.
     */
    public void newPDU(InputStream stream) throws IOException {
        IRpcCommonHeader commonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(this);
        ++this.pduCount;
        RpcReader reader = new RpcReader(true, stream, this.traceStream);
        byte[] headerBytes = new byte[commonHeader.getValue(21)];
        reader.readBytes(headerBytes, 0, headerBytes.length, null);
        int fragmentLength = CausalityHeader.getFragmentLength(headerBytes, true);
        byte[] pdu = new byte[fragmentLength];
        // A fragment length shorter than the prefix cannot hold a PDU, so the prefix is logged and
        // dumped and nothing more is read for it.
        if (fragmentLength < headerBytes.length) {
            Object[] args = new Object[]{this.connectionName, Integer.toString(this.pduCount), Integer.toString(headerBytes.length), Integer.toString(fragmentLength)};
            Log.logInfo(ErrorMessages.translate(ErrorMessages.PDU_HEADER_LARGER_THAN_BODY, args));
            reader.dump(headerBytes);
        } else {
            System.arraycopy(headerBytes, 0, pdu, 0, headerBytes.length);
            reader.readBytes(pdu, headerBytes.length, fragmentLength - headerBytes.length, null);
            byte packetType = CausalityHeader.getPacketType(pdu);
            // Each handler parses from a fresh reader over the complete PDU, so parsing starts
            // again at the common header.
            if (packetType == commonHeader.getValue(3)) {
                reader.dump(pdu);
                this.handleBindRequest(new RpcReader(true, new ByteArrayInputStream(pdu), this.traceStream));
            } else if (packetType == commonHeader.getValue(6)) {
                this.handleAlterContextRequest(new RpcReader(true, new ByteArrayInputStream(pdu), this.traceStream));
            } else if (packetType == commonHeader.getValue(8)) {
                this.handleAuthRequest(new RpcReader(true, new ByteArrayInputStream(pdu), this.traceStream));
            } else if (packetType != commonHeader.getValue(0)) {
                reader.dump(pdu);
                Object[] args = new Object[]{this.connectionName, Integer.toString(this.pduCount), Integer.toString(packetType)};
                Log.logInfo(ErrorMessages.translate(ErrorMessages.NON_REQUEST_PDU_RECEIVED_IN_CONNECTION_SERVER, args));
                throw new RuntimeException(ErrorMessages.translate(ErrorMessages.EXPECTED_REQUEST_BUT_GOT, Integer.toString(packetType)));
            } else {
                // The bind's NTLM state is released at the first request-type PDU. From then on,
                // an authentication PDU finds no NTLM state and records the caller as
                // unauthenticated, until another bind replaces bindAck.
                if (this.bindAck.ntlm != null) {
                    this.bindAck.ntlm.release();
                    this.bindAck.ntlm = null;
                }

                // Fragments are matched to their request by call id; a PDU that is both unmatched
                // and marked last is a whole request and is handled at once.
                Long key = new Long(CausalityHeader.readCallId(pdu, true));
                ByteArrayOutputStream pending = (ByteArrayOutputStream)this.pendingFragments.get(key);
                boolean firstFragment = false;
                if (pending == null) {
                    if (CausalityHeader.isLastFragment(pdu)) {
                        Log.log(Log.LEVEL_DEBUG, this.connectionName + this.pduCount + decryptString("") + key);
                        reader.dump(pdu);
                        this.handleRequest(new RpcReader(true, new ByteArrayInputStream(pdu), this.traceStream));
                        return;
                    }

                    firstFragment = true;
                }

                // Multi-fragment request: collect the bodies until the last fragment arrives
                RpcReader fragmentReader = reader.readerFor(pdu);
                CausalityHeader header = new CausalityHeader(fragmentReader);
                int trailerLength = header.getAuthLength();
                if (trailerLength != 0) {
                    trailerLength += 8;
                }

                // The request header is 24 bytes, or 40 when an object UUID follows it.
                int headerLength = 24 + (header.hasObjectUuid() ? 16 : 0);
                int allocHint;
                ByteArrayOutputStream buffer;
                // The first fragment is kept with its header but without its trailer, so the
                // assembled bytes begin with a header that handleRequest can parse. The allocation
                // hint is read but not used to size the buffer.
                if (firstFragment) {
                    Log.log(Log.LEVEL_DEBUG, this.connectionName + this.pduCount + decryptString("") + key);
                    allocHint = (int)fragmentReader.readUInt32(decryptString(""), decryptString(""));
                    buffer = new ByteArrayOutputStream(pdu.length);
                    this.pendingFragments.put(key, buffer);
                    buffer.write(pdu, 0, pdu.length - trailerLength);
                } else if (!CausalityHeader.isLastFragment(pdu)) {
                    Log.log(Log.LEVEL_DEBUG, this.connectionName + this.pduCount + decryptString("") + key);
                    // Middle fragments add only their body: header and trailer are both stripped.
                    pending.write(pdu, headerLength, pdu.length - trailerLength - headerLength);
                } else {
                    Log.log(Log.LEVEL_DEBUG, this.connectionName + this.pduCount + decryptString("") + key);
                    // The last fragment has only its header stripped, and its entry is removed
                    // before the assembled request is handled.
                    pending.write(pdu, headerLength, pdu.length - headerLength);
                    this.pendingFragments.remove(key);
                    byte[] assembled = pending.toByteArray();
                    fragmentReader.dump(assembled);
                    this.handleRequest(new RpcReader(true, new ByteArrayInputStream(assembled), this.traceStream));
                }
            }

        }
    }

    /**
     * Synchronized, together with sendFragments, so replies from concurrent calls never interleave
     * their bytes on the shared stream. An IOException while writing is swallowed, so a reply that
     * fails to send is dropped silently.
     */
    final synchronized void sendResponse(FaultReader fault, long callId, int contextId) {
        IRpcCommonHeader commonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(this);

        try {
            RpcWriter bodyWriter = new RpcWriter(true, this.traceStream);
            fault.writeFault(bodyWriter);
            byte[] bytes = bodyWriter.toByteArray();
            RpcWriter writer = new RpcWriter(true, this.traceStream);
            (new CausalityHeader(commonHeader.getValue(2), commonHeader.getValue(26), callId)).writeTo(writer);
            writer.writeBytes(bytes, 0, bytes.length, null);
            bytes = writer.toByteArray();
            // The fault body is written after a header carrying the call id, and the lengths are
            // patched in once the total size is known.
            CausalityHeader.writeLengths(bytes, bytes.length, 0, true);
            writer.dump(bytes);
            this.out.write(bytes);
            this.out.flush();
        } catch (IOException e) {
            return;
        }

    }

    /**
     * Writes a leading zero word, then either a null pointer when there is no error or a referent
     * followed by a block wrapping the error object.
     */
    static final void writeErrorResponse(RpcWriter writer, AutomationException error) throws IOException {
        writer.beginStruct(decryptString(""));
        writer.writeUInt32(0L, decryptString(""), decryptString(""));
        if (error == null) {
            writer.writeUInt32(0L, decryptString(""), decryptString(""));
            writer.endStruct();
        } else {
            writer.writeUInt32(writer.nextReferentId(), decryptString(""), decryptString(""));
            writer.beginStruct(decryptString(""));
            writer.writeUInt32(1L, decryptString(""), decryptString(""));
            writer.writeUInt32(0L, decryptString(""), decryptString(""));
            writer.beginStruct(decryptString(""));
            writer.writeUuid(new Uuid(decryptString("")), decryptString(""));
            // Measure the error object first to write its size padded to 8 bytes
            RpcWriter sizingWriter = new RpcWriter(true, null);
            StdObjRef.writeErrorCustomObjRef(sizingWriter, error);
            int size = sizingWriter.toByteArray().length - 4;
            int padding = 8 - size % 8;
            writer.writeUInt32(size + (padding == 8 ? 0 : padding), decryptString(""), decryptString(""));
            writer.writeUuid(new Uuid(decryptString("")), decryptString(""));
            RpcWriter childWriter = writer.newChildWriter(true);
            StdObjRef.writeErrorCustomObjRef(childWriter, error);
            byte[] bytes = childWriter.toByteArray();
            writer.writeBytes(bytes, 0, bytes.length, null);
        }
    }

    /**
     * Splits body into fragments of at most maxFragmentSize minus 24 bytes each. For example, a
     * maximum of 5840 and a 12000-byte body give chunks of 5816, 5816 and 368. When controlFlag is
     * zero, an empty body sends no fragment.
     */
    final synchronized void sendFragments(RpcWriter body, long callId, int contextId, long authContextId) {
        IRpcCommonHeader commonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(this);
        int maxChunk = this.maxFragmentSize - 24;

        try {
            byte[] bytes = body.toByteArray();
            int offset = 0;

            while(Dispatch.controlFlag != 0 || offset < bytes.length) {
                int chunk = bytes.length - offset;
                if (chunk > maxChunk) {
                    chunk = maxChunk;
                }

                // The first-fragment flag goes on the chunk at offset 0 and the last-fragment flag
                // on the chunk that takes the rest, so a body that fits in one chunk carries both.
                int flags = (offset == 0 ? commonHeader.getValue(24) : 0) | (chunk == bytes.length - offset ? commonHeader.getValue(25) : 0);
                RpcWriter writer = new RpcWriter(true, this.traceStream);
                CausalityHeader header = new CausalityHeader(commonHeader.getValue(1), flags, callId);
                header.writeTo(writer);
                // Every fragment carries the full body length as its allocation hint, not the
                // length of its own chunk.
                writer.writeUInt32(bytes.length, decryptString(""), decryptString(""));
                writer.writeUInt16(contextId, decryptString(""), decryptString(""));
                writer.writeUInt8(0, decryptString(""), decryptString(""));
                writer.writeUInt8(0, decryptString(""), decryptString(""));
                writer.writeBytes(bytes, offset, chunk, null);
                if (authContextId != 0L) {
                    // Append the authentication trailer with an empty signature
                    writer.beginStruct(decryptString(""));
                    // The padding needed to reach a 16-byte boundary is measured and written into
                    // the verifier header, followed by the NTLM auth type, level 2, a zero byte
                    // and the context id.
                    int start = writer.getPosition();
                    writer.setAlignmentBase(true);
                    writer.align(16);
                    int padLength = writer.getPosition() - start;
                    writer.writeUInt8(BindRequest.authTypeNtlm, decryptString(""), decryptString(""));
                    writer.writeUInt8(2, decryptString(""), decryptString(""));
                    writer.writeUInt8(padLength, decryptString(""), decryptString(""));
                    writer.writeUInt8(0, decryptString(""), decryptString(""));
                    writer.writeUInt32(authContextId, decryptString(""), decryptString(""));
                    byte[] signature = new byte[16];
                    // The 16-byte signature has only its first byte set to 1; the rest stay zero.
                    signature[0] = 1;
                    writer.writeBytes(signature, 0, 16, decryptString(""));
                    writer.endStruct();
                }

                byte[] fragment = writer.toByteArray();
                // The auth length patched into the header is 16 when a trailer was added, matching
                // the signature size, and 0 otherwise.
                CausalityHeader.writeLengths(fragment, fragment.length, authContextId == 0L ? 0 : 16, true);
                writer.dump(fragment);
                this.out.write(fragment);
                this.out.flush();
                offset += chunk;
            }
        } catch (IOException e) {
            return;
        }

    }

    // Decodes a string obfuscated with a rotating XOR key
    private static String decryptString(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for(int index = 0; index < length; ++index) {
            char c = chars[index];
            int key;
            switch(index % 5) {
            case 0:
                key = 55;
                break;
            case 1:
                key = 33;
                break;
            case 2:
                key = 93;
                break;
            case 3:
                key = 18;
                break;
            default:
                key = 75;
            }

            chars[index] = (char)(c ^ key);
        }

        return new String(chars);
    }

    static {
        // The list is created when the class loads, so the static add and remove methods work
        // before any connection exists.
        listeners = new Vector();
    }
}
