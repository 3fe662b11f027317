// Stand-in for androidx.lifecycle.LifecycleObserver (lifecycle-common): marks a class that observes a Lifecycle.
package androidx.lifecycle;

public interface LifecycleObserver {
}
