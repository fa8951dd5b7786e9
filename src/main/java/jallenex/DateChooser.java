/*
 * Date picker with a dialog font, a fixed size and a year-month-day pattern taken from a shared
 * static field. getDate checks the picked date's toString, or an empty string when none is picked,
 * against a configurable regular expression and throws RuntimeException with the prefix and field
 * name on a mismatch or an invalid pattern.
 */
package jallenex;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Date;
import java.util.regex.PatternSyntaxException;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Date picker component
 */
public class DateChooser extends JXDatePicker {

    /**
     * Public, static and mutable; it is read only in the constructor, so changing it affects
     * pickers built afterwards.
     */
    public static  String dateFormatPattern = "yyyy-MM-dd";

    public static  String PREFIX_ERROR = "";

    private String regularExpression = ".*";

    private String fieldName;

    public DateChooser() {
        super();
        this.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.setFormats(new String [] {dateFormatPattern});
        this.setPreferredSize(new Dimension(120, 19));
        this.setMinimumSize(this.getPreferredSize());
    }

    public Date getDate() {
        Date date = super.getDate();
        String dateStr = "";
        // With no date picked, an empty string is checked, which the default pattern matches, so
        // null is returned.
        if (date!=null) {
            dateStr = date.toString();
        }
        try {
            // null only while the JXDatePicker constructor calls this, before the field is set
            if (regularExpression != null && !dateStr.matches(regularExpression)) {
            	throwRuntimeException();
            }
        } catch (PatternSyntaxException ex) {
        	throwRuntimeException();
        }
        return date;
    }

	private void throwRuntimeException() {
		throw new RuntimeException(PREFIX_ERROR + ": " + fieldName);
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getRegularExpression() {
		return regularExpression;
	}

	public void setRegularExpression(String regularExpression) {
		this.regularExpression = regularExpression;
	}

}
