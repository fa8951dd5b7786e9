package org.pl.lecznica.messages;

import java.util.List;

import org.pl.lecznica.Wynik;

/**
 * A list of test results, sent by the user or by the clinic.
 */
public class HealthInfoMessage implements MessageBody {

    private List<Wynik> healthInfo;

    public HealthInfoMessage(List<Wynik> healthInfo) {
        this.healthInfo = healthInfo;
    }

    public List<Wynik> getHealthInfo() {
        return healthInfo;
    }
}
