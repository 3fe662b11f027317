/*
 * Records each analytics event as one line of text in a static list, so tests can read back what
 * the app would have sent.
 */
package jp.co.weltalin.android.customlog;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Test double of the optional analytics sender; keeps what it is given. */
public class CustomLogSender {
    public static final List<String> sent = new ArrayList<>();

    public CustomLogSender(Context context, String a, String spaceId) {
    }

    public void logEvent(String name, HashMap<String, String> params) {
        // A missing key prints as null, so the five parameters always keep their places in the
        // line.
        sent.add(name + " " + params.get("id_act") + " " + params.get("id_stat") + " " + params.get("id_cid") + " "
                + params.get("opttype") + " " + params.get("service"));
    }
}
