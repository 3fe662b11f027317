// Stand-in for androidx.core.content.ContextCompat: starts an activity with options from any context.
package androidx.core.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import standin.Browser;

public class ContextCompat {
    public static void startActivity(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
        // A Custom Tabs launch (it carries the session extra) is opened by the browser stand-in.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Browser.open(context, intent);
        }
    }
}
