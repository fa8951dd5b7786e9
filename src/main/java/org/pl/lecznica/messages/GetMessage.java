package org.pl.lecznica.messages;

import java.sql.Date;

/**
 * A request for the results that the clinic keeps for the user, with the date of the request.
 */
public class GetMessage implements MessageBody {

    private Date data;

    public GetMessage(Date data) {
        this.data = data;
    }
}
