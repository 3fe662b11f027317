package remoteconfig;

/**
 * How token requests are retried after a server error: first wait and its cap (ms), and how often.
 */
public class RetryConfig {
    public long interval = 1000;
    public int count = 2;
    public long maxInterval = 4000;
}
