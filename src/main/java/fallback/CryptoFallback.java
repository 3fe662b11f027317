package fallback;

/**
 * The object MainActivity takes up when the key store gives no key for the preferences' cipher; it holds no state.
 */
public final class CryptoFallback {
    public static final CryptoFallback INSTANCE = new CryptoFallback();

    private CryptoFallback() {
    }
}
