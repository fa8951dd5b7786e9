/*
 * Stand-in for the CCNx library's CCNHandle (no registry serves the library): a connection to
 * the CCN daemon stand-in (CCNDaemon) on this machine, at the port CCN_LOCAL_PORT (default 9695).
 * What it publishes goes to every other handle; content that reaches it goes to the listener of
 * each registered prefix that the content's name falls under.
 */
package org.ccnx.ccn;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ccnx.ccn.protocol.ContentName;
import org.ccnx.ccn.protocol.MalformedContentNameStringException;

public class CCNHandle {

    public interface ContentListener {
        void handleContent(ContentName name, byte[] content);
    }

    private final Socket socket;

    private final DataOutputStream out;

    private final Map<ContentName, ContentListener> filters = new ConcurrentHashMap<ContentName, ContentListener>();

    public static int port() {
        String port = System.getenv("CCN_LOCAL_PORT");
        return port == null ? 9695 : Integer.parseInt(port);
    }

    /**
     * Throws IOException when no daemon runs at the port.
     */
    public static CCNHandle open() throws IOException {
        try {
            return new CCNHandle(new Socket(InetAddress.getLoopbackAddress(), port()));
        } catch (IOException ex) {
            throw new IOException("No CCN daemon on localhost:" + port() + ": " + ex.getMessage(), ex);
        }
    }

    private CCNHandle(Socket socket) throws IOException {
        this.socket = socket;
        out = new DataOutputStream(socket.getOutputStream());
        Thread reader = new Thread(new Runnable() {
            public void run() {
                read();
            }
        }, "CCNHandle reader");
        reader.setDaemon(true);
        reader.start();
    }

    public void registerFilter(ContentName prefix, ContentListener listener) {
        filters.put(prefix, listener);
    }

    /**
     * Publishes content under a name; fails with IOException once the handle is closed.
     */
    public synchronized void put(ContentName name, byte[] content) throws IOException {
        write(out, name.toString(), content);
    }

    /**
     * One content on the wire, as the daemon relays it too: the name, the length, the bytes.
     */
    static void write(DataOutputStream out, String name, byte[] content) throws IOException {
        out.writeUTF(name);
        out.writeInt(content.length);
        out.write(content);
        out.flush();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ex) {
            // already closed
        }
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                ContentName name = ContentName.fromURI(in.readUTF());
                byte[] content = new byte[in.readInt()];
                in.readFully(content);
                for (Map.Entry<ContentName, ContentListener> filter : filters.entrySet()) {
                    if (filter.getKey().isPrefixOf(name)) {
                        filter.getValue().handleContent(name, content);
                    }
                }
            }
        } catch (IOException ex) {
            close();
        } catch (MalformedContentNameStringException ex) {
            close();
        }
    }
}
