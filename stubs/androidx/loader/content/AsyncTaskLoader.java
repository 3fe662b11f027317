// Stand-in for androidx.loader.content.AsyncTaskLoader: runs loadInBackground on a worker thread, delivers on the main thread.
package androidx.loader.content;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public abstract class AsyncTaskLoader<D> extends Loader<D> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    protected void onForceLoad() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            D data = loadInBackground();
            mainHandler.post(() -> deliverResult(data));
        });
    }

    public abstract D loadInBackground();
}
