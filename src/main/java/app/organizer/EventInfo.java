package app.organizer;

import app.model.EventType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * One event row of the dashboards (saved in EventInfoList.dat, sent in EventMap extras).
 */
public class EventInfo implements Serializable {

    /** The event id (the key of the reception screen's events). */
    public String title;
    /** The event's display title. */
    public String subtitle;
    public EventType type;
    /** Formatted event period (single shot). */
    public String duration;
    public String locationName;
    public String facilityId;
    public String facilityName;
    /** The assistant code this row was added with (assistant dashboard). */
    public String assistantCode;
    /** Local unsynced check-ins; -1 until counted. */
    public int cautionCount = -1;
    public int ticketCount;
    public int totalCount;
    public int checkinCount;
    public int orderPrice;
    public boolean requested;
    public boolean countLoaded;
    public boolean selected;
    public ArrayList<TicketInfo> tickets = new ArrayList<>();

    /** Rows are the same event when id and kind agree (the dashboards skip such duplicates). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EventInfo)) {
            return false;
        }
        EventInfo other = (EventInfo) o;
        return Objects.equals(title, other.title) && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, type);
    }
}
