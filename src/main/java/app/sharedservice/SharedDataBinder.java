/*
 * Asks every package hosting the shared data service to delete its shared data, by binding to each
 * and calling deleteSharedData once connected. start binds to the packages listed by PackageUtils
 * and counts the binds that succeed. Each connection decrements that count after its remote call,
 * and the last one ends the round. A 10-second Handler timeout ends the round if some services
 * never connect. Both paths check and set the finished flag before calling release, which unbinds
 * everything, cancels the timeout and notifies the listener.
 */
package app.sharedservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import app.account2.PackageUtils;
import app.analytics.AnalyticsTracker;
import app.util.ValueHolder;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sdk.SharedDataService;

// used to delete shared information
public class SharedDataBinder {
    /**
     * Set to null by release, so a repeated release skips unbinding.
     */
    public Context context = null;
    public String tag = SharedDataBinder.class.getSimpleName();
    public Handler handler = null;
    /**
     * Called from release and then set to null, so a repeated release does not call it again.
     */
    public CompletionListener callback = null;
    public List<ServiceConn> connections = null;
    /**
     * Number of bindService calls that returned true; each connection decrements it, and the round
     * ends when it reaches zero or below.
     */
    public int boundCount = 0;
    public AnalyticsTracker eventLogger = null;
    /**
     * Set just before the timeout or the last connection calls release, so the other path does
     * nothing.
     */
    public boolean finished = false;

    /**
     * Analytics events are tagged with the login manager's client id.
     */
    public SharedDataBinder(Context paramContext) { this.context = paramContext; this.eventLogger = new AnalyticsTracker(paramContext, YJLoginManager.getInstance().getClientId()); }

    /**
     * Posted by start for 10 seconds later; if the round is still open, it releases all bindings
     * even though some services never replied.
     */
    public Runnable timeoutTask = new Runnable() {
        public void run() {
            if (!SharedDataBinder.this.finished) {
                SharedDataBinder.this.finished = true;
                int i = ValueHolder.INSTANCE.value;
                SharedDataBinder.this.release();
            }
        }
    };

    /**
     * One per target package; it keeps the AIDL proxy until the service disconnects.
     */
    public class ServiceConn implements ServiceConnection {
        public jp.co.weltalin.yconnect.sdk.ISharedDataService service;
        public SharedDataBinder owner;

        public ServiceConn(SharedDataBinder param1SharedDataBinder) { this.owner = param1SharedDataBinder; }

        public void onServiceConnected(ComponentName param1ComponentName, IBinder param1IBinder) {
            jp.co.weltalin.yconnect.sdk.ISharedDataService connected = this.service = jp.co.weltalin.yconnect.sdk.ISharedDataService.Stub.asInterface(param1IBinder);
            try {
                // A RemoteException is swallowed so the countdown below still runs; otherwise one
                // failing service would hold the round open until the timeout.
                connected.deleteSharedData();
            } catch (RemoteException remoteException) {
                String str = SharedDataBinder.this.tag;
                int i = ValueHolder.INSTANCE.value;
            }
            // Example: with 3 bound services, the third callback takes the count from 1 to 0 and
            // ends the round. The lock is the same monitor that release holds.
            if (--SharedDataBinder.this.boundCount <= 0) {
                SharedDataBinder sharedDataBinder = this.owner;
                synchronized (sharedDataBinder) {
                    if (!sharedDataBinder.finished) {
                        sharedDataBinder.finished = true;
                        sharedDataBinder.release();
                    }
                }
            }
        }

        public void onServiceDisconnected(ComponentName param1ComponentName) { this.service = null; }
    }

    /**
     * Unbinds every recorded connection and sends one analytics event if any unbind threw. It then
     * removes the pending timeout and notifies the callback. Clearing handler, callback and
     * context makes a later call a no-op.
     */
    public final synchronized void release() {
        boolean bool = false;
        if (this.context != null) {
            for (ServiceConn serviceConn : this.connections) {
                try {
                    this.context.unbindService(serviceConn);
                } catch (Exception exception) {
                    bool = true;
                    int i = ValueHolder.INSTANCE.value;
                    String str = exception.getMessage();
                    int j = ValueHolder.INSTANCE.value;
                }
            }
            if (bool)
                this.eventLogger.sendEvent("delete_shared", "unbind_service_error");
        }
        if (this.handler != null)
            this.handler.removeCallbacks(this.timeoutTask);
        if (this.callback != null)
            this.callback.onComplete();
        this.handler = null;
        this.callback = null;
        this.context = null;
    }

    /**
     * Must run on a thread with a Looper, because new Handler() binds to the current thread's
     * looper. Connections are kept in the list even when bindService returns false, but only
     * successful binds are counted.
     */
    public void start(CompletionListener paramSharedDataBinderCallback) {
        this.callback = paramSharedDataBinderCallback;
        this.handler = new Handler();
        this.handler.postDelayed(this.timeoutTask, 10000L);
        this.finished = false;
        List arrayList = PackageUtils.getSharedServicePackages(this.context);
        this.connections = new ArrayList<ServiceConn>();
        boolean bool = false;
        for (String str1 : (ArrayList<String>)arrayList) {
            String str = str1;
            try {
                ServiceConn serviceConn = new ServiceConn(this);
                Intent intent = new Intent();
                // An explicit intent naming the SharedDataService class inside each package.
                intent.setClassName(str, SharedDataService.class.getName());
                // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not
                // running.
                boolean bl = this.context.bindService(intent, serviceConn, 1);
                if (bl) {
                    this.boundCount++;
                }
                this.connections.add(serviceConn);
            } catch (Exception exception) {
                bool = true;
                int i = ValueHolder.INSTANCE.value;
                String str2 = exception.getMessage();
                int j = ValueHolder.INSTANCE.value;
            }
        }
        // Bind exceptions produce one event per round, not one per package.
        if (bool)
            this.eventLogger.sendEvent("delete_shared", "bind_service_error");
        // With nothing bound, no connection callback will come, so release now instead of waiting
        // 10 seconds; release also removes the posted timeout.
        if (this.boundCount == 0) {
            int i = ValueHolder.INSTANCE.value;
            release();
        }
    }
}
