package app.acookie;

import java.util.List;

public final class StringLookup {
    /** The first element equal to value ignoring case; null for none or a null list. */
    public static String findIgnoreCase(List<String> list, String value) {
        if (list != null) {
            for (String item : list) {
                if (item != null && item.equalsIgnoreCase(value)) {
                    return item;
                }
            }
        }
        return null;
    }
}
