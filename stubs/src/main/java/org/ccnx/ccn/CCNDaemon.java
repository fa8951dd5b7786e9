/*
 * Stand-in for the CCN daemon (no registry serves it): listens on localhost at the port
 * CCN_LOCAL_PORT (default 9695) and hands what each connected CCNHandle publishes, name and
 * content, to every other connected handle, not back to the sender.
 */
package org.ccnx.ccn;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CCNDaemon {

    private final ServerSocket server;

    private final Map<Socket, DataOutputStream> handles = new ConcurrentHashMap<Socket, DataOutputStream>();

    private final Thread acceptor;

    public CCNDaemon(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptor = start(new Runnable() {
            public void run() {
                accept();
            }
        });
    }

    public static void main(String[] args) throws Exception {
        new CCNDaemon(CCNHandle.port());
        System.out.println("CCN daemon stand-in on localhost:" + CCNHandle.port() + ", Ctrl-C stops it");
        Thread.currentThread().join();
    }

    /**
     * Returns once the port is free again.
     */
    public void close() throws IOException, InterruptedException {
        server.close();
        acceptor.join();
        for (Socket socket : handles.keySet()) {
            socket.close();
        }
    }

    private static Thread start(Runnable runnable) {
        Thread thread = new Thread(runnable, "CCNDaemon");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private void accept() {
        try {
            while (true) {
                final Socket socket = server.accept();
                handles.put(socket, new DataOutputStream(socket.getOutputStream()));
                start(new Runnable() {
                    public void run() {
                        relay(socket);
                    }
                });
            }
        } catch (IOException ex) {
            // closed
        }
    }

    private void relay(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // Each content arrives as a UTF name, an int length and the bytes, as
                // CCNHandle.write sends it, unlike the CCNx daemon, which speaks ccnb-encoded
                // Interests and ContentObjects.
                String name = in.readUTF();
                byte[] content = new byte[in.readInt()];
                in.readFully(content);
                // Content is pushed at once to every other handle and nothing is cached, unlike
                // the CCNx daemon, which sends content only to faces with a matching pending
                // Interest and keeps a content store.
                for (Map.Entry<Socket, DataOutputStream> handle : handles.entrySet()) {
                    if (handle.getKey() != socket) {
                        send(handle.getValue(), name, content);
                    }
                }
            }
        } catch (IOException ex) {
            handles.remove(socket);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void send(DataOutputStream out, String name, byte[] content) {
        synchronized (out) {
            try {
                CCNHandle.write(out, name, content);
            } catch (IOException ex) {
                // that handle has gone; its own relay drops it
            }
        }
    }
}
