/*
 * Static helpers: two lookups that map 1–4 to an index or a letter, a zero check, string joins,
 * and a single-key SharedPreferences write.
 */
package app.acookie;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

public final class ErrorCorrectionUtils {
    /**
     * Inverse of toIndex, so ERROR_CORRECTION_ORDER[toIndex(n)] equals n. For example, toIndex(4)
     * is 2, and slot 2 holds 4.
     */
    public static final int[] ERROR_CORRECTION_ORDER = new int[]{2, 1, 4, 3};

    public static void checkNotZero(int n, String string) {
        // Only zero fails. The message text refers to null, but the test is on the integer.
        if (n == 0) {
            IllegalArgumentException exception = new IllegalArgumentException("Parameter specified as non-null is null: " + string);
            throw exception;
        }
    }

    public static int toIndex(int n) {
        if (n != 1) {
            if (n != 2) {
                if (n != 3) {
                    if (n != 4) {
                        // throw null raises NullPointerException for any input outside 1–4.
                        // levelToLetter does the same.
                        throw null;
                    }
                    return 2;
                }
                return 3;
            }
            return 0;
        }
        return 1;
    }

    public static String concatThree(String string, Fragment m_22, String string2) {
        // String concatenation calls the fragment's toString, and a null fragment appears as
        // "null".
        return string + m_22 + string2;
    }

    public static String appendWithPosition(XmlPullParser xmlPullParser, StringBuilder stringBuilder, String string) {
        // Appends the parser's current position, then the text, and returns everything in the
        // builder, including earlier contents.
        stringBuilder.append(xmlPullParser.getPositionDescription());
        stringBuilder.append(string);
        return stringBuilder.toString();
    }

    public static StringBuilder appendTriple(String string, text.TextPart textPart, String string2) {
        return new StringBuilder().append(string).append(textPart).append(string2);
    }

    public static void putStringPref(SharedPreferences sharedPreferences, String string, String string2) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(string, string2);
        // apply updates memory at once and writes to disk in the background without reporting
        // failure.
        editor.apply();
    }

    /**
     * Maps 1 to L, 2 to M, 3 to Q and 4 to H.
     */
    public static String levelToLetter(int n) {
        if (n != 1) {
            if (n != 2) {
                if (n != 3) {
                    if (n != 4) {
                        throw null;
                    }
                    return "H";
                }
                return "Q";
            }
            return "M";
        }
        return "L";
    }
}
