/*
 * Passes each Event's content to the action at most once. The first onChanged for an event marks
 * it handled and passes on non-null content. Later deliveries of the same event invoke nothing,
 * and so do null events and null content.
 */
package app.session;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EventObserver<T> implements Observer {
    public final Function1<T, Unit> action;

    public EventObserver(Function1<? super T, Unit> action) {
        this.action = (Function1<T, Unit>) action;
    }

    @Override
    public void onChanged(Object o) {
        Event event = (Event) o;
        if (event != null) {
            Object obj;
            // the content is handed out only once
            if (event.handled) {
                obj = null;
            } else {
                event.handled = true;
                obj = event.content;
            }
            if (obj != null) {
                this.action.invoke((T) obj);
            }
        }
    }
}
