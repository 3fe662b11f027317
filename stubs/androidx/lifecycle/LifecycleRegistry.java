// Stand-in for androidx.lifecycle.LifecycleRegistry (lifecycle-runtime): its observers and the current state (mState).
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {
    public final LifecycleOwner owner;
    public final List<LifecycleObserver> observers = new ArrayList<>();
    public State mState = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (!observers.contains(observer)) {
            // The observer isn't brought up to mState, as androidx does.
            observers.add(observer);
        }
    }
}
