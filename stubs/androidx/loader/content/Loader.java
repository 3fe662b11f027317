// Stand-in for androidx.loader.content.Loader: loads data for a LoaderManager and hands the result to its listener.
package androidx.loader.content;

import android.content.Context;

public class Loader<D> {
    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(Loader<D> loader, D data);
    }

    private final Context context;
    private int id;
    private OnLoadCompleteListener<D> listener;
    boolean started;
    boolean abandoned;

    public Loader(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public int getId() {
        return id;
    }

    /**
     * Registering again replaces the listener here; the real Loader throws IllegalStateException
     * when a listener is already registered.
     */
    public void registerListener(int id, OnLoadCompleteListener<D> listener) {
        this.id = id;
        this.listener = listener;
    }

    public void deliverResult(D data) {
        if (listener != null && !abandoned) {
            listener.onLoadComplete(this, data);
        }
    }

    public final void startLoading() {
        started = true;
        abandoned = false;
        onStartLoading();
    }

    protected void onStartLoading() {
    }

    public void forceLoad() {
        onForceLoad();
    }

    protected void onForceLoad() {
    }

    public void abandon() {
        abandoned = true;
        started = false;
        listener = null;
    }
}
