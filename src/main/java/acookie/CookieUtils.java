/*
 * Static helpers for the COOKIES preference, a JSON array of cookie strings. Cookies in it are
 * identified by name, domain and path, and their values are ignored.
 */
package acookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class CookieUtils {
    public static final CookieUtils INSTANCE = null;
    /**
     * Captures the text after Domain= up to the next ';' or '$'. Matching is case-sensitive, so a
     * lowercase domain= yields nothing. Example: "a=1; Domain=x.y; Path=/p" gives "x.y" here and
     * "/p" from the path pattern.
     */
    public static final kotlin.text.Regex DOMAIN_PATTERN = new kotlin.text.Regex("Domain=(.[^;$]*)");
    public static final kotlin.text.Regex PATH_PATTERN = new kotlin.text.Regex("Path=(.[^;$]*)");

    /**
     * Returns the first match's group 1, or null when the pattern does not occur.
     */
    public static final String extractGroup(kotlin.text.Regex regex, String cookie) {
        String str;
        kotlin.text.MatchResult matchResult = regex.find(cookie, 0);
        if (matchResult == null || matchResult.getGroupValues().size() != 2) {
            return null;
        }
        str = matchResult.getGroupValues().get(1);
        return str;
    }

    /**
     * Null, empty or malformed JSON all give a new empty list; the result is mutable, and
     * storeCookies adds to it.
     */
    public static final List parseCookieList(String str) {
        ArrayList arrayList;
        if (str == null || str.length() == 0) {
            return new ArrayList();
        }
        try {
            arrayList = new ArrayList();
            JSONArray jSONArray = new JSONArray(str);
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                String cookie = jSONArray.getString(i);
                arrayList.add(cookie);
            }
        } catch (JSONException unused) {
            arrayList = new ArrayList();
        }
        return arrayList;
    }

    public static final Map parseCookieAttributes(String cookie) {
        // The name is everything before the first '=', and a string without '=' gets an empty
        // name. A missing Domain or Path becomes an empty string, so the map never holds null.
        int index = kotlin.text.StringsKt.indexOf(cookie, "=", 0, false);
        String substring = index != -1 ? cookie.substring(0, index) : "";
        String extractGroup = extractGroup(DOMAIN_PATTERN, cookie);
        if (extractGroup == null) {
            extractGroup = "";
        }
        String extractGroup2 = extractGroup(PATH_PATTERN, cookie);
        if (extractGroup2 == null) {
            extractGroup2 = "";
        }
        return kotlin.collections.MapsKt.mapOf(new kotlin.Pair<>("name", substring), new kotlin.Pair<>("domain", extractGroup), new kotlin.Pair<>("path", extractGroup2));
    }

    /**
     * Returns the index of the first entry with equal name, domain and path, whatever its value,
     * or -1 if there is none.
     */
    public static final int indexOfCookie(List list, String cookie) {
        Map parseCookieAttributes = parseCookieAttributes(cookie);
        String str = (String) parseCookieAttributes.get("name");
        if (str == null) {
            str = "";
        }
        String str2 = (String) parseCookieAttributes.get("domain");
        if (str2 == null) {
            str2 = "";
        }
        String str3 = (String) parseCookieAttributes.get("path");
        if (str3 == null) {
            str3 = "";
        }
        int i = 0;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Map parseCookieAttributes2 = parseCookieAttributes((String) it.next());
            if (kotlin.jvm.internal.Intrinsics.areEqual((String) parseCookieAttributes2.get("name"), str) && kotlin.jvm.internal.Intrinsics.areEqual((String) parseCookieAttributes2.get("domain"), str2) && kotlin.jvm.internal.Intrinsics.areEqual((String) parseCookieAttributes2.get("path"), str3)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * An empty list gives the string "[]".
     */
    public static final String joinCookieList(List list) {
        JSONArray jSONArray = new JSONArray();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            jSONArray.put((String) it.next());
        }
        return jSONArray.toString();
    }
}
