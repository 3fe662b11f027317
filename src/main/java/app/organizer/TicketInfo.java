package app.organizer;

import app.model.EventType;

import java.io.Serializable;

/**
 * One ticket kind of an event (the reception filter's choices).
 */
public class TicketInfo implements Serializable {

    public String eventId;
    /** TicketBranchId; the filter key is eventId + "_" + branchId. */
    public String branchId;
    public String name;
    public String facilityName;
    public EventType type;
    public boolean selected;
}
