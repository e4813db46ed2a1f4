/*
 * Holds a ticket string that stays "" when the response has none.
 */
package com.galmera.gameplus.impl.object;

public class GetTicketResponse {
    private String ticket = "";

    public String getTicket() {
        return ticket;
    }
}
