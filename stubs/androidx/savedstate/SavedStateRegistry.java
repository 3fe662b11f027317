// Stand-in for androidx.savedstate.SavedStateRegistry: a_5 holds the providers by key, b the restored bundle, c whether restored.
package androidx.savedstate;

import android.os.Bundle;

public final class SavedStateRegistry {
    public final r.b_2<String, SavedStateProvider> a_5 = new r.b_2<>();
    public Bundle b;
    public boolean c;

    public interface SavedStateProvider {
        Bundle a();
    }
}
