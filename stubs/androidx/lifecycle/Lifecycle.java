// Stand-in for androidx.lifecycle.Lifecycle (lifecycle-common): observers and the states.
package androidx.lifecycle;

public abstract class Lifecycle {
    public abstract void addObserver(LifecycleObserver observer);

    public enum State { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }
}
