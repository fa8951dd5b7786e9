/*
 * Stand-in for the clinic's server, which is another program: listens under
 * ccnx:/org/pl/lecznica/ (every user's channel) on the CCN daemon stand-in and answers on the
 * channel that a message came on. INIT is answered with READY; the results that a user sends are
 * kept in memory; Get is answered with every result kept for that user, oldest test date first.
 * When it stops (Ctrl-C), it sends CLOSE to every user that sent INIT.
 */
package org.pl.lecznica.server;

import gson.util.GsonMessageBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ccnx.ccn.CCNHandle;
import org.ccnx.ccn.protocol.ContentName;
import org.ccnx.ccn.protocol.MalformedContentNameStringException;
import org.pl.lecznica.Wynik;
import org.pl.lecznica.messages.GetMessage;
import org.pl.lecznica.messages.HealthInfoMessage;
import org.pl.lecznica.messages.Message;
import org.pl.lecznica.messages.MessageBody;
import org.pl.lecznica.messages.MessageFactory;
import org.pl.lecznica.messages.StringMessage;
import org.pl.lecznica.util.Messager;

public class ClinicServer implements CCNHandle.ContentListener {

    private static final String NAMESPACE = "ccnx:/org/pl/lecznica/";

    private final Messager messager = new Messager();

    private final MessageFactory factory = new MessageFactory();

    private final GsonMessageBuilder gsonBuilder = new GsonMessageBuilder();

    private final CCNHandle handle;

    /**
     * The results kept for each user.
     */
    private final Map<String, List<Wynik>> wyniki = new HashMap<String, List<Wynik>>();

    /**
     * The users that sent INIT, with their channels.
     */
    private final Map<String, ContentName> uzytkownicy = new LinkedHashMap<String, ContentName>();

    public ClinicServer() throws MalformedContentNameStringException, IOException {
        handle = CCNHandle.open();
        handle.registerFilter(ContentName.fromURI(NAMESPACE), this);
    }

    public static void main(String[] args) throws Exception {
        final ClinicServer server = new ClinicServer();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                server.close();
            }
        }));
        System.out.println("Clinic server stand-in on " + NAMESPACE + ", Ctrl-C stops it");
        Thread.currentThread().join();
    }

    public synchronized void handleContent(ContentName channel, byte[] content) {
        Message message = messager.fromJson(new String(content, StandardCharsets.UTF_8));
        if (message == null) {
            return;
        }
        String name = message.getName();
        MessageBody mb = message.getMessageBody();
        try {
            if (mb instanceof StringMessage && "INIT".equals(((StringMessage) mb).getTextMessage())) {
                uzytkownicy.put(name, channel);
                send(channel, name, "READY");
            } else if (mb instanceof HealthInfoMessage) {
                if (!wyniki.containsKey(name)) {
                    wyniki.put(name, new ArrayList<Wynik>());
                }
                wyniki.get(name).addAll(((HealthInfoMessage) mb).getHealthInfo());
            } else if (mb instanceof GetMessage) {
                List<Wynik> kept = new ArrayList<Wynik>();
                if (wyniki.containsKey(name)) {
                    kept.addAll(wyniki.get(name));
                }
                kept.sort(Comparator.comparing(Wynik::getDataBadania));
                handle.put(channel, messager.getHealthInfoMessage(name, kept).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException ex) {
            Logger.getLogger(ClinicServer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Sends CLOSE to every user that sent INIT, then closes the handle.
     */
    public synchronized void close() {
        for (Map.Entry<String, ContentName> uzytkownik : uzytkownicy.entrySet()) {
            try {
                send(uzytkownik.getValue(), uzytkownik.getKey(), "CLOSE");
            } catch (IOException ex) {
                Logger.getLogger(ClinicServer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        handle.close();
    }

    private void send(ContentName channel, String name, String text) throws IOException {
        handle.put(channel, gsonBuilder.toJson(factory.createStringMessage(name, text)).getBytes(StandardCharsets.UTF_8));
    }
}
