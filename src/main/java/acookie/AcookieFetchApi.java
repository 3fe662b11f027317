package acookie;

import android.content.Context;

/** Fetches an A-cookie from the server and reports the outcome to the handler. */
public interface AcookieFetchApi {
    void fetch(Context context, String preAcookie, String preId, String gaid, boolean isOptOut, String accessToken, int acookieType, int priority, boolean isIdentLevel, boolean isIdentLevelLookup, ResponseCallback handler);
}
