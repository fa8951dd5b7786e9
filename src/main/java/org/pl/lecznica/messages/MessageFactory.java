/*
 * Wraps each of the three body kinds in a Message under the given user name. No argument is
 * checked, so nulls pass straight into the message.
 */
package org.pl.lecznica.messages;

import java.sql.Date;
import java.util.List;

import org.pl.lecznica.Wynik;

/**
 * Makes a Message of each kind for a user.
 */
public class MessageFactory {

    public Message createStringMessage(String name, String text) {
        return new Message(name, new StringMessage(text));
    }

    public Message createGetMessage(String name, Date date) {
        return new Message(name, new GetMessage(date));
    }

    public Message createHealthInfoMessage(String name, List<Wynik> wyniki) {
        return new Message(name, new HealthInfoMessage(wyniki));
    }
}
