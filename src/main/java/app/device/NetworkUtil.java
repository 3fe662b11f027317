package app.device;

import android.content.Context;

public class NetworkUtil {
    /**
     * A device whose smallest screen width is 600dp or more counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
