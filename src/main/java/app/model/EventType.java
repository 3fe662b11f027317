package app.model;

/**
 * Kind of event: a single-shot event, or a permanent facility with tickets valid over a period.
 */
public enum EventType {
    SINGLE_SHOT("単発"),
    PERMANENT("常設");

    /** Shown on the event rows. */
    public final String label;

    EventType(String label) {
        this.label = label;
    }
}
