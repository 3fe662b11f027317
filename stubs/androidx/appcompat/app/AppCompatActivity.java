// Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private i.u_2 supportActionBar;

    public AppCompatActivity() {
    }

    public AppCompatActivity(int contentLayoutId) {
        super(contentLayoutId);
    }

    public i.u_2 getSupportActionBar() {
        if (supportActionBar == null) {
            supportActionBar = new i.u_2(this);
        }
        return supportActionBar;
    }

    /** getSupportActionBar */
    public i.u_2 S() {
        return getSupportActionBar();
    }
}
