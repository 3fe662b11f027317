// Stand-in for androidx.appcompat.app.WindowDecorActionBar: an AppCompatActivity's support action bar, on the activity's framework ActionBar.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class WindowDecorActionBar {
    private final Activity activity;
    /** mHiddenByApp */
    public boolean q;
    /** mDecorToolbar */
    public final DecorToolbar e = new DecorToolbar();

    public WindowDecorActionBar(Activity activity) {
        this.activity = activity;
    }

    /** setDisplayHomeAsUpEnabled */
    public void c(boolean enabled) {
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /** updateVisibility: hidden while the app hides it (q), shown otherwise. */
    public void g(boolean fromSystem) {
        ActionBar bar = activity.getActionBar();
        if (bar != null && q) {
            bar.hide();
        } else if (bar != null) {
            bar.show();
        }
    }

    public class DecorToolbar {
        /** setHomeButtonEnabled */
        public void o(boolean enabled) {
            ActionBar bar = activity.getActionBar();
            if (bar != null) {
                bar.setHomeButtonEnabled(enabled);
            }
        }
    }
}
