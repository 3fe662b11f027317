package app.organizer;

import app.model.EventType;

/**
 * One participant ticket of the local table (a reception list row, a selected or unsynced ticket).
 */
public class TicketInfo2 {

    public String eventId;
    public String ticketSerialNumber;
    public String eventName;
    public String ticketName;
    public String ticketKindName;
    public EventType eventType;
    public String buyerName;
    public String seatNumber;
    public String orderTime;
    public String checkinSeed;
    public String checkinTime;
    public boolean checkedIn;
    /** Checked in or cancelled offline and not yet sent (status 2 or 3). */
    public boolean unsynced;
    /** Selected in the list. */
    public boolean checked;
}
