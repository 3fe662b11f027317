// Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private WindowDecorActionBar supportActionBar;

    public AppCompatActivity() {
    }

    public AppCompatActivity(int contentLayoutId) {
        super(contentLayoutId);
    }

    public WindowDecorActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            supportActionBar = new WindowDecorActionBar(this);
        }
        return supportActionBar;
    }
}
