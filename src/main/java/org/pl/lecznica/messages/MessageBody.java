package org.pl.lecznica.messages;

/**
 * The content of a Message: a StringMessage, a GetMessage or a HealthInfoMessage.
 */
public interface MessageBody {
}
