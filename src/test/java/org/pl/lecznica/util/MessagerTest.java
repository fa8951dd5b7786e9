/*
 * Tests Messager's round trip through JSON. Each of the three body kinds must come back as its own
 * class with the user name and values. Text that is not a message, lacks a body or has an unknown
 * body kind must be read as null.
 */
package org.pl.lecznica.util;

import static org.junit.Assert.*;

import gson.util.GsonMessageBuilder;

import java.sql.Date;
import java.util.Arrays;

import org.junit.Test;
import org.pl.lecznica.Wynik;
import org.pl.lecznica.messages.GetMessage;
import org.pl.lecznica.messages.HealthInfoMessage;
import org.pl.lecznica.messages.Message;
import org.pl.lecznica.messages.MessageFactory;
import org.pl.lecznica.messages.StringMessage;

public class MessagerTest {

    private Messager messager = new Messager();

    @Test
    public void roundTripKeepsEachKindAndItsValues() {
        // The text body is built directly because Messager offers no method for that kind.
        String text = new GsonMessageBuilder().toJson(new MessageFactory().createStringMessage("jan", "INIT"));
        Message message = messager.fromJson(text);
        assertEquals("jan", message.getName());
        assertEquals("INIT", ((StringMessage) message.getMessageBody()).getTextMessage());

        text = messager.getGetMessage("jan", Date.valueOf("2026-12-16"));
        assertEquals(GetMessage.class, messager.fromJson(text).getMessageBody().getClass());
        // The date appears in the JSON as its yyyy-MM-dd text.
        assertTrue(text.contains("2026-12-16"));

        Wynik wynik = new Wynik();
        wynik.setCisnienie("120/80");
        wynik.setTemperatura("36.6");
        wynik.setPoziomCukru("95");
        // A date taken from the current time carries a time of day, but only the day survives the
        // text form, so the comparison below uses toString.
        wynik.setDataBadania(new Date(System.currentTimeMillis()));
        message = messager.fromJson(messager.getHealthInfoMessage("ewa", Arrays.asList(wynik)));
        Wynik read = ((HealthInfoMessage) message.getMessageBody()).getHealthInfo().get(0);
        assertEquals("ewa", message.getName());
        assertEquals(Arrays.asList("120/80", "36.6", "95", wynik.getDataBadania().toString()),
                Arrays.asList(read.getCisnienie(), read.getTemperatura(), read.getPoziomCukru(), read.getDataBadania().toString()));
    }

    @Test
    public void textThatIsNoMessageGivesNull() {
        assertNull(messager.fromJson("dzien dobry\n"));
        assertNull(messager.fromJson("{\"name\":\"jan\"}"));
        // This message has the right shape but an unknown kind, so the body adapter throws and
        // fromJson turns that into null.
        assertNull(messager.fromJson("{\"name\":\"jan\",\"messageBody\":{\"kind\":\"Other\"}}"));
    }
}
