package state;

/**
 * The state and nonce of the authorization request in progress. AuthUrlBuilder makes them and
 * stores them here (under this class's lock) when it builds the request; the redirect and the ID
 * token are checked against the same values.
 */
public final class StateGenerator {
    public static String state;
    public static String nonce;

    private StateGenerator() {
    }

    public static synchronized String getState() {
        return state;
    }

    public static synchronized String getNonce() {
        return nonce;
    }
}
