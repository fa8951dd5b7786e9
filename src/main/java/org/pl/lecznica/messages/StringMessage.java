package org.pl.lecznica.messages;

/**
 * A text such as "INIT", "READY" or "CLOSE".
 */
public class StringMessage implements MessageBody {

    private String textMessage;

    public StringMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public String getTextMessage() {
        return textMessage;
    }
}
