package status;

/** Switch index of an UpdateResource status: 1 for success (2), 2 for failure (3), else 0. */
public final class ResourceStatus {
    private ResourceStatus() {
    }

    public static int ordinal(int status) {
        return status == 2 ? 1 : status == 3 ? 2 : 0;
    }
}
