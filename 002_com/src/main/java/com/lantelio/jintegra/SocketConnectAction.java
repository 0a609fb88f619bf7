/*
 * Opens a TCP connection as a privileged action and returns the socket's output stream to the
 * caller, while incoming data is handled by a new PDUManagerImpl running on a daemon thread. The
 * constructor captures the connection settings. run connects, applies the read timeout and
 * TCP_NODELAY setting, then picks the reader thread's group before starting it.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.PDUFeedable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.PrivilegedExceptionAction;

class SocketConnectAction implements PrivilegedExceptionAction {
    /**
     * A value of -1 lets the system choose the local port.
     */
    private final int localPort;
    private final String host;
    private final int port;
    private final int soTimeout;
    private final PDUFeedable pduFeedable;
    private final PDUManagerImpl owner;

    SocketConnectAction(PDUManagerImpl owner, int localPort, String host, int port, int soTimeout, PDUFeedable pduFeedable) {
        this.owner = owner;
        this.localPort = localPort;
        this.host = host;
        this.port = port;
        this.soTimeout = soTimeout;
        this.pduFeedable = pduFeedable;
    }

    public Object run() throws IOException {
        // Any other localPort binds to that port on the local host address, e.g. 5000 binds to
        // InetAddress.getLocalHost() port 5000.
        Socket socket = this.localPort == -1 ? new Socket(this.host, this.port) : new Socket(this.host, this.port, InetAddress.getLocalHost(), this.localPort);
        // Reads on this socket by the reader thread then time out after soTimeout milliseconds; 0
        // means they wait without limit.
        socket.setSoTimeout(this.soTimeout);
        socket.setTcpNoDelay(PDUManagerImpl.isTcpNoDelay());
        if (SystemSettings.useMainThreadGroup()) {
            try {
                Thread thread = new Thread(ExecutorThread.getMainThreadGroup(), new PDUManagerImpl(this.pduFeedable, socket, null), decryptString(""));
                // As a daemon, the reader thread does not keep the JVM alive on its own.
                thread.setDaemon(true);
                thread.start();
                return socket.getOutputStream();
            } catch (SecurityException e) {
                // Only the message is logged; the same open socket is then reused below.
                Log.log(Log.LEVEL_DEBUG, decryptString("") + e.getMessage());
            }

            // Fall back to the default thread group when the main one is not accessible
            Thread fallbackThread = new Thread(new PDUManagerImpl(this.pduFeedable, socket, null), decryptString(""));
            fallbackThread.setDaemon(true);
            fallbackThread.start();
            return socket.getOutputStream();
        }

        // Without the setting, the reader thread joins the current thread's group.
        Thread readerThread = new Thread(new PDUManagerImpl(this.pduFeedable, socket, null), decryptString(""));
        readerThread.setDaemon(true);
        readerThread.start();
        return socket.getOutputStream();
    }

    // Decodes a string obfuscated with a rotating XOR key
    private static String decryptString(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for(int index = 0; index < length; ++index) {
            char c = chars[index];
            int key;
            // Each char is XORed with one of five values chosen by index mod 5, so applying this
            // twice restores the input.
            switch(index % 5) {
            case 0:
                key = 44;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 113;
                break;
            case 3:
                key = 57;
                break;
            default:
                key = 86;
            }

            chars[index] = (char)(c ^ key);
        }

        return new String(chars);
    }
}
