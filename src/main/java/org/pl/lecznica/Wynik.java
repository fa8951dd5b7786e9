/*
 * A plain holder for one test result. The three readings are unchecked strings, and the test day
 * is a java.sql.Date. Values are filled through setters and written and read by Gson field by
 * field inside a HealthInfoMessage.
 */
package org.pl.lecznica;

import java.sql.Date;

/**
 * One test result of a patient. The three readings are kept as the text typed.
 */
public class Wynik {

    private String cisnienie;

    private String temperatura;

    private String poziomCukru;

    /**
     * When the clinic answers a request, results are ordered by this date.
     */
    private Date dataBadania;

    public String getCisnienie() {
        return cisnienie;
    }

    public void setCisnienie(String cisnienie) {
        this.cisnienie = cisnienie;
    }

    public String getTemperatura() {
        return temperatura;
    }

    public void setTemperatura(String temperatura) {
        this.temperatura = temperatura;
    }

    public String getPoziomCukru() {
        return poziomCukru;
    }

    public void setPoziomCukru(String poziomCukru) {
        this.poziomCukru = poziomCukru;
    }

    public Date getDataBadania() {
        return dataBadania;
    }

    public void setDataBadania(Date dataBadania) {
        this.dataBadania = dataBadania;
    }
}
