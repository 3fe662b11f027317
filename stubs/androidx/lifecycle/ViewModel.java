// Stand-in for androidx.lifecycle.ViewModel: kept in a ViewModelStore; its closeables close and onCleared runs when the store is cleared.
package androidx.lifecycle;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public abstract class ViewModel {
    private final Map<String, AutoCloseable> closeables = new HashMap<>();

    protected void onCleared() {
    }

    public final void clear() {
        for (AutoCloseable closeable : closeables.values()) {
            try {
                closeable.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        onCleared();
    }

    /** The closeable kept under key (made by create the first time), closed when the view model is cleared. */
    synchronized <T extends AutoCloseable> T closeable(String key, Supplier<T> create) {
        @SuppressWarnings("unchecked")
        T closeable = (T) closeables.get(key);
        if (closeable == null) {
            closeable = create.get();
            closeables.put(key, closeable);
        }
        return closeable;
    }
}
