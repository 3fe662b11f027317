// Stand-in for androidx.fragment.app.Fragment: arguments, its activity, and the create/view/destroy callbacks its manager runs.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentManager manager;
    FragmentActivity activity;
    String tag;
    private Bundle mArguments;
    /** set once a lifecycle callback of the base ran */
    boolean mCalled;
    View mView;

    public void setArguments(Bundle args) {
        // No check here; androidx throws when the fragment is added and its state is already
        // saved.
        mArguments = args;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final FragmentActivity requireActivity() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public Context requireContext() {
        return requireActivity();
    }

    public final String getString(int resId) {
        return requireContext().getString(resId);
    }

    public final FragmentManager getParentFragmentManager() {
        return manager;
    }

    public final String getTag() {
        return tag;
    }

    public View getView() {
        return mView;
    }

    public void onAttach(Context context) {
        mCalled = true;
    }

    public void onCreate(Bundle savedInstanceState) {
        mCalled = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onDestroyView() {
        mCalled = true;
    }

    public void onDestroy() {
        mCalled = true;
    }

    public void onDetach() {
        mCalled = true;
    }
}
