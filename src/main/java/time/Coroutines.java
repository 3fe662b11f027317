package time;

/**
 * The clock the SDK compares token expiries with.
 */
public final class Coroutines {
    private Coroutines() {
    }

    /** now, in epoch seconds */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
