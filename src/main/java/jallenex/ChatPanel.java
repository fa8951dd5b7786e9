/*
 * Swing panel for entering a user name, connecting to a named chat and exchanging health readings
 * (temperature, pressure, sugar, test date) as JSON messages. Pressing Enter in the name field
 * stores the name. Connect then builds a CCNRestrictedChat into the shared parent._chat and sends
 * an INIT string message. Text handed to setRcvMessage is appended to the message pane, parsed and
 * dispatched by body type: READY enables Send and Get, CLOSE shuts the chat down, and health info
 * refills the table. Outgoing text always goes out through the parent, and the name must be set
 * before Connect or any incoming message.
 */
package jallenex;

import gson.util.GsonMessageBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.ccnx.ccn.protocol.MalformedContentNameStringException;
import org.jdesktop.swingx.JXDatePicker;
import org.pl.lecznica.Wynik;
import org.pl.lecznica.messages.GetMessage;
import org.pl.lecznica.messages.HealthInfoMessage;
import org.pl.lecznica.messages.Message;
import org.pl.lecznica.messages.MessageBody;
import org.pl.lecznica.messages.MessageFactory;
import org.pl.lecznica.messages.StringMessage;
import org.pl.lecznica.util.Messager;

/**
 * 
 * Chat GUI.
 */
public class ChatPanel extends JPanel implements ListSelectionListener, PropertyChangeListener {

    /**
     * Passed as the namespace to CCNRestrictedChat in startChat; the same prefix is written as
     * fixed text on the User panel, so the two must be changed together.
     */
    private static final String NAMESPACE = "ccnx:/org/pl/lecznica/";
    
    /**
     * Stays null until Enter is pressed in the name field with non-empty text; startChat refuses
     * to connect while it is null, outgoing messages carry it as sender, and setRcvMessage
     * compares incoming names against it.
     */
    private String name = null;

    /**
     * Static, so every panel shares one instance, and each new ChatPanel replaces it; it both
     * builds outgoing JSON strings and parses incoming ones.
     */
    public static Messager messager;
    
    /**
     * The table's own model, captured once in the constructor; reloadTable clears and refills it
     * in place.
     */
    private DefaultTableModel model;
    
    /**
     * Receives Enter events from the typed-text field and sends every outgoing string; its _chat
     * field is null until Connect succeeds and is checked by Send.
     */
    private CCNClientChat parent;
    private JTextArea _messagePane;
    private JTextField _typedText;
    private JXDatePicker dateEditor;
    /**
     * Shows the latest error or warning; propertyChange blanks it on every bound property change
     * of this panel.
     */
    private JLabel errorLabel;
    /**
     * jButton1 is Connect, jButton2 is Send and jButton3 is Get; Send and Get start disabled and
     * are enabled only when a READY string message arrives.
     */
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTable jTable1;
    private JTextField nameTextField;
    private JTextField pressureTextField;
    private JTextField sugarTextField;
    private JTextField tempTextField;

    /**
     * Creates new form ChatPanel
     */
    public ChatPanel(CCNClientChat _parent) {
        // Must run first, since every following line touches components it creates.
        initComponents();
        // Clears the text initComponents put on the error label, so it stays blank until an error
        // or warning is shown.
        errorLabel.setText("");
        parent = _parent;
        _messagePane.setEditable(false);
        _messagePane.setBackground(Color.LIGHT_GRAY);
        _messagePane.setLineWrap(true);
        // The parent must already be assigned here, as it becomes the listener for Enter in the
        // chat input field.
        _typedText.addActionListener(parent);
        // Registers the panel as a listener on itself, so any bound property change clears the
        // error label and may refresh the name.
        addPropertyChangeListener(this);        
        messager = new Messager();
        // An empty list, so the reloadTable call below leaves the freshly built table with no
        // rows.
        List<Wynik> wyniki = new ArrayList<Wynik>();
        
        // Safe cast only because initComponents installs an anonymous DefaultTableModel subclass
        // on the table.
        model  = (DefaultTableModel) jTable1.getModel();
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The listener method is empty, so selecting a row currently has no effect.
        jTable1.getSelectionModel().addListSelectionListener(this);
        reloadTable(wyniki);
        _typedText.requestFocusInWindow();
    }

    /**
     * Lays the panel out on one GridBagLayout: User, Health Info and Manage panels in columns 0 to
     * 2 of row 0, the results table in row 1, the message pane in row 4, the input field in row 5
     * and the error label in row 6; the unused rows 2 and 3 take no space.
     */
    private void initComponents() {
        jPanel3 = new JPanel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        nameTextField = new JTextField();
        jLabel5 = new JLabel();
        jPanel2 = new JPanel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        tempTextField = new JTextField();
        pressureTextField = new JTextField();
        sugarTextField = new JTextField();
        dateEditor = new JXDatePicker();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jScrollPane2 = new JScrollPane();
        _messagePane = new JTextArea();
        _typedText = new JTextField();
        jPanel4 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        errorLabel = new JLabel();

        setLayout(new GridBagLayout());

        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "User", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
        jPanel1.setMinimumSize(new Dimension(210, 120));
        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("Namespace :");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(10, 2, 2, 2);
        jPanel1.add(jLabel1, gridBagConstraints);

        jLabel2.setText("Name :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel1.add(jLabel2, gridBagConstraints);

        jLabel3.setText("Key :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel1.add(jLabel3, gridBagConstraints);

        // Hard-coded copy of NAMESPACE, shown for the user only.
        jLabel4.setText("ccnx:/org/pl/lecznica/");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 2, 2);
        jPanel1.add(jLabel4, gridBagConstraints);

        nameTextField.setMinimumSize(new Dimension(120, 20));
        nameTextField.setPreferredSize(new Dimension(120, 20));
        // Enter in this field is the only path besides propertyChange that sets the name.
        nameTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nameTextFieldActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 10, 2, 2);
        jPanel1.add(nameTextField, gridBagConstraints);

        jLabel5.setText("XXXXXXXXXXXXXXXX");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The small vertical weight on the last row absorbs extra height, keeping the rows above
        // packed at the top; the same pattern recurs in the other panels.
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 10, 2, 2);
        jPanel1.add(jLabel5, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(jPanel1, gridBagConstraints);

        jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Health Info", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
        jPanel2.setLayout(new GridBagLayout());

        jLabel6.setText("Body temperature :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(10, 2, 2, 2);
        jPanel2.add(jLabel6, gridBagConstraints);

        jLabel7.setText(" Blood pressure :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 10, 2, 2);
        jPanel2.add(jLabel7, gridBagConstraints);

        jLabel8.setText(" Blood sugar :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 10, 2, 2);
        jPanel2.add(jLabel8, gridBagConstraints);

        jLabel9.setText("Test date :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 10, 2, 2);
        jPanel2.add(jLabel9, gridBagConstraints);

        tempTextField.setMinimumSize(new Dimension(60, 20));
        tempTextField.setPreferredSize(new Dimension(60, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(10, 10, 2, 2);
        jPanel2.add(tempTextField, gridBagConstraints);

        pressureTextField.setMinimumSize(new Dimension(60, 20));
        pressureTextField.setPreferredSize(new Dimension(60, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(2, 10, 2, 2);
        jPanel2.add(pressureTextField, gridBagConstraints);

        sugarTextField.setMinimumSize(new Dimension(60, 20));
        sugarTextField.setPreferredSize(new Dimension(60, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(2, 10, 2, 2);
        jPanel2.add(sugarTextField, gridBagConstraints);

        // Displays and parses dates as year/month/day with slashes, so typed dates must follow
        // that form.
        dateEditor.setFormats(new String[] {"yyyy/MM/dd"});
        // Starts the picker on its link day, so the test date is never empty unless the user
        // clears it.
        dateEditor.setDate(dateEditor.getLinkDay());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 10, 2, 2);
        jPanel2.add(dateEditor, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(jPanel2, gridBagConstraints);

        jScrollPane1.setMinimumSize(new Dimension(500, 140));
        jScrollPane1.setPreferredSize(new Dimension(500, 140));

        // Five read-only columns; the id column is typed Integer while the other four hold
        // strings, and reloadTable must fill rows in exactly this column order.
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "id", "test date", "body temperature", "blood pressure", "blood sugar"
            }
        ) {
            // Indexed by column number 0 to 4, returned by getColumnClass so the renderer treats
            // id as a number.
            Class[] types = new Class [] {
                Integer.class, String.class, String.class, String.class, String.class
            };
            // Every entry is false, so no cell can be edited in the table.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(jTable1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(jScrollPane1, gridBagConstraints);

        jScrollPane2.setMinimumSize(new Dimension(106, 66));

        _messagePane.setColumns(20);
        _messagePane.setRows(5);
        jScrollPane2.setViewportView(_messagePane);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jScrollPane2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(_typedText, gridBagConstraints);

        jPanel4.setBorder(BorderFactory.createTitledBorder(null, "Manage", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
        jPanel4.setLayout(new GridBagLayout());

        jButton1.setText("Connect");
        jButton1.setMinimumSize(new Dimension(100, 23));
        jButton1.setPreferredSize(new Dimension(100, 23));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(8, 10, 2, 10);
        jPanel4.add(jButton1, gridBagConstraints);

        jButton2.setText("Send");
        // Disabled until a READY reply arrives through processMessage, so nothing can be sent
        // before the chat is confirmed.
        jButton2.setEnabled(false);
        jButton2.setMinimumSize(new Dimension(100, 23));
        jButton2.setPreferredSize(new Dimension(100, 23));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(2, 10, 2, 10);
        jPanel4.add(jButton2, gridBagConstraints);

        jButton3.setText("Get");
        jButton3.setEnabled(false);
        jButton3.setMinimumSize(new Dimension(100, 23));
        jButton3.setPreferredSize(new Dimension(100, 23));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 10, 2, 10);
        jPanel4.add(jButton3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The only horizontal weight in the panel, so the Manage column takes any extra width.
        gridBagConstraints.weightx = 0.1;
        add(jPanel4, gridBagConstraints);

        errorLabel.setForeground(Color.RED);
        errorLabel.setText("*error text");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(errorLabel, gridBagConstraints);
    }

    /**
     * Toggles Send and Get together; the only caller passes true on READY, so nothing here
     * disables them again.
     */
    private void enableButtons(boolean enable) {
        jButton2.setEnabled(enable);
        jButton3.setEnabled(enable);
    }
    
    /**
     * Send handler: requires a chat object on the parent, otherwise shows a warning and sends
     * nothing; an IOException from sending is shown on the error label and logged.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        try {
            if (parent._chat != null) {
                sendMessage();
            } else {
                errorLabel.setText("*'Not connected!");
            }
        } catch (IOException ex) {
            errorLabel.setText(ex.getMessage());
            Logger.getLogger(ChatPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Get handler: builds a request for the current name stamped with the current instant from
     * Calendar, not with the date chosen in the picker, and sends it through the parent.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        Date date = new Date(Calendar.getInstance().getTimeInMillis());
        String message = messager.getGetMessage(name, date);
        try {
            parent.sendMessage(message);
        } catch (IOException ex) {
            errorLabel.setText(ex.getMessage());
            Logger.getLogger(ChatPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Connect handler: both failures of startChat are reported the same way, on the error label
     * and in the log.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        try {
            startChat();
        } catch (MalformedContentNameStringException ex) {
            errorLabel.setText(ex.getMessage());
            Logger.getLogger(ChatPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            errorLabel.setText(ex.getMessage());
            Logger.getLogger(ChatPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Keeps the previous name when the field is empty, so pressing Enter on an empty field leaves
     * name null the first time and unchanged afterwards.
     */
    private void nameTextFieldActionPerformed(ActionEvent evt) {
        try {
            String _name = nameTextField.getText();
            if (null != _name && _name.length() > 0) {
                name = _name; 
            }
            System.out.println("name: " + name); 
        } catch (Exception e1) {
            System.err.println("Exception saving our input: " + e1.getClass().getName() + ": " + e1.getMessage());
            e1.printStackTrace();
        }
    }

    /**
     * A null or empty list returns early without clearing, so the previous rows stay visible;
     * otherwise all rows are replaced. The id column is a running position, not data: two results
     * give rows with ids 1 and 2.
     */
    public void reloadTable(List<Wynik> wyniki) {
        if (wyniki != null && wyniki.size() > 0) {
            model.setRowCount(0);
            int count = 1;
            for (Wynik wynik : wyniki) {
                Object[] row = new Object[5];
                row[0] = count++;
                // Uses the date's toString for the String-typed test date column.
                row[1] = wynik.getDataBadania().toString();
                row[2] = wynik.getTemperatura();
                row[3] = wynik.getCisnienie();
                row[4] = wynik.getPoziomCukru();
                model.addRow(row);
                System.out.println(row);            
            }
            jTable1.setModel(model);
        }
    }

    /**
     * Requires a name; otherwise only the error label is set. The new chat object is stored on the
     * parent before the INIT message is sent, and each call replaces any chat already stored
     * there.
     */
    public void startChat() throws MalformedContentNameStringException, IOException {
        if (name != null) {
            MessageFactory factory = new MessageFactory();
            GsonMessageBuilder gsonBuilder = new GsonMessageBuilder();
            parent._chat = new CCNRestrictedChat(parent, NAMESPACE, name);
            // INIT is sent as a string message under the current name, serialised to JSON by
            // GsonMessageBuilder before going through the parent.
            Message message = factory.createStringMessage(name, "INIT");
            String textMessage = gsonBuilder.toJson(message);
            System.out.println(textMessage);
            parent.sendMessage(textMessage);
        } else {
            errorLabel.setText("*'Name' cannot be empty!");
	}
    }

    /**
     * The three text fields are sent exactly as typed, without parsing. The picker date is
     * converted to java.sql.Date. The single entry is wrapped in a list because the health-info
     * builder takes a list. With the picker cleared, nothing is sent and only the error label is
     * set.
     */
    public void sendMessage() throws IOException {
        if (dateEditor.getDate() == null) {
            errorLabel.setText("*'Test date' cannot be empty!");
            return;
        }
        Wynik wynik = new Wynik();
        wynik.setCisnienie(pressureTextField.getText());
        wynik.setTemperatura(tempTextField.getText());
        wynik.setPoziomCukru(sugarTextField.getText());
        // Copies the picker date's millisecond value into a java.sql.Date, which the Wynik setter
        // takes.
        wynik.setDataBadania(new Date(dateEditor.getDate().getTime()));
        List<Wynik> wyniki = new ArrayList<Wynik>();
        wyniki.add(wynik);
        // The message carries the current name as sender, the same name setRcvMessage later checks
        // incoming messages against.
        String message = messager.getHealthInfoMessage(name, wyniki);
        System.out.println(message);
        parent.sendMessage(message);
    }
    
    /**
     * Returns the chat input text as typed, with no trimming.
     */
    public String getChatText() {
        return _typedText.getText();
    }

    /**
     * Puts focus back into the chat input field, so the user can keep typing after the text is
     * replaced.
     */
    public void setChatText(String text) {
        _typedText.setText(text);
        _typedText.requestFocusInWindow();
    }

    /**
     * Appends the raw text and moves the caret to its end before parsing, so even unparseable text
     * appears in the pane. A null parse result stops here. A message whose name is null or differs
     * from the current name throws IllegalArgumentException to the caller after the text has been
     * shown. Bodies are matched by exact class, so a subclass of these types reaches no handler.
     */
    public void setRcvMessage(String message) {
        _messagePane.insert(message, _messagePane.getText().length());
        _messagePane.setCaretPosition(_messagePane.getText().length());
        Message recMessage = messager.fromJson(message);
        String uzytkownik = null;
        if (recMessage != null) {
            uzytkownik = recMessage.getName();
            // Calls equals on name, so name must be non-null whenever a parsed message arrives.
            if (uzytkownik != null && name.equals(uzytkownik)) {
                MessageBody mb = recMessage.getMessageBody();
                if (StringMessage.class.equals(mb.getClass())) {
                    try {
                        processMessage((StringMessage)mb);
                    } catch (IOException ex) {
                        errorLabel.setText(ex.getMessage());
                        Logger.getLogger(ChatPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else if (GetMessage.class.equals(mb.getClass())) {
                    processMessage((GetMessage)mb);
                } else if (HealthInfoMessage.class.equals(mb.getClass())) {
                    processMessage((HealthInfoMessage)mb);
                }
            } else {
                throw new IllegalArgumentException("Unknown user name: " + uzytkownik);
            }
        }
    }

    /**
     * Matching is exact and case-sensitive: READY enables Send and Get, CLOSE shuts down the
     * parent's chat, and any other text is ignored.
     */
    public void processMessage(StringMessage message) throws IOException {
        if (message != null) {
            String result = message.getTextMessage();
            if ("READY".equals(result)) {
                enableButtons(true);
            } else if ("CLOSE".equals(result)) {
                parent._chat.shutdown();
            }
        }
    }
    
    /**
     * Empty, so GetMessage bodies addressed to this name are accepted and dropped.
     */
    public void processMessage(GetMessage message) {
        
    }
    
    /**
     * A null or empty result list is ignored, so the table keeps its previous rows.
     */
    public void processMessage(HealthInfoMessage message) {
        List<Wynik> wyniki = message.getHealthInfo();
        if (wyniki != null && wyniki.size() > 0) {
            reloadTable(wyniki);
        }
    }

    // ListSelectionListener interface
    @Override
    public void valueChanged(ListSelectionEvent e) {

    }

    /**
     * Runs for every bound property change on this panel: clears the error label and, once a name
     * exists, takes the name field's current text even without Enter, including empty text; while
     * name is null it leaves name null.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        errorLabel.setText("");
        if (name != null) {
            name = nameTextField.getText();
        }
        System.out.println("PropChange:" + name);
    }
}
