/*
 * Obtains shared login data, first from local storage and otherwise by binding to every package
 * hosting the shared data service and calling getSharedData on each. Connection callbacks end the
 * round through completeOnce, which lets finish run only for the first caller, and a 10-second
 * Handler timeout delivers null if no reply ends it. finish unbinds, stores the received snonce
 * and credential in AccountStore, cancels the timeout and hands the result or null to the
 * FetchCallback. The mode given to start decides whether the first reply wins or replies are
 * merged field by field.
 */
package app.sharedservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import app.account.AccountStore;
import app.account2.PackageUtils;
import app.analytics.AnalyticsTracker;
import app.util.ValueHolder;

import app.model.SharedData;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sdk.SharedDataService;

// used to get shared information, see also class FetchCallback
public class SharedDataFetcher {
    public Context context = null;
    public String tag = SharedDataFetcher.class.getSimpleName();
    public Handler handler = null;
    /**
     * Receives the final SharedData or null, then is set to null by finish.
     */
    public FetchCallback listener = null;
    /**
     * Stays null when start returns local data before binding, which is why finish checks it.
     */
    public List<FetchConn> connections = null;
    public AccountStore prefs = null;
    public AnalyticsTracker eventLogger = null;
    public boolean finished = false;
    /**
     * Successful binds still awaiting a reply.
     */
    public int pending = 0;
    /**
     * 0 takes the first non-null reply, and 2 merges replies. Any other value means no connection
     * ever calls completeOnce, so only the timeout ends the round, with null.
     */
    public int mode = 0;
    /**
     * Latest reply written by any connection; all connections share this field.
     */
    public SharedData fetched = null;
    /**
     * Collects non-empty fields across replies in mode 2; each FetchConn constructor replaces it
     * with an empty record.
     */
    public SharedData merged = null;

    public SharedDataFetcher(Context paramContext) {
        this.context = paramContext;
        this.prefs = AccountStore.getInstance();
        this.eventLogger = new AnalyticsTracker(paramContext, YJLoginManager.getInstance().getClientId());
    }

    /**
     * If the round is still open 10 seconds after start, it ends with null.
     */
    public Runnable timeoutTask = () -> {
        if (!SharedDataFetcher.this.finished) {
            SharedDataFetcher.this.finished = true;
            int i = ValueHolder.INSTANCE.value;
            SharedDataFetcher.this.finish(null);
        }
    };

    /**
     * The first call does the work. Afterwards context, handler and listener are null, so a later
     * call only skips past them.
     */
    public final synchronized void finish(SharedData paramSharedData) {
        boolean bool = false;
        if (this.context != null) {
            if (this.connections != null) {
                for (FetchConn fetchConn : this.connections) {
                    try {
                        this.context.unbindService(fetchConn);
                    } catch (Exception exception) {
                        bool = true;
                        int i = ValueHolder.INSTANCE.value;
                        String str = exception.getMessage();
                        int j = ValueHolder.INSTANCE.value;
                    }
                }
                if (bool)
                    this.eventLogger.sendEvent("get_shared", "unbind_service_error");
            }
            // Nothing is stored unless the snonce is non-empty, and the credential is stored only
            // together with it. A record without a snonce still reaches the listener. Data built
            // from local storage in start is written back the same way.
            if (paramSharedData != null && !TextUtils.isEmpty(paramSharedData.snonce)) {
                this.prefs.saveSharedSnonce(this.context, paramSharedData.snonce);
                if (!TextUtils.isEmpty(paramSharedData.credential))
                    this.prefs.setSharedCredential(this.context, paramSharedData.credential);
            }
        }
        if (this.handler != null)
            this.handler.removeCallbacks(this.timeoutTask);
        if (this.listener != null)
            this.listener.onFetched(paramSharedData);
        this.handler = null;
        this.listener = null;
        this.context = null;
    }

    /**
     * Connections end the round only through this method. The finished check and set happen under
     * the fetcher's monitor, which finish also holds, so a second caller does nothing.
     */
    public static void completeOnce(SharedDataFetcher paramSharedDataFetcher, SharedData paramSharedData) {
        synchronized (paramSharedDataFetcher) {
            if (!paramSharedDataFetcher.finished) {
                paramSharedDataFetcher.finished = true;
                paramSharedDataFetcher.finish(paramSharedData);
            }
        }
    }

    /**
     * Must run on a Looper thread for the Handler. Any earlier listener is replaced.
     */
    public void start(FetchCallback paramSharedDataFetcherCallback, int paramInt) {
        this.listener = paramSharedDataFetcherCallback;
        this.handler = new Handler();
        this.handler.postDelayed(this.timeoutTask, 10000L);
        this.mode = paramInt;
        boolean bool = false;
        this.finished = false;
        this.pending = 0;

        // A stored token key means the data is already local. It is assembled from AccountStore,
        // with the fido log list as its toString form or "" when absent.
        String tok = this.prefs.getSharedTokenKey(this.context);
        SharedData localData = null;
        if (!TextUtils.isEmpty(tok))
            localData = new SharedData(this.prefs.getSharedCredential(this.context), this.prefs.getSharedSnonce(this.context), tok, this.prefs.getFidoLogList(this.context) == null ? "" : this.prefs.getFidoLogList(this.context).toString());
        if (localData != null) {
            // finish is called directly, without setting finished; finish removes the posted
            // timeout, so it will not fire.
            finish(localData);
            return;
        }
        List arrayList = PackageUtils.getSharedServicePackages(this.context);
        this.connections = new ArrayList<>();

        for (String str : (ArrayList<String>)arrayList) {
            try {
                FetchConn fetchConn = new FetchConn(this);
                // The service class name serves both as the intent action and as the explicit
                // component.
                Intent intent = new Intent(SharedDataService.class.getName());
                intent.setClassName(str, SharedDataService.class.getName());
                // Flag 1 is Context.BIND_AUTO_CREATE.
                boolean bl = this.context.bindService(intent, fetchConn, 1);
                if (bl)
                    this.pending++;
                this.connections.add(fetchConn);
            } catch (Exception exception) {
                bool = true;
                int j = ValueHolder.INSTANCE.value;
                String str1 = exception.getMessage();
                int k = ValueHolder.INSTANCE.value;
            }
        }
        if (bool)
            this.eventLogger.sendEvent("get_shared", "bind_service_error");
        // No service bound: end at once with null instead of waiting for the timeout.
        if (this.pending == 0) {
            int i = ValueHolder.INSTANCE.value;
            finish(null);
        }
    }

    /**
     * Each connection writes its reply into the owner's shared fetched field, then decides whether
     * the round is over.
     */
    public class FetchConn implements ServiceConnection {
        public jp.co.weltalin.yconnect.sdk.ISharedDataService service;
        public SharedDataFetcher owner;

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            jp.co.weltalin.yconnect.sdk.ISharedDataService connected = this.service = jp.co.weltalin.yconnect.sdk.ISharedDataService.Stub.asInterface(binder);
            try {
                this.owner.fetched = connected.getSharedData();
            } catch (RemoteException e) {
                int i = ValueHolder.INSTANCE.value;
            }
            SharedDataFetcher fetcher = this.owner;
            boolean isCompleted = false;
            if (fetcher.fetched != null) {
                // Mode 0: the first non-null reply completes the round.
                if (this.owner.mode == 0) {
                    SharedDataFetcher.completeOnce(this.owner, this.owner.fetched);
                    isCompleted = true;
                } else if (this.owner.mode == 2) {
                    if (!TextUtils.isEmpty(this.owner.fetched.credential)) {
                        this.owner.merged.credential = this.owner.fetched.credential;
                    }
                    if (!TextUtils.isEmpty(this.owner.fetched.snonce)) {
                        this.owner.merged.snonce = this.owner.fetched.snonce;
                    }
                    if (!TextUtils.isEmpty(this.owner.fetched.tokenKey)) {
                        this.owner.merged.tokenKey = this.owner.fetched.tokenKey;
                    }
                    if (!TextUtils.isEmpty(this.owner.fetched.fidoLog)) {
                        this.owner.merged.fidoLog = this.owner.fetched.fidoLog;
                    }
                    if (!TextUtils.isEmpty(this.owner.merged.credential) && !TextUtils.isEmpty(this.owner.merged.snonce) && !TextUtils.isEmpty(this.owner.merged.tokenKey) && !TextUtils.isEmpty(this.owner.merged.fidoLog)) {
                        isCompleted = true;
                        SharedDataFetcher.completeOnce(this.owner, this.owner.merged);
                    }
                }
            }
            // A reply that did not end the round counts pending down, and the last one ends it. In
            // mode 2 the merged record is delivered only if it has a snonce, otherwise null.
            if (!isCompleted) {
                this.owner.pending--;
                if (this.owner.pending <= 0) {
                    if (this.owner.mode == 0) {
                        SharedDataFetcher.completeOnce(this.owner, null);
                    } else if (this.owner.mode == 2) {
                        if (TextUtils.isEmpty(this.owner.merged.snonce)) {
                            SharedDataFetcher.completeOnce(this.owner, null);
                        } else {
                            SharedDataFetcher.completeOnce(this.owner, this.owner.merged);
                        }
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            this.service = null;
        }


        /**
         * Each construction resets the owner's fetched to null and merged to an all-empty record.
         */
        public FetchConn(SharedDataFetcher paramSharedDataFetcher) {
            this.owner = paramSharedDataFetcher;
            this.owner.fetched = null;
            this.owner.merged = new SharedData("", "", "", "");
        }
    }
}
