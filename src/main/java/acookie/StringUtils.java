package acookie;

public final class StringUtils {
    public static String concatWithInt(String prefix, int suffix) {
        return prefix + suffix;
    }

    public static String appendClassName(i9.f_2 value, StringBuilder sb) {
        sb.append(d7.q_2.a(value.getClass()));
        return sb.toString();
    }

    /**
     * Appends both strings in order and returns the builder's full text, e.g. "...aagMessage=" +
     * "x" + ")".
     */
    public static String appendPair(StringBuilder sb, String second, String prevTag) {
        sb.append(second);
        sb.append(prevTag);
        return sb.toString();
    }
}
