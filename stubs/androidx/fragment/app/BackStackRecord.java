// Stand-in for androidx.fragment.app.BackStackRecord: the FragmentTransaction of one FragmentManager.
package androidx.fragment.app;

public class BackStackRecord extends FragmentTransaction {
    private final FragmentManager fragmentManager;
    /** custom animations: enter, exit, pop enter, pop exit (not played) */
    public int b, c, d, e;

    public BackStackRecord(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    FragmentManager manager() {
        return fragmentManager;
    }

    /** add (doAddOp): 1 adds */
    public void c(int containerId, Fragment fragment, String tag, int op) {
        doAddOp(containerId, fragment, tag, op);
    }

    public void doAddOp(int containerId, Fragment fragment, String tag, int op) {
        if (op == 2) {
            replace(containerId, fragment, tag);
        } else {
            add(containerId, fragment, tag);
        }
    }

    /** commit */
    public int g() {
        return commit();
    }

    /** replace */
    public void d(int containerId, Fragment fragment) {
        replace(containerId, fragment, null);
    }

    /** commit */
    public int f() {
        return commit();
    }
}
