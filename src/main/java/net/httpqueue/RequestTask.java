package net.httpqueue;

import java.io.IOException;

/**
 * Runs one request on its own worker thread: sends it, hands the response to the callback's
 * shouldDeliver there, and has the queue call onComplete on the main thread when that says so.
 */
public class RequestTask implements Runnable {

    public static class State {
        public volatile boolean running = true;
    }

    public final State state = new State();
    public final HttpRequest request;
    private final RequestQueue queue;

    RequestTask(RequestQueue queue, HttpRequest request) {
        this.queue = queue;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            request.execute();
            if (state.running && request.callback.shouldDeliver(request)) {
                // Checked and posted under the queue's lock, so cancelAll comes wholly before or after.
                synchronized (queue.lock) {
                    if (state.running) {
                        queue.handler.obtainMessage(RequestQueue.DELIVER, request).sendToTarget();
                    }
                }
            }
        } finally {
            if (request.responseStream != null) {
                try {
                    request.responseStream.close();
                } catch (IOException ignored) {
                }
            }
            state.running = false;
            queue.finished(this);
        }
    }

    /**
     * Stops the call; the callback hears nothing of it.
     */
    public void cancel() {
        state.running = false;
        request.disconnect();
    }
}
