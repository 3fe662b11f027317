package app.mode;

/**
 * Who uses the app: the organizer (signed in) or an assistant (joined by assistant code). Sent as
 * the "user_type" extra.
 */
public enum AppMode {
    ORGANIZER,
    ASSISTANT
}
