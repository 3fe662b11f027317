package area;

/**
 * The area an update notice applies to, by its code.
 */
public enum AreaType {
    UNKNOWN(0),
    GDPR(1);

    public final int code;

    AreaType(int code) {
        this.code = code;
    }
}
