package http;

import java.io.IOException;

/**
 * Runs a task again while it asks for it, up to count more times, waiting interval milliseconds
 * before the first retry and twice as long before each next one, at most maxInterval.
 */
public class RetryRunner {
    public interface Task {
        /** Runs once; returns true when done, false to be run again. */
        boolean run() throws IOException;
    }

    public interface Callback {
        default void onRetry(int attempt) {
        }
    }

    public static class Builder {
        public long interval;
        public int count;
        public long maxInterval;
        public Callback callback;
    }

    private final Builder config;

    public RetryRunner(Builder config, Object tag) {
        this.config = config;
    }

    public void run(Task task, int attempt) throws IOException {
        long wait = config.interval;
        while (attempt < config.count) {
            try {
                Thread.sleep(Math.min(wait, config.maxInterval));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("interrupted", e);
            }
            attempt++;
            if (config.callback != null) {
                config.callback.onRetry(attempt);
            }
            if (task.run()) {
                return;
            }
            wait *= 2;
        }
    }
}
