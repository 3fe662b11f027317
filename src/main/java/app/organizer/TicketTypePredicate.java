/*
 * A Predicate on EventInfo that accepts only single-shot events: both shared instances and every
 * mode return true for SINGLE_SHOT and false for any other type.
 */
package app.organizer;

import java.util.function.Predicate;

import app.model.EventType;

public final class TicketTypePredicate implements Predicate<EventInfo> {
    public final static TicketTypePredicate DEFAULT_FILTER = new TicketTypePredicate(0);
    public final static TicketTypePredicate ALTERNATE_FILTER = new TicketTypePredicate(1);
    public final int mode;
    public TicketTypePredicate(int mode) {
        this.mode=mode;

    }

    public final boolean test(EventInfo item) {
        EventType singleShot=EventType.SINGLE_SHOT;
        boolean matches=false;
        switch(mode) {
            case 0: return item.type == singleShot?true:matches;
            default: return item.type == singleShot ? true : matches;
        }
    }
}
