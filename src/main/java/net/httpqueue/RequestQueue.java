package net.httpqueue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs up to maxTasks requests at a time, each on a worker thread; callers put the others in
 * pendingRequests (under lock), and they start as running ones end.
 */
public class RequestQueue {

    /** handler message: obj is a queued request that was cancelled before it ran. */
    public static final int CANCELLED = 0;
    /** handler message: obj is an answered request whose callback gets onComplete. */
    static final int DELIVER = 1;

    public static final RequestQueue instance = new RequestQueue();
    public static int maxTasks = 4;
    public static final LinkedList<HttpRequest> pendingRequests = new LinkedList<>();

    public final List<RequestTask> tasks = new CopyOnWriteArrayList<>();
    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DELIVER) {
                HttpRequest request = (HttpRequest) msg.obj;
                request.callback.onComplete(request);
            }
            // CANCELLED needs nothing more: the request is out of the queue and never runs.
        }
    };

    public void start(HttpRequest request) {
        RequestTask task = new RequestTask(this, request);
        tasks.add(task);
        new Thread(task, "RequestTask").start();
    }

    public boolean isRunning(String url) {
        for (RequestTask task : tasks) {
            if (task.state.running && task.request.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops every queued request and every answer not yet handed on, and stops every running one.
     */
    public void cancelAll() {
        synchronized (lock) {
            handler.removeMessages(DELIVER);
            for (HttpRequest request : pendingRequests) {
                handler.obtainMessage(CANCELLED, request).sendToTarget();
            }
            pendingRequests.clear();
            for (RequestTask task : tasks) {
                task.cancel();
            }
        }
    }

    void finished(RequestTask task) {
        synchronized (lock) {
            tasks.remove(task);
            if (tasks.size() < maxTasks && !pendingRequests.isEmpty()) {
                start(pendingRequests.removeFirst());
            }
        }
    }
}
