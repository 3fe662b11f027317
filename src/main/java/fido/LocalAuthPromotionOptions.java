package fido;

/**
 * Whether the promotion of device sign-in (FIDO) is shown, and after how long a delay.
 */
public class LocalAuthPromotionOptions {
    public final boolean enabled;
    public final long delay;

    public LocalAuthPromotionOptions(boolean enabled, long delay) {
        this.enabled = enabled;
        this.delay = delay;
    }
}
