package app.format;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

public final class IdFormatter {
    /** The device's Android id, URL-escaped; null when there is none. */
    public static String getFormattedId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? null : Uri.encode(id);
    }
}
