// Stand-in for androidx.loader.app.LoaderManager: the loaders of one activity by id, reporting to their callbacks.
package androidx.loader.app;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.loader.content.Loader;

import java.util.WeakHashMap;

public class LoaderManager {
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    private static final WeakHashMap<Object, LoaderManager> managers = new WeakHashMap<>();
    private final SparseArray<Entry<?>> loaders = new SparseArray<>();

    private static final class Entry<D> {
        Loader<D> loader;
        LoaderCallbacks<D> callbacks;
        boolean hasData;
        D data;
    }

    /**
     * Takes any owner here and holds it weakly; the real getInstance needs a LifecycleOwner that
     * is also a ViewModelStoreOwner.
     */
    public static synchronized LoaderManager getInstance(Object owner) {
        LoaderManager manager = managers.get(owner);
        if (manager == null) {
            manager = new LoaderManager();
            managers.put(owner, manager);
        }
        return manager;
    }

    @SuppressWarnings("unchecked")
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        Entry<D> entry = (Entry<D>) loaders.get(id);
        if (entry != null) {
            entry.callbacks = callbacks;
            if (entry.hasData) {
                callbacks.onLoadFinished(entry.loader, entry.data);
            }
            return entry.loader;
        }
        Entry<D> created = new Entry<>();
        created.callbacks = callbacks;
        created.loader = callbacks.onCreateLoader(id, args);
        loaders.put(id, created);
        created.loader.registerListener(id, (loader, data) -> {
            if (loaders.get(id) != created) {
                return;
            }
            created.hasData = true;
            created.data = data;
            created.callbacks.onLoadFinished(loader, data);
        });
        created.loader.startLoading();
        return created.loader;
    }

    @SuppressWarnings("unchecked")
    public void destroyLoader(int id) {
        Entry<Object> entry = (Entry<Object>) loaders.get(id);
        if (entry == null) {
            return;
        }
        loaders.remove(id);
        // Called here even when nothing was delivered; the real manager calls onLoaderReset only
        // after it has delivered data.
        entry.callbacks.onLoaderReset(entry.loader);
        entry.loader.abandon();
    }
}
