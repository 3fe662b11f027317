package app.session;

import androidx.lifecycle.Observer;

import c7.l;

import t6.n_2;

public final class EventObserver<T> implements Observer {
    public final l<T, n_2> action;

    public EventObserver(l<? super T, n_2> action) {
        this.action = (l<T, n_2>) action;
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
            // A null content is never passed to the action, though the event still becomes
            // handled.
            if (obj != null) {
                this.action.j((T) obj);
            }
        }
    }
}
