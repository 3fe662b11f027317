// Stand-in for androidx.lifecycle.ViewModelStore: the view models of one owner, by key.
package androidx.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    /** the view models by key (mMap) */
    public final HashMap<String, ViewModel> a = new HashMap<>();

    public final void put(String key, ViewModel viewModel) {
        ViewModel old = a.put(key, viewModel);
        if (old != null) {
            old.clear();
        }
    }

    public final ViewModel get(String key) {
        return a.get(key);
    }

    public final void clear() {
        for (ViewModel vm : a.values()) {
            vm.clear();
        }
        a.clear();
    }
}
