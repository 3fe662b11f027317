/*
 * Asks the Play services advertising id service for the id or the limit-ad-tracking flag by
 * binding to it, sending one raw Binder transaction and reading the reply parcel. Each public call
 * binds and unbinds anew and waits up to ten seconds for the connection, so it blocks its thread.
 */
package acookie;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The advertising id (GAID) and its limit-ad-tracking flag, asked of Google Play services'
 * advertising id service; null where that service is missing or does not answer. Blocking: call it
 * off the main thread.
 */
public final class AdvertisingIdProvider {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /** The advertising id. */
    public String getAdvertisingId(Context context) {
        // Transaction code 1 answers with the id as a string; a null reply from call (no service,
        // no binding, a timeout or any exception) gives null.
        Parcel reply = call(context, 1);
        return reply == null ? null : reply.readString();
    }

    /** Whether the user limits ad tracking (opts out). */
    public Boolean isLimitAdTrackingEnabled(Context context) {
        Parcel reply = call(context, 2);
        // Any nonzero int in the reply counts as true, so 0 is false and 1 or 2 are both true.
        return reply == null ? null : reply.readInt() != 0;
    }

    private static Parcel call(Context context, int code) {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        // Without a service that resolves for this intent, nothing is bound and the caller gets
        // null.
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            return null;
        }
        // onServiceConnected runs on the main thread, so the binder is handed through this queue
        // to the thread waiting in poll.
        LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound = false;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // poll gives null after ten seconds without a connection, which ends the call with
            // null; unbinding still happens in finally because bound is true.
            IBinder binder = bound ? binders.poll(10, TimeUnit.SECONDS) : null;
            if (binder == null) {
                return null;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            // Only code 2 carries an extra int after the interface token.
            if (code == 2) {
                data.writeInt(1);
            }
            binder.transact(code, data, reply, 0);
            // readException rethrows an exception the service wrote into the reply, which the
            // catch below turns into null.
            reply.readException();
            data.recycle();
            return reply;
        } catch (Exception e) {
            return null;
        } finally {
            // bound guards the unbind, so a failed bindService is never followed by unbindService.
            if (bound) {
                context.unbindService(connection);
            }
        }
    }
}
