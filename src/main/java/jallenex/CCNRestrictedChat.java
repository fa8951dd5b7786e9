package jallenex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.ccnx.ccn.CCNHandle;
import org.ccnx.ccn.protocol.ContentName;
import org.ccnx.ccn.protocol.MalformedContentNameStringException;

/**
 * The user's own chat channel, the content name namespace + name. Each message that arrives on
 * it, and each message sent, is handed to the parent, so that the pane logs both sides.
 */
public class CCNRestrictedChat implements CCNHandle.ContentListener {

    private final CCNClientChat _parent;

    private final ContentName _channel;

    private final CCNHandle _handle;

    public CCNRestrictedChat(CCNClientChat parent, String namespace, String name)
            throws MalformedContentNameStringException, IOException {
        _parent = parent;
        _channel = ContentName.fromURI(namespace + name);
        _handle = CCNHandle.open();
        _handle.registerFilter(_channel, this);
    }

    /**
     * Fails with IOException after shutdown.
     */
    public void sendMessage(String message) throws IOException {
        _handle.put(_channel, message.getBytes(StandardCharsets.UTF_8));
        _parent.recvMessage(message);
    }

    public void handleContent(ContentName name, byte[] content) {
        _parent.recvMessage(new String(content, StandardCharsets.UTF_8));
    }

    public void shutdown() {
        _handle.close();
    }
}
