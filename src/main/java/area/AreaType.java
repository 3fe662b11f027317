package area;

/** The region the force-update server says the device is in. */
public enum AreaType {
    UNKNOWN(0), GDPR(1);

    public final int code;

    AreaType(int code) {
        this.code = code;
    }
}
