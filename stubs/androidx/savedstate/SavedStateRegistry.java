// Stand-in for androidx.savedstate.SavedStateRegistry: the providers by key, the restored bundle, whether restored.
package androidx.savedstate;

import android.os.Bundle;

import androidx.arch.core.internal.SafeIterableMap;

public final class SavedStateRegistry {
    public final SafeIterableMap<String, SavedStateProvider> mComponents = new SafeIterableMap<>();
    public Bundle mRestoredState;
    public boolean mRestored;

    public interface SavedStateProvider {
        Bundle saveState();
    }
}
