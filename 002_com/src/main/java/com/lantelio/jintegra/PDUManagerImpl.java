/*
 * Accepts incoming TCP connections and reads length-prefixed PDUs from each one. The same class
 * takes three roles: a manager instance that registers the handler and opens outgoing connections,
 * an accept-loop instance holding a ServerSocket, and a per-connection reader holding a feedable
 * and a socket. The static startListening binds the server socket once and starts the accept
 * thread. Each accepted socket gets a PDUFeedable from the shared static handler and its own
 * daemon reader thread, which feeds complete fragments to that feedable until the stream fails.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.ConnectionHandler;
import com.lantelio.spi.PDUFeedable;
import com.lantelio.spi.PDUManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.AccessController;
import java.security.PrivilegedActionException;

/**
 * Represents a handler that can handle incoming PDUs (from a new connection).
 */
public class PDUManagerImpl implements PDUManager, Runnable, D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {

	/**
	 * Initial capacity of each connection's read buffer; a larger fragment replaces it with a
	 * bigger array.
	 */
	private static final int	bufferSize	= 5840;

	/**
	 * Static, so every accept thread uses whichever handler was registered last.
	 */
	private static ConnectionHandler	handler;

	private static String[]		localHostNames;
	/**
	 * Starting port for probing; after startListening it holds the port actually bound.
	 */
	private static int			port	= SystemSettings.getPort(-1);
	private static int			soTimeout;
	private ServerSocket		serverSocket;
	private PDUFeedable			feedable;
	private Socket				socket;

	private static boolean		tcpNoDelay		= SystemSettings.isTcpNoDelay();

	/**
	 * Guarded by the class lock in startListening so the server socket is bound at most once per
	 * class loader.
	 */
	private static boolean initialized = false;

	public PDUManagerImpl() {
	}

	/**
	 * Accept-loop role: run() loops on accept while serverSocket is set.
	 */
	private PDUManagerImpl(ServerSocket serverSocket) {
		this.serverSocket = serverSocket;
	}

	/**
	 * Per-connection role: serverSocket stays null, so run() skips the accept loop and reads PDUs
	 * from socket into feedable.
	 */
	private PDUManagerImpl(PDUFeedable feedable, Socket socket) {
		this.feedable = feedable;
		this.socket = socket;
	}

	/**
	 * The third argument is ignored; this only gives package code access to the private reader
	 * constructor.
	 */
	PDUManagerImpl(PDUFeedable feedable, Socket socket, Object unused) {
		this(feedable, socket);
	}

	/**
	 * Registering a handler also triggers listening, since incoming connections need it.
	 */
	public void registerConnectionHandler(ConnectionHandler handler) {
		this.handler = handler;
		startListening();
	}

  /**
   * Sets initialized before anything can fail, so a failed bind or host lookup is never retried.
   */
  static synchronized void startListening() {
    if (initialized) {
      return;
    }
    initialized = true;
    boolean resolved = false;
    try {
      // Attempt to set the local host name from system settings.
      String systemHostName = SystemSettings.getHostName();
      if (systemHostName != null) {
        localHostNames = new String[]{systemHostName};
      }

      soTimeout = SystemSettings.getSoTimeout();

      // If a host name is not set as a system property then attempt to resolve
      if((localHostNames == null)) {
        // Without a configured host, every address of the local host name is recorded, but the
        // socket binds to all interfaces.
        InetAddress[] addresses = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
        localHostNames = new String[addresses.length];

        for(int i=0; i<addresses.length; i++) {
          localHostNames[i] = addresses[i].getHostAddress();
        }
      } else {
        // Only a configured host name restricts the address the server socket binds to
        resolved = true;
      }
    }
    catch (Throwable t) {
      Log.logInfo(ErrorMessages.translate(ErrorMessages.CANNOT_GET_LOCAL_HOST_ADDRESSES, t));
    }
    // Try successive ports until one can be opened
    ServerSocket serverSocket = null;
    // Probes upward from the configured port: if 4000 is busy the IOException moves on to 4001,
    // and so on until one binds or the port reaches 65536.
    for (;;) {
      try {
        if (port >= 0x10000) {
          break;
        }
        // A configured host name restricts the bind to that single address, with a backlog of 50.
        if (resolved) {
          serverSocket = new ServerSocket(port, 50, InetAddress.getByName(localHostNames[0]));
        } else {
          serverSocket = new ServerSocket(port);
        }
      } catch (IOException e) {
        port++;
        continue;
      } catch (SecurityException e) {
        Log.logInfo(ErrorMessages.translate(ErrorMessages.SECURITY_EXCEPTION_WHILE_TRYING_TO_LISTEN_ON_A_PORT, decode(""), ""));
        break;
      }
      break;
    }
    // Reached when every port failed or a SecurityException stopped probing; no accept thread is
    // started then.
    if (serverSocket == null) {
      Log.logInfo(ErrorMessages.translate(ErrorMessages.UNABLE_TO_RECEIVE_CALLS, decode(""), ""));
      return;
    } else {
      Log.log(Log.LEVEL_WARN, decode("") + port);
    }
    // Start the listening thread
    Thread t;
    // Daemon threads go in the main thread group when configured, falling back to the default
    // group if that is refused.
    if (SystemSettings.useMainThreadGroup()) {
      try {
        t = new Thread(ExecutorThread.getMainThreadGroup(), new PDUManagerImpl(serverSocket), decode(""));
        t.setDaemon(true);
        t.start();
        return;
      } catch (java.lang.SecurityException e) {
        Log.log(Log.LEVEL_DEBUG, decode("") + e.getMessage());
        t = new Thread(new PDUManagerImpl(serverSocket), decode(""));
        t.setDaemon(true);
        t.start();
        return;
      }
    }
    t = new Thread(new PDUManagerImpl(serverSocket), decode(""));
    t.setDaemon(true);
    t.start();
  }

	public String[] getLocalHostNames() {
		return localHostNames;
	}

	public int getLocalPort() {
		return port;
	}

  /**
   * Serves both roles: the accept loop never falls through, so only reader instances reach the PDU
   * loop below.
   */
  public void run() {
    IRpcCommonHeader commonHeader = (IRpcCommonHeader)InternalInstanciator.getObj(this);
    try {
        // Incoming manager thread
        while (serverSocket != null) {
            Socket newSocket = serverSocket.accept();
            PDUFeedable feedable;
            try {
                newSocket.setSoTimeout(soTimeout);
                newSocket.setTcpNoDelay(tcpNoDelay);
                Log.logDebug(decode("") + handler);
                // A failure setting socket options or creating the feedable drops only this
                // connection.
                feedable = handler.newConnection(newSocket.getOutputStream(), newSocket.getInetAddress(), newSocket
                        .getPort());
            } catch (IOException e) {
                // only this connection is lost: close it and go on accepting
                Log.logDebug("" + e);
                try {
                    newSocket.close();
                } catch (Throwable t) {
                }
                continue;
            }
            Thread t;
            if (SystemSettings.useMainThreadGroup()) {
                try {
                    t = new Thread(ExecutorThread.getMainThreadGroup(), new PDUManagerImpl(feedable, newSocket), decode(""));
                    t.setDaemon(true);
                    t.start();
                    continue;
                } catch (SecurityException e) {
                    Log.log(Log.LEVEL_DEBUG, decode("") + e.getMessage());
                    t = new Thread(new PDUManagerImpl(feedable, newSocket), decode(""));
                    t.setDaemon(true);
                    t.start();
                    continue;
                }
            }
            t = new Thread(new PDUManagerImpl(feedable, newSocket), decode(""));
            t.setDaemon(true);
            t.start();
        }
        // A default-constructed instance run directly has neither field set and returns.
        if (feedable == null || socket == null) {
            return;
        }

        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] pdu = new byte[bufferSize];
        for (;;) {
            // Each PDU starts with a fixed prefix whose length is commonHeader.getValue(21); the
            // fragment length is decoded from it using the byte order it indicates.
            in.readFully(pdu, 0, commonHeader.getValue(21));
            int fragmentLength = CausalityHeader.getFragmentLength(pdu, CausalityHeader.isLittleEndian(pdu));
            // A fragment shorter than its own prefix cannot be framed, so the connection is ended.
            if (fragmentLength < commonHeader.getValue(21)) {
                throw new IOException("Invalid fragment length: " + fragmentLength);
            }
            // Example: a fragment length of 8000 exceeds the 5840-byte buffer, so a new 8000-byte
            // array is made and the prefix copied before reading the rest; the buffer never
            // shrinks.
            if (fragmentLength > pdu.length) {
                byte[] smaller = pdu;
                pdu = new byte[fragmentLength];
                System.arraycopy(smaller, 0, pdu, 0, commonHeader.getValue(21));
            }
            in.readFully(pdu, commonHeader.getValue(21), fragmentLength - commonHeader.getValue(21));
            // The stream wraps the shared buffer, which the next iteration overwrites.
            feedable.newPDU(new ByteArrayInputStream(pdu, 0, fragmentLength));
        }
    } catch (IOException e) {
        // Reached on end of stream or any read error; the socket is closed and the feedable told
        // the connection ended.
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Throwable t) {
        }
        Log.logDebug(decode("") + e);
        if (feedable != null) {
            feedable.connectionClosed();
        }
    }
    return;
  }

  public void init(int localPort) {
    // -1 keeps the configured starting port.
    if (localPort != -1)
      port = localPort;
    startListening();
  }

  public OutputStream openConnection(String hostName, int remotePort, int localPort, int soTimeout, PDUFeedable feedable) throws BindException, IOException {
    Log.log(Log.LEVEL_DEBUG, decode("") + hostName + "" + remotePort + decode("") + localPort);
    try {
      // The connect runs as a privileged action; its checked exception is rethrown as the
      // IOException it carries.
      return (OutputStream) AccessController.doPrivileged(new SocketConnectAction(this, localPort, hostName, remotePort, soTimeout, feedable));
    } catch (PrivilegedActionException e) {
      throw (IOException) e.getException();
    }
  }

  static boolean isTcpNoDelay() {
    return tcpNoDelay;
  }

  // Strings are stored masked with a repeating five-value XOR key.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      // Each character is XORed with a key chosen by its index modulo 5, so applying the same pass
      // twice restores the input.
      switch (n % 5) {
      case 0:
        key = 58;
        break;
      case 1:
        key = 74;
        break;
      case 2:
        key = 78;
        break;
      case 3:
        key = 92;
        break;
      default:
        key = 70;
        break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    return new String(chars);
  }
}
