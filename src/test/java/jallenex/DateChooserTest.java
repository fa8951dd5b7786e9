/*
 * Checks DateChooser's getDate. There is no date until one is set, and the set date comes back.
 * Once a regular expression is set, getDate throws a RuntimeException whose message is ": " plus
 * the field name. That happens both when the date's toString does not match and when the pattern
 * itself is invalid.
 */
package jallenex;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

public class DateChooserTest {

    @Test
    public void getDateChecksToStringAgainstRegularExpression() {
        DateChooser chooser = new DateChooser();
        assertNull(chooser.getDate());
        Date date = new Date(0);
        chooser.setDate(date);
        assertEquals(date.toString(), chooser.getDate().toString());

        chooser.setFieldName("Test date");
        chooser.setRegularExpression("^Mon.*");
        assertGetDateFails(chooser, ": Test date");
        chooser.setRegularExpression("(");
        assertGetDateFails(chooser, ": Test date");
    }

    private static void assertGetDateFails(DateChooser chooser, String message) {
        try {
            chooser.getDate();
            fail("no RuntimeException");
        } catch (RuntimeException ex) {
            assertEquals(message, ex.getMessage());
        }
    }
}
