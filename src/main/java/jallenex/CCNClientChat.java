package jallenex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The main window, holding one ChatPanel, and the program's start.
 */
public class CCNClientChat extends JFrame implements ActionListener {

    /**
     * Set by ChatPanel.startChat; null until the user connects.
     */
    CCNRestrictedChat _chat = null;

    private ChatPanel _panel;

    public CCNClientChat() {
        super("CCN Client Chat");
        _panel = new ChatPanel(this);
        getContentPane().add(_panel);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        pack();
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new CCNClientChat().setVisible(true);
            }
        });
    }

    public void sendMessage(String message) throws IOException {
        _chat.sendMessage(message);
    }

    /**
     * Each message ends with a line break in the pane, and is handled on the Swing thread.
     */
    public void recvMessage(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                _panel.setRcvMessage(message + "\n");
            }
        });
    }

    // Enter in the chat line sends it, when there is a chat.
    public void actionPerformed(ActionEvent evt) {
        if (_chat != null) {
            try {
                sendMessage(_panel.getChatText());
                _panel.setChatText("");
            } catch (IOException ex) {
                Logger.getLogger(CCNClientChat.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
