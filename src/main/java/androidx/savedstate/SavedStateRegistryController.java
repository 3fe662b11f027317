package androidx.savedstate;

import android.os.Bundle;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.util.Map;

/**
 * Binds one owner to the registry this class restores into and saves from.
 */
public final class SavedStateRegistryController {
    public final SavedStateRegistryOwner mOwner;
    public final SavedStateRegistry mRegistry;

    public SavedStateRegistryController(SavedStateRegistryOwner owner) {
        mOwner = owner;
        mRegistry = new SavedStateRegistry();
    }

    /**
     * Attaches the registry to the owner's lifecycle and restores previously saved state.
     * Must be called while the owner's lifecycle is still initializing.
     *
     * @param savedState A bundle with previously saved state or {@code null} if there was none.
     */
    public void performRestore(Bundle savedState) {
        Lifecycle lifecycle = mOwner.getLifecycle();
        // The owner's state is checked before any observer is added, so a late call throws without
        // changing anything.
        if (((LifecycleRegistry) lifecycle).mState != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(mOwner));
        SavedStateRegistry registry = mRegistry;
        // Restoring is allowed once; a second call throws after the Recreator has already been
        // added.
        if (registry.mRestored) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        if (savedState != null) {
            // Only the nested bundle under this key is kept. A null savedState leaves the
            // registry's restored bundle unchanged.
            registry.mRestoredState = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.addObserver(new SavedStateRegistry$1(registry));
        registry.mRestored = true;
    }

    /**
     * Puts the unconsumed restored state and the state of every registered provider into {@code outBundle}.
     *
     * @param outBundle A bundle in which state should be saved.
     */
    public void performSave(Bundle outBundle) {
        SavedStateRegistry registry = mRegistry;
        Bundle components = new Bundle();
        Bundle restored = registry.mRestoredState;
        if (restored != null) {
            // Restored entries go in first so that a provider registered under the same key
            // overwrites the stale value.
            components.putAll(restored);
        }
        SafeIterableMap<String, SavedStateRegistry.SavedStateProvider>.IteratorWithAdditions iterator = registry.mComponents.iteratorWithAdditions();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            components.putBundle((String) entry.getKey(), ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState());
        }
        // This is the key performRestore reads, so the next restore finds these components.
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
