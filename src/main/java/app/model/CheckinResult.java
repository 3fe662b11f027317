package app.model;

import app.organizer.TicketInfo2;

import java.util.HashMap;

/**
 * The unsynced check-ins (status 2) and cancellations (status 3) of some events, per event id:
 * comma-joined check-in seeds, the check-in times in the same order, and the tickets keyed by
 * "eventId,serial".
 */
public class CheckinResult {

    public HashMap<String, String> checkedInSeeds;
    public HashMap<String, HashMap<String, TicketInfo2>> checkedInTickets;
    public HashMap<String, String> checkinTimes;
    public HashMap<String, String> notYetSeeds;
    public HashMap<String, HashMap<String, TicketInfo2>> notYetTickets;

    /**
     * The int the first commit passes (2) carries nothing that is read.
     */
    public CheckinResult(int unused) {
    }
}
