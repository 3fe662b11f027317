// Stand-in for androidx.fragment.app.FragmentManager: adds fragments to its activity at once and finds them by tag.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity activity;
    private final List<Fragment> added = new ArrayList<>();

    public FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment f = added.get(i);
            if (tag != null && tag.equals(f.tag)) {
                return f;
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(added);
    }

    void add(int containerId, Fragment fragment, String tag) {
        fragment.tag = tag;
        fragment.manager = this;
        fragment.activity = activity;
        // Adding the same fragment again lists it twice here; androidx throws
        // IllegalStateException.
        added.add(fragment);
        fragment.onAttach(activity);
        fragment.onCreate(null);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).showDialog();
            return;
        }
        ViewGroup container = containerId == 0 ? null : (ViewGroup) activity.findViewById(containerId);
        View view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        fragment.mView = view;
        if (view != null) {
            if (container != null) {
                container.addView(view);
            }
            fragment.onViewCreated(view, null);
        }
    }

    void replace(int containerId, Fragment fragment, String tag) {
        for (Fragment f : new ArrayList<>(added)) {
            // Matches by the view's parent, so a fragment in that container without a view stays;
            // androidx matches by container id.
            if (f.mView != null && f.mView.getParent() == activity.findViewById(containerId)) {
                remove(f);
            }
        }
        add(containerId, fragment, tag);
    }

    void remove(Fragment fragment) {
        if (!added.remove(fragment)) {
            return;
        }
        if (fragment.mView != null) {
            if (fragment.mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) fragment.mView.getParent()).removeView(fragment.mView);
            }
            fragment.onDestroyView();
            fragment.mView = null;
        }
        fragment.onDestroy();
        fragment.onDetach();
        fragment.manager = null;
        fragment.activity = null;
    }

    void destroyAll() {
        for (Fragment f : new ArrayList<>(added)) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismissDialogOnly();
            }
            remove(f);
        }
    }
}
