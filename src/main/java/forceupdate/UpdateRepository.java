/*
 * Fetches the remote update list, parses it and picks the first entry that matches the local app
 * version, the current time and the caller's filter. The constructor wires an HttpFetcher, built
 * from the config's client, request and cache, into a Job. It also sets the static
 * DateTimeUtils.logger, so the most recently constructed repository decides that shared logger.
 * Results reach callers through executor, which posts to the main looper.
 */
package forceupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import area.AreaType;
import sso.login.AuthUrlBuilder;
import app.account2.DateTimeUtils;
import error.UpdateException;
import fetch.HttpFetcher;
import fetch.Job;
import app.logging.Logger;
import app.update3.AppVersion;
import app.update3.UpdateInfo;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * データレイヤの橋渡しをするクラス
 */
@SuppressWarnings("ConstantConditions")
public class UpdateRepository {

    public AppVersion localStore;

    public UpdateCache remoteSource;

    public final Job<Pair<String, AreaType>, Pair<List<UpdateInfo>, AreaType>> cache;

    public static final Object LOCK = new Object();

    public final Executor executor;

    public UpdateRepository(/* @NonNull */Context context, /* @NonNull */UpdateConfig config) {
        HttpFetcher source = new HttpFetcher(config.client, config.request, config.cache);
        Logger store = new Logger();
        this.cache = new Job<>(source, new AuthUrlBuilder());
        this.localStore = new AppVersion(context);
        DateTimeUtils.logger = store;
        this.remoteSource = new NoOpUpdateCache();
        this.executor = new MainThreadExecutor();
    }

    public /* @NonNull */UpdateInfo findApplicableUpdate(/* @NonNull */UpdateInfo.UpdateFilter filter)
            throws UpdateException {
        // An error recorded in the local version store is thrown before any fetch happens.
        if (localStore.error != null) {
            throw localStore.error;
        }

        Pair<List<UpdateInfo>, AreaType> _pair;
        try {
            Pair<String, AreaType> _body = (Pair<String, AreaType>) ((HttpFetcher) cache.source).call();
            _pair = (Pair<List<UpdateInfo>, AreaType>) cache.parser.parseItems(_body);
        } catch (Exception _e) {
            if (_e instanceof UpdateException) {
                throw (UpdateException) _e;
            }
            throw new UpdateException(5, "原因不明のエラーが発生しました", _e);
        }
        List<UpdateInfo> _updates = _pair.first;
        AreaType _area = _pair.second;

        if (_updates != null) {
           // The list is scanned in order and the first match wins: if entries A and B both match,
           // A is returned. The current time is read again for each entry inside the loop.
           synchronized (LOCK) {
               UpdateInfo _update = null;
               for (UpdateInfo u : _updates) {
                   if (u.matches(localStore, System.currentTimeMillis(), filter)) {
                       _update = u;
                       break;
                   }
               }
               if (_update != null) {
                    return _update;
               }
           }
        }

        // A null list and a list with no match both end here with code 1. The outer exception
        // carries the area type from the parsed response, which the observer checks for GDPR.
        UpdateException _ex = new UpdateException(
                1, "該当するアップデートはありません", null);
        _ex = new UpdateException(_ex.code, _ex.message, _area, _ex);
        throw _ex;
    }

    public static class NoOpUpdateCache implements UpdateCache {}

    public static class MainThreadExecutor implements Executor {

        /**
         * The handler is bound to the main looper at construction. execute queues each command
         * there and returns at once, even when called from the main thread, and posted commands
         * run in the order they were posted.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(/* @NonNull */Runnable command) {
            handler.post(command);
        }
    }
}
