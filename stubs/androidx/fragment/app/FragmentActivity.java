// Stand-in for androidx.fragment.app.FragmentActivity: an Activity holding a FragmentManager and a ViewModelStore.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

public class FragmentActivity extends Activity implements androidx.lifecycle.ViewModelStoreOwner, LifecycleOwner {
    private final int contentLayoutId;
    private final FragmentManager fragmentManager = new FragmentManager(this);
    private ViewModelStore viewModelStore;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final SparseArray<Runnable> resultHandlers = new SparseArray<>();
    private Intent resultData;
    private int resultCode;

    public FragmentActivity() {
        this(0);
    }

    public FragmentActivity(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentLayoutId != 0) {
            setContentView(contentLayoutId);
        }
        moveTo(Lifecycle.State.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        moveTo(Lifecycle.State.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        moveTo(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onPause() {
        moveTo(Lifecycle.State.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        moveTo(Lifecycle.State.CREATED);
        super.onStop();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private void moveTo(Lifecycle.State state) {
        lifecycle.mState = state;
        for (LifecycleObserver observer : new ArrayList<>(lifecycle.observers)) {
            if (observer instanceof LifecycleEventObserver) {
                ((LifecycleEventObserver) observer).onStateChanged(this);
            }
        }
    }

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    public ViewModelStore getViewModelStore() {
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        return viewModelStore;
    }

    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelProvider.defaultFactory(this);
    }

    /** Results of the launcher's request come to the callback. */
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // No lifecycle check here; androidx throws when this is called once the activity is
        // started.
        int requestCode = 0xff00 + resultHandlers.size();
        resultHandlers.put(requestCode, () -> callback.onActivityResult(contract.parseResult(resultCode, resultData)));
        return new ActivityResultLauncher<>(this, contract, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback runs at once, whatever the lifecycle state; androidx holds a result that
        // arrives while stopped until the activity starts again.
        Runnable handler = resultHandlers.get(requestCode);
        if (handler != null) {
            this.resultCode = resultCode;
            this.resultData = data;
            handler.run();
        }
    }

    @Override
    protected void onDestroy() {
        moveTo(Lifecycle.State.DESTROYED);
        fragmentManager.destroyAll();
        if (viewModelStore != null && !isChangingConfigurations()) {
            viewModelStore.clear();
        }
        super.onDestroy();
    }
}
