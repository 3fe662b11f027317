/*
 * appendPair finishes the toString output of ACookieError and ACookieResponse.
 */
package acookie;

public final class StringUtils {
    public static String concatWithInt(String prefix, int suffix) {
        return prefix + suffix;
    }

    public static String appendClassName(Object value, StringBuilder sb) {
        sb.append(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(value.getClass()));
        return sb.toString();
    }

    /**
     * Appends second and then prevTag, and returns the whole buffer as a string; a null second
     * prints as "null".
     */
    public static String appendPair(StringBuilder sb, String second, String prevTag) {
        sb.append(second);
        sb.append(prevTag);
        return sb.toString();
    }
}
