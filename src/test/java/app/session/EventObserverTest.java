/*
 * Checks that EventObserver hands an Event's content to its callback only once. The same event
 * passed twice, an event with null content and a null event together yield one delivered value.
 */
package app.session;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;

public class EventObserverTest {
    @Test
    public void deliversEachEventOnceAndNeverNull() {
        List<String> got = new ArrayList<>();
        EventObserver<String> observer = new EventObserver<>(s -> {
            got.add(s);
            return Unit.INSTANCE;
        });
        Event<String> event = new Event<>("done");
        observer.onChanged(event);
        observer.onChanged(event);
        observer.onChanged(new Event<String>(null));
        observer.onChanged(null);
        assertEquals(List.of("done"), got);
    }
}
