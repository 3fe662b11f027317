// Stand-in for androidx.fragment.app.FragmentTransaction: records add/replace/remove and runs them on commit.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentTransaction {
    private final List<Runnable> ops = new ArrayList<>();

    abstract FragmentManager manager();

    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        ops.add(() -> manager().add(containerId, fragment, tag));
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        return replace(containerId, fragment, null);
    }

    public FragmentTransaction replace(int containerId, Fragment fragment, String tag) {
        ops.add(() -> manager().replace(containerId, fragment, tag));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(() -> manager().remove(fragment));
        return this;
    }

    public int commit() {
        // Runs at once; androidx runs committed operations later on the main thread.
        for (Runnable op : ops) {
            op.run();
        }
        ops.clear();
        // androidx returns -1 without addToBackStack.
        return 0;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
