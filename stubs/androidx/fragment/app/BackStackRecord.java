// Stand-in for androidx.fragment.app.BackStackRecord: the FragmentTransaction of one FragmentManager.
package androidx.fragment.app;

public class BackStackRecord extends FragmentTransaction {
    private final FragmentManager fragmentManager;
    /** custom animations mEnterAnim, mExitAnim, mPopEnterAnim, mPopExitAnim (not played) */
    public int b, c, d, e;

    public BackStackRecord(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    FragmentManager manager() {
        return fragmentManager;
    }

    /** 1 adds, 2 replaces */
    public void doAddOp(int containerId, Fragment fragment, String tag, int op) {
        if (op == 2) {
            replace(containerId, fragment, tag);
        } else {
            add(containerId, fragment, tag);
        }
    }
}
