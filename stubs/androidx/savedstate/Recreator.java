// Stand-in for androidx.savedstate.Recreator: the lifecycle observer that a restore attaches to the owner.
package androidx.savedstate;

import androidx.lifecycle.LifecycleObserver;

final class Recreator implements LifecycleObserver {
    final SavedStateRegistryOwner owner;

    Recreator(SavedStateRegistryOwner owner) {
        this.owner = owner;
    }
}
