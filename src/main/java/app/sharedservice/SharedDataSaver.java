/*
 * Pushes a SharedData record to every package hosting the shared data service, binding to each and
 * calling saveSharedData once connected. Before binding, start replaces the record's credential
 * and fido log with the values in AccountStore, so callers supply only the other fields. Each
 * connection decrements boundCount after its call, and the last one ends the round. A 5-second
 * java.util.Timer ends it if services stall. Both paths set finished before calling release, which
 * unbinds, cancels the timer and calls onDone.
 */
package app.sharedservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.account.AccountStore;
import app.account2.PackageUtils;
import app.analytics.AnalyticsTracker;
import app.util.ValueHolder;

import app.model.SharedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sdk.SharedDataService;

public class SharedDataSaver {
    public Context context = null;

    public final String tag = SharedDataSaver.class.getSimpleName();

    /**
     * The timeout runs on this Timer's own background thread rather than on a Handler; release
     * cancels it.
     */
    public Timer timer = null;

    public SaveCallback listener = null;

    public List<SaveConn> connections = null;

    /**
     * Successful binds still awaiting their saveSharedData call.
     */
    public int boundCount = 0;

    public AnalyticsTracker eventLogger = null;

    /**
     * Set by whichever path calls release first: the timeout or the last connection.
     */
    public boolean finished = false;

    public SharedDataSaver(Context paramContext) {
        this.context = paramContext;
        this.eventLogger = new AnalyticsTracker(paramContext, YJLoginManager.getInstance().getClientId());
    }

    /**
     * A single TimerTask can be scheduled only once, so start can run only once per saver. It
     * fires 5 seconds after start if the round is still open.
     */
    public TimerTask timeoutTask = new TimerTask() {
        public void run() {
            boolean bool = SharedDataSaver.this.finished;
            if (!bool) {
                SharedDataSaver.this.finished = true;
                String str = SharedDataSaver.this.tag;
                int i = ValueHolder.INSTANCE.value;
                SharedDataSaver.this.release();
            }
        }
    };

    /**
     * Every connection holds the same record passed to start.
     */
    public class SaveConn implements ServiceConnection {
        public SharedData data;

        public jp.co.weltalin.yconnect.sdk.ISharedDataService service;

        public SharedDataSaver owner;

        public SaveConn(SharedData param1SharedData, SharedDataSaver param1SharedDataSaver) {
            this.data = param1SharedData;
            this.owner = param1SharedDataSaver;
        }

        public void onServiceConnected(ComponentName param1ComponentName, IBinder param1IBinder) {
            jp.co.weltalin.yconnect.sdk.ISharedDataService connected = this.service = jp.co.weltalin.yconnect.sdk.ISharedDataService.Stub.asInterface(param1IBinder);
            try {
                // A failed remote call is swallowed so the countdown below still runs.
                connected.saveSharedData(this.data);
            } catch (RemoteException remoteException) {
                String str = SharedDataSaver.this.tag;
                int i = ValueHolder.INSTANCE.value;
                remoteException.getMessage();
                int j = ValueHolder.INSTANCE.value;
            }
            // Example: with two bound services, the first callback takes boundCount from 2 to 1
            // and the second from 1 to 0, ending the round under the owner's lock.
            if (--SharedDataSaver.this.boundCount <= 0) {
                SharedDataSaver sharedDataSaver = this.owner;
                synchronized (sharedDataSaver) {
                    if (!sharedDataSaver.finished) {
                        sharedDataSaver.finished = true;
                        sharedDataSaver.release();
                    }
                }
            }
        }

        public void onServiceDisconnected(ComponentName param1ComponentName) { this.service = null; }
    }

    /**
     * Unbinds every connection and sends one event if any unbind threw, then cancels the timer and
     * calls onDone. With timer, listener and context cleared, a repeat call does nothing.
     */
    public final synchronized void release() {
        boolean bool = false;
        if (this.context != null)
            for (SaveConn saveConn : this.connections) {
                try {
                    this.context.unbindService(saveConn);
                } catch (Exception exception) {
                    bool = true;
                    int i = ValueHolder.INSTANCE.value;
                    String str = exception.getMessage();
                    int j = ValueHolder.INSTANCE.value;
                }
            }
        if (bool)
            this.eventLogger.sendEvent("save_shared", "unbind_service_error");
        if (this.timer != null)
            this.timer.cancel();
        if (this.listener != null)
            this.listener.onDone();
        this.timer = null;
        this.listener = null;
        this.context = null;
    }

    /**
     * Synchronized on the saver, the same monitor as release. It modifies the caller's record in
     * place.
     */
    public synchronized void start(SharedData paramSharedData, SaveCallback paramSharedDataSaverCallback) {
        boolean bool = false;
        this.listener = paramSharedDataSaverCallback;
        this.timer = new Timer();
        this.timer.schedule(this.timeoutTask, 5000L);
        this.finished = false;
        this.connections = new ArrayList<SaveConn>();
        // Credential and fido log always come from AccountStore, replacing what the caller set; a
        // missing fido log list becomes "".
        paramSharedData.credential = AccountStore.getInstance().getSharedCredential(this.context);
        String str = (AccountStore.getInstance().getFidoLogList(this.context) == null) ? "" : AccountStore.getInstance().getFidoLogList(this.context).toString();
        paramSharedData.fidoLog = str;
        List arrayList = PackageUtils.getSharedServicePackages(this.context);
        for (String str1 : (ArrayList<String>)arrayList) {
            str = str1;
            try {
                SaveConn saveConn = new SaveConn(paramSharedData, this);
                Intent intent = new Intent();
                intent.setClassName(str, SharedDataService.class.getName());
                // Flag 1 is Context.BIND_AUTO_CREATE.
                boolean bl = this.context.bindService(intent, saveConn, 1);
                if (bl)
                    this.boundCount++;
                this.connections.add(saveConn);
            } catch (Exception exception) {
                bool = true;
                int i = ValueHolder.INSTANCE.value;
                String str2 = exception.getMessage();
                int j = ValueHolder.INSTANCE.value;
            }
        }
        if (bool)
            this.eventLogger.sendEvent("save_shared", "bind_service_error");
        // With nothing bound, no callback will come, so release now; this also cancels the timer.
        if (this.boundCount == 0) {
            int i = ValueHolder.INSTANCE.value;
            release();
        }
    }
}
