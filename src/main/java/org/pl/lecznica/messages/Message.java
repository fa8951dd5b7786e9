package org.pl.lecznica.messages;

/**
 * A message on a user's channel: the user's name and one body.
 */
public class Message {

    private String name;

    private MessageBody messageBody;

    public Message(String name, MessageBody messageBody) {
        this.name = name;
        this.messageBody = messageBody;
    }

    public String getName() {
        return name;
    }

    public MessageBody getMessageBody() {
        return messageBody;
    }
}
