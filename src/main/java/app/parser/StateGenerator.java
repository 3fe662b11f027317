package app.parser;

import app.organizer.EventInfo;
import app.organizer.TicketInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ticket kinds of a getTicketList result.
 */
public class StateGenerator {

    /**
     * The kinds parsed before a malformed item are kept.
     */
    public static ArrayList<TicketInfo> parseTickets(JSONArray results, EventInfo event) {
        ArrayList<TicketInfo> tickets = new ArrayList<>();
        if (results == null) {
            return tickets;
        }
        try {
            for (int i = 0; i < results.length(); i++) {
                JSONObject item = results.getJSONObject(i);
                TicketInfo ticket = new TicketInfo();
                ticket.branchId = item.getString("TicketBranchId");
                ticket.name = item.getString("TicketName");
                ticket.eventId = event.title;
                ticket.facilityName = event.facilityName;
                ticket.type = event.type;
                tickets.add(ticket);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tickets;
    }
}
