// Stand-in for androidx.savedstate.SavedStateRegistryOwner: a LifecycleOwner whose state a SavedStateRegistry keeps.
package androidx.savedstate;

import androidx.lifecycle.LifecycleOwner;

public interface SavedStateRegistryOwner extends LifecycleOwner {
}
