// Stand-in for SavedStateRegistry's lifecycle observer (androidx.savedstate), attached to the owner on restore.
package androidx.savedstate;

import androidx.lifecycle.LifecycleObserver;

final class SavedStateRegistry$1 implements LifecycleObserver {
    final SavedStateRegistry registry;

    SavedStateRegistry$1(SavedStateRegistry registry) {
        this.registry = registry;
    }
}
