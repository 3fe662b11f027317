package common;

/**
 * The one state object the browser-sync screen makes at its first start.
 */
public class SharedState {
    public static SharedState instance;
}
