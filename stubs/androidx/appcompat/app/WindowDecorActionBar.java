// Stand-in for androidx.appcompat.app.WindowDecorActionBar: an AppCompatActivity's support action bar, on the activity's framework ActionBar.
package androidx.appcompat.app;

import android.app.Activity;

public class WindowDecorActionBar extends ActionBar {
    private final Activity activity;
    /** mHiddenByApp */
    public boolean q;

    public WindowDecorActionBar(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    @Override
    public void setHomeButtonEnabled(boolean enabled) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(enabled);
        }
    }

    /** updateVisibility: hidden while the app hides it (q), shown otherwise. */
    public void g(boolean fromSystem) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null && q) {
            bar.hide();
        } else if (bar != null) {
            bar.show();
        }
    }
}
