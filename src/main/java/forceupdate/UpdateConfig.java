/*
 * A settings snapshot copied from a Builder. The constructor reads each builder field once, so
 * later changes to the builder do not reach an existing config. The cache is built here rather
 * than taken from the builder.
 */
package forceupdate;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import sso.login.AuthUrlBuilder;
import cache.HttpCache;
import app.logging.Logger;

/**
 * 強制アップデートライブラリの設定クラス
 */
public class UpdateConfig {

    public final Logger store;
    public final Request request;
    public final OkHttpClient client;
    public final boolean enabled;
    public final HttpCache cache;
    public final int retryCount;

    public UpdateConfig(Builder builder) {
        this.store = builder.store;
        this.request = builder.request;
        this.client = builder.client;
        this.enabled = builder.enabled;
        this.cache = new HttpCache(new AuthUrlBuilder(), null);
        this.retryCount = builder.retryCount;
    }

    public static class Builder {
        public final String url;
        public final Request request;
        public OkHttpClient client;
        public int retryCount;
        public Logger store;
        public boolean enabled;

        /**
         * コンストラクタ
         */
        public Builder(String url) {
            // Defaults are one retry, 10-second connect and read timeouts, followed redirects,
            // updates enabled and a new Logger. Callers may replace client, retryCount, store and
            // enabled before building the config.
            this.retryCount = 1;
            this.client = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();
            this.store = new Logger();
            this.enabled = true;
            this.url = url;
            // The request is fixed from url at construction and marked no-cache and no-store, so
            // each fetch goes to the server and the response is not kept in the HTTP cache. OkHttp
            // throws IllegalArgumentException here for a malformed url.
            this.request = new Request.Builder()
                    .url(url)
                    .cacheControl(new CacheControl.Builder().noCache().noStore().build())
                    .build();
        }
    }
}
