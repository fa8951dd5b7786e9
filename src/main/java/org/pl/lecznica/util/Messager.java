package org.pl.lecznica.util;

import gson.util.GsonMessageBuilder;

import java.sql.Date;
import java.util.List;

import org.pl.lecznica.Wynik;
import org.pl.lecznica.messages.Message;
import org.pl.lecznica.messages.MessageFactory;

/**
 * The JSON text of the messages sent on a channel, and the Message read back from it.
 */
public class Messager {

    private MessageFactory factory = new MessageFactory();

    private GsonMessageBuilder gsonBuilder = new GsonMessageBuilder();

    public String getGetMessage(String name, Date date) {
        return gsonBuilder.toJson(factory.createGetMessage(name, date));
    }

    public String getHealthInfoMessage(String name, List<Wynik> wyniki) {
        return gsonBuilder.toJson(factory.createHealthInfoMessage(name, wyniki));
    }

    /**
     * Null for text that is no message, such as a chat line.
     */
    public Message fromJson(String text) {
        return gsonBuilder.fromJson(text);
    }
}
