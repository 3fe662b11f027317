// Stand-in for androidx.lifecycle.LifecycleEventObserver: told when its owner's lifecycle state changes.
package androidx.lifecycle;

public interface LifecycleEventObserver extends LifecycleObserver {
    void onStateChanged(LifecycleOwner source);
}
