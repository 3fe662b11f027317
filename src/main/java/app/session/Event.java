/*
 * Wraps a value with a flag recording whether it was consumed.
 */
package app.session;

public class Event<T> {
    public boolean handled;
    public final T content;

    public Event(T content) {
        this.content = content;
    }
}
