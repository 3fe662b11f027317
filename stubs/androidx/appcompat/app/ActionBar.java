// Stand-in for androidx.appcompat.app.ActionBar: the support action bar that AppCompatActivity.getSupportActionBar gives.
package androidx.appcompat.app;

public abstract class ActionBar {
    public abstract void setDisplayHomeAsUpEnabled(boolean enabled);

    public void setHomeButtonEnabled(boolean enabled) {
    }
}
