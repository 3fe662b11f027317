/*
 * Checks, under Robolectric, how SavedStateRegistryController handles saved state. It restores
 * component bundles, and on save a provider added after restore wins over restored state of the
 * same key. It also registers observers on the lifecycle and refuses a restore that is repeated or
 * that comes once the lifecycle is CREATED.
 */
package androidx.savedstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateControllerTest {
    /**
     * Outer key under which the component bundles are nested; restore reads it and save writes it.
     */
    private static final String KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    @Test
    public void restoresThenSavesProvidersOverRestoredState() {
        LifecycleRegistry lifecycle = new LifecycleRegistry(null);
        SavedStateRegistryController controller = new SavedStateRegistryController(() -> lifecycle);
        Bundle components = new Bundle();
        components.putBundle("old", bundle("kept"));
        components.putBundle("form", bundle("stale"));
        Bundle saved = new Bundle();
        saved.putBundle(KEY, components);

        controller.performRestore(saved);
        // The test expects "fresh" on save, so restored bundles must be kept apart from
        // mComponents; otherwise putIfAbsent would leave an existing entry in place.
        controller.mRegistry.mComponents.putIfAbsent("form", () -> bundle("fresh"));
        Bundle out = new Bundle();
        controller.performSave(out);

        // "old" has no provider, so its restored bundle is carried through to the output
        // unchanged.
        assertEquals("kept", out.getBundle(KEY).getBundle("old").getString("v"));
        assertEquals("fresh", out.getBundle(KEY).getBundle("form").getString("v"));
        assertEquals(2, lifecycle.observers.size());
        // A second restore on the same controller throws, even with a null bundle.
        assertThrows(IllegalStateException.class, () -> controller.performRestore(null));
        lifecycle.mState = Lifecycle.State.CREATED;
        // A new controller also refuses to restore when its lifecycle is already CREATED.
        assertThrows(IllegalStateException.class, () -> new SavedStateRegistryController(() -> lifecycle).performRestore(null));
    }

    private static Bundle bundle(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("v", value);
        return bundle;
    }
}
