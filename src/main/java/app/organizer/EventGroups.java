package app.organizer;

import java.io.Serializable;
import java.util.List;

/**
 * Both dashboard lists as saved in EventInfoList.dat: first the single-shot tab, second the
 * permanent one (null when not loaded).
 */
public class EventGroups implements Serializable {

    public final List<EventInfo> first;
    public final List<EventInfo> second;

    public EventGroups(List<EventInfo> first, List<EventInfo> second) {
        this.first = first;
        this.second = second;
    }
}
