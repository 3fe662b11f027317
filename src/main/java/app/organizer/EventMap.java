package app.organizer;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The checked events by event id, as the "checked_event_info_list_map" extra.
 */
public class EventMap implements Serializable {

    public final HashMap<String, EventInfo> events;

    public EventMap(HashMap<String, EventInfo> events) {
        this.events = events;
    }
}
