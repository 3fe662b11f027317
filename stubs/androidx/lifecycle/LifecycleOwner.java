// Stand-in for androidx.lifecycle.LifecycleOwner (lifecycle-common); c() is getLifecycle().
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle c();
}
