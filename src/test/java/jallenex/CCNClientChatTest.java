/*
 * Drives the chat window end to end. Before each test, a local CCN daemon is started on the
 * configured port, the window is opened through main, and its ChatPanel is located. A peer handle
 * is also registered on the user's channel; it queues every text published there. Tests reach the
 * panel's private Swing fields by reflection, act on them on the event thread, and then check
 * labels, table rows, the message pane or what the peer received. Effects that arrive
 * asynchronously are awaited with waitFor.
 */
package jallenex;

import static org.junit.Assert.*;

import gson.util.GsonMessageBuilder;

import java.awt.Frame;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.ccnx.ccn.CCNDaemon;
import org.ccnx.ccn.CCNHandle;
import org.ccnx.ccn.protocol.ContentName;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pl.lecznica.Wynik;
import org.pl.lecznica.messages.HealthInfoMessage;
import org.pl.lecznica.messages.MessageFactory;
import org.pl.lecznica.server.ClinicServer;
import org.pl.lecznica.util.Messager;

/**
 * Each job through the window that main opens, with a CCN daemon stand-in and a peer on the
 * user's channel.
 */
public class CCNClientChatTest {

    private CCNDaemon daemon;
    private CCNClientChat window;
    private ChatPanel panel;
    private CCNHandle peer;
    private ContentName channel;
    /**
     * Filled on the handle's reader thread and read by the test thread. Polls time out after five
     * seconds instead of hanging.
     */
    private BlockingQueue<String> received = new LinkedBlockingQueue<String>();

    @Before
    public void start() throws Exception {
        // The daemon must be up before the window connects, because connecting opens a handle, and
        // that fails when nothing listens on the port.
        daemon = new CCNDaemon(CCNHandle.port());
        CCNClientChat.main(new String[0]);
        // This empty task is queued behind main's invokeLater, so it returns only once the window
        // has been built and shown.
        SwingUtilities.invokeAndWait(() -> { });
        // Frame.getFrames also lists frames disposed by earlier tests; only the visible one
        // belongs to this test.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof CCNClientChat && frame.isVisible()) {
                window = (CCNClientChat) frame;
            }
        }
        // The panel is the only component the window adds to its content pane.
        panel = (ChatPanel) window.getContentPane().getComponent(0);
        channel = ContentName.fromURI("ccnx:/org/pl/lecznica/jan");
        peer = CCNHandle.open();
        // The daemon never echoes a handle's own puts back to it, so this queue receives only what
        // the window publishes on the channel.
        peer.registerFilter(channel, (name, content) -> received.add(new String(content, StandardCharsets.UTF_8)));
    }

    @After
    public void stop() throws Exception {
        peer.close();
        SwingUtilities.invokeAndWait(() -> window.dispose());
        // Closing the daemon last frees the port for the next test's daemon.
        daemon.close();
    }

    @Test
    public void startOpensTheWholeForm() throws Exception {
        // Expects five table columns, an empty error label, and both buttons that READY enables
        // still disabled.
        assertEquals(5, this.<JTable>field("jTable1").getColumnCount());
        assertEquals("", errorLabel());
        assertFalse(usable("jButton2") || usable("jButton3"));
    }

    @Test
    public void enterSetsTheNameAndAnEmptyFieldKeepsIt() throws Exception {
        type("nameTextField", "jan");
        // An empty entry must not clear the name kept from the previous one.
        type("nameTextField", "");
        assertEquals("jan", field("name"));
    }

    @Test
    public void connectSendsInitOrShowsTheError() throws Exception {
        click("jButton1");
        assertEquals("*'Name' cannot be empty!", errorLabel());
        // A name with a space cannot form a content name, so connecting fails and the error label
        // quotes the name.
        type("nameTextField", "jan kowalski");
        click("jButton1");
        assertTrue(errorLabel(), errorLabel().contains("jan kowalski"));

        connect();
        // The first thing the window publishes on connect is a message carrying the typed name.
        assertEquals("jan", messager().fromJson(received.poll(5, TimeUnit.SECONDS)).getName());
        // With the daemon gone, a new connect fails while opening the handle, and the handle's
        // IOException text reaches the error label.
        daemon.close();
        click("jButton1");
        assertTrue(errorLabel(), errorLabel().startsWith("No CCN daemon"));
    }

    @Test
    public void receivedMessagesShowAndAreActedOn() throws Exception {
        connect();
        // READY from the peer enables the send and get buttons.
        put(string("READY"));
        waitFor(() -> usable("jButton2") && usable("jButton3"));
        put(messager().getHealthInfoMessage("jan", Arrays.asList(wynik("2026-12-01"), wynik("2026-12-02"))));
        JTable table = field("jTable1");
        waitFor(() -> table.getRowCount() == 2);
        // Column 0 holds a row number counted from 1: the row at index 1 shows 2, and its test
        // date sits in column 1.
        assertEquals(2, table.getValueAt(1, 0));
        assertEquals("2026-12-02", table.getValueAt(1, 1));
        // Text that is not a message is shown in the pane, followed by a line break.
        put("dzien dobry");
        waitFor(() -> this.<JTextArea>field("_messagePane").getText().endsWith("\ndzien dobry\n"));

        // After CLOSE, the window shuts its handle, so a later send fails with IOException; the
        // loop waits until one does.
        put(string("CLOSE"));
        waitFor(() -> {
            try {
                window.sendMessage("po zamknieciu");
                return false;
            } catch (IOException ex) {
                return true;
            }
        });
    }

    @Test
    public void sendSendsTheFieldsAndThePickersDate() throws Exception {
        // The button is enabled by hand because, before READY, there is no other way to reach the
        // not-connected path.
        SwingUtilities.invokeAndWait(() -> this.<JButton>field("jButton2").setEnabled(true));
        click("jButton2");
        assertEquals("*'Not connected!", errorLabel());

        connect();
        // Drops the message published on connect, so the next poll gets the sent results.
        received.poll(5, TimeUnit.SECONDS);
        put(string("READY"));
        waitFor(() -> usable("jButton2"));
        type("tempTextField", "36.6");
        type("pressureTextField", "120/80");
        type("sugarTextField", "95");
        SwingUtilities.invokeAndWait(() -> this.<org.jdesktop.swingx.JXDatePicker>field("dateEditor").setDate(Date.valueOf("2026-12-01")));
        click("jButton2");
        // The peer receives the three fields' text and the picker's date as one result.
        HealthInfoMessage sent = (HealthInfoMessage) messager().fromJson(received.poll(5, TimeUnit.SECONDS)).getMessageBody();
        Wynik wynik = sent.getHealthInfo().get(0);
        assertEquals("36.6 120/80 95 2026-12-01", wynik.getTemperatura() + " " + wynik.getCisnienie() + " "
                + wynik.getPoziomCukru() + " " + wynik.getDataBadania());
    }

    @Test
    public void getFillsTheTableWithTheClinicsResults() throws Exception {
        // The clinic listens under the whole namespace. It answers a connect with READY, keeps
        // each sent result, and answers a request with them sorted oldest first.
        ClinicServer clinic = new ClinicServer();
        connect();
        waitFor(() -> usable("jButton3"));
        // The later date is sent first, so the table order proves the clinic's sorting rather than
        // the sending order.
        for (String date : new String[] {"2026-12-02", "2026-12-01"}) {
            SwingUtilities.invokeAndWait(() -> this.<org.jdesktop.swingx.JXDatePicker>field("dateEditor").setDate(Date.valueOf(date)));
            click("jButton2");
        }
        click("jButton3");
        JTable table = field("jTable1");
        waitFor(() -> table.getRowCount() == 2);
        assertEquals("2026-12-01", table.getValueAt(0, 1));
        clinic.close();
    }

    @Test
    public void enterInTheChatLineSendsItAndClearsTheLine() throws Exception {
        connect();
        received.poll(5, TimeUnit.SECONDS);
        // Enter on the chat line publishes it and empties the line; sending also echoes the text
        // into the pane.
        type("_typedText", "dzien dobry");
        assertEquals("dzien dobry", received.poll(5, TimeUnit.SECONDS));
        assertEquals("", panel.getChatText());
        waitFor(() -> this.<JTextArea>field("_messagePane").getText().endsWith("\ndzien dobry\n"));
    }

    private void connect() throws Exception {
        type("nameTextField", "jan");
        click("jButton1");
        // _chat is set only when connecting succeeded.
        assertNotNull(window._chat);
    }

    private static Messager messager() {
        return new Messager();
    }

    private static String string(String text) {
        // Serializes a text body for the user in the same form the clinic sends control words.
        return new GsonMessageBuilder().toJson(new MessageFactory().createStringMessage("jan", text));
    }

    private static Wynik wynik(String date) {
        Wynik wynik = new Wynik();
        wynik.setDataBadania(Date.valueOf(date));
        return wynik;
    }

    private void put(String text) throws IOException {
        peer.put(channel, text.getBytes(StandardCharsets.UTF_8));
    }

    private String errorLabel() {
        return this.<JLabel>field("errorLabel").getText();
    }

    private void type(String textField, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTextField field = field(textField);
            field.setText(text);
            // setText alone fires no action; postActionEvent runs the field's action listeners as
            // Enter would.
            field.postActionEvent();
        });
    }

    // enabled as the button paints and takes a click
    private boolean usable(String button) {
        return this.<JButton>field(button).getModel().isEnabled();
    }

    private void click(String button) throws Exception {
        SwingUtilities.invokeAndWait(() -> this.<JButton>field(button).doClick());
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        try {
            Field field = ChatPanel.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(panel);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 tries 50 ms apart, about five seconds in all, then a final check that fails
        // the test if the condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
