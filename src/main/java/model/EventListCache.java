package model;

import app.organizer.EventInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A dashboard tab's list and paging state, kept while the other tab shows.
 */
public class EventListCache {

    public final List<EventInfo> events = new ArrayList<>();
    public int loadedCount;
    public int totalCount;
    public int pageStart;
    public boolean hasMore;
}
