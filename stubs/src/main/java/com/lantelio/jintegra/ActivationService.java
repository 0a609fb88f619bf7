package com.lantelio.jintegra;

import com.lantelio.spi.PDUFeedable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Map;
import java.util.function.Supplier;

/**
 * STAND-IN for the DCOM activation service of a Windows host (IRemoteActivation), which these
 * machines lack. It listens on 127.0.0.1 at a port of its own; a client reaches it with the host
 * "127.0.0.1[port]". For a RemoteActivation request it creates a Java object of the requested class
 * from the factory registered for that class, exports it through the runtime's own ExportTable and
 * answers with its object reference; binds and AUTH3 are handled by the runtime's ServerConnection.
 * Once accounts are set, it activates only for a caller who authenticated with one of them by NTLM.
 * Further calls on the object go to the runtime's own server, whose port the reference carries.
 */
public final class ActivationService {
	private static final Hashtable factories = new Hashtable();

	/** Objects of the class clsid are made by factory. */
	public static void register(String clsid, Supplier factory) {
		factories.put(new Uuid(clsid), factory);
	}

	/** The accounts (user name in lower case to password) whose callers may activate; null: anyone. */
	public static void setAccounts(Map passwords) {
		NTLMAuthenticate.passwords = passwords;
	}

	/** Starts listening on 127.0.0.1 at port (0: any free one); returns the port. */
	public static int start(int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try {
				for (;;) {
					Socket s = server.accept();
					OutputStream out = s.getOutputStream();
					Connection c = new Connection(new ServerConnection(out, new String[] { "127.0.0.1" }, server.getLocalPort(),
							s.getInetAddress(), s.getPort()));
					Thread reader = new Thread(new PDUManagerImpl(c, s, null));
					reader.setDaemon(true);
					reader.start();
				}
			} catch (IOException e) {
			}
		});
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	/** One client connection: activation requests here, everything else to the runtime's handler. */
	private static final class Connection implements PDUFeedable {
		private final ServerConnection handler;

		Connection(ServerConnection handler) {
			this.handler = handler;
		}

		public void newPDU(InputStream in) throws IOException {
			byte[] pdu = in.readAllBytes();
			if (pdu[2] != 0) { // not a request
				handler.newPDU(new ByteArrayInputStream(pdu));
				return;
			}
			RpcReader r = new RpcReader(true, new ByteArrayInputStream(pdu), null);
			CausalityHeader header = new CausalityHeader(r);
			r.readUnsignedInt(null, null);
			int contextId = r.readUnsignedShort(null, null);
			int opnum = r.readUnsignedShort(null, null);
			if (opnum != 0) {
				handler.sendResponse(new FaultReader(1745), header.getCallId(), contextId);
				return;
			}
			handler.readActivityId(r); // ORPCTHIS
			Uuid clsid = r.readUuid(null, null);
			for (int i = 0; i < 6; i++) // object name, storage, level, mode, interface count, referent
				r.readUnsignedInt(null, null);
			r.readUnsignedInt(null, null); // conformance
			Uuid iid = r.readUuid(null, null);

			RpcWriter w = new RpcWriter(true, null);
			w.writeUInt32(0, null, null); // ORPCTHAT flags
			w.writeUInt32(0, null, null); // no extensions
			Supplier factory = (Supplier) factories.get(clsid);
			boolean refused = NTLMAuthenticate.passwords != null
					&& (handler.getCallerCredentials() == null || !handler.getCallerCredentials().isCallerAuthenticated());
			if (factory == null || refused) {
				w.writeInt64Aligned(0, null, null);
				w.writeUInt32(0, null, null);
				w.writeUuid(WellKnownUuids.NULL_UUID, null);
				w.writeUInt32(0, null, null);
				w.writeInt16(5, null, null);
				w.writeInt16(2, null, null);
				w.writeUInt32(refused ? 0x80070005L : 0x80040154L, null, null); // access denied, class not registered
			} else {
				StdObjRef ref = ExportTable.marshalObject(factory.get(), iid, null);
				ObjRefBindings host = ExportTable.getHost();
				w.writeInt64Aligned(ref.oxid, null, null);
				w.writeUInt32(w.nextReferentId(), null, null);
				w.writeUInt32(host.getByteLength() - 2, null, null);
				host.writeTo(w);
				w.writeUuid(ExportTable.getZeroUuid(), null);
				w.writeUInt32(1, null, null); // authentication hint
				w.writeInt16(5, null, null); // COM version
				w.writeInt16(2, null, null);
				w.writeUInt32(0, null, null); // S_OK
				w.writeUInt32(w.nextReferentId(), null, null);
				w.writeUInt32(1, null, null);
				ref.writeTo(w, iid, false);
				w.writeUInt32(1, null, null);
				w.writeUInt32(0, null, null); // the interface's result
			}
			handler.sendFragments(w, header.getCallId(), contextId, 0);
		}

		public void connectionClosed() {
			handler.connectionClosed();
		}
	}
}
