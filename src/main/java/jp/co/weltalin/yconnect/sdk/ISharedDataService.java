/*
 * Defines a hand-written binder protocol for reading, saving and deleting a SharedData across
 * processes. Stub runs in the serving process: onTransact checks the interface token, calls the
 * matching method and writes the reply. Proxy runs in the calling process: each method writes the
 * token and any argument, transacts, rethrows any remote exception stored in the reply, then reads
 * the result. Both sides must agree on the codes below and on the marker int that comes before a
 * SharedData that may be null.
 */
package jp.co.weltalin.yconnect.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.model.SharedData;

/** The binder interface of SharedDataService: it gets, saves and deletes the shared data. */
public interface ISharedDataService extends IInterface {
    String DESCRIPTOR = "jp.co.weltalin.yconnect.sdk.SharedDataService";
    /**
     * The three codes run on from FIRST_CALL_TRANSACTION, so onTransact can test the range GET to
     * DELETE with two comparisons.
     */
    int GET = IBinder.FIRST_CALL_TRANSACTION;
    int SAVE = IBinder.FIRST_CALL_TRANSACTION + 1;
    int DELETE = IBinder.FIRST_CALL_TRANSACTION + 2;

    SharedData getSharedData() throws RemoteException;

    void saveSharedData(SharedData data) throws RemoteException;

    void deleteSharedData() throws RemoteException;

    /** The service side; asInterface gives the caller's side of a binder. */
    abstract class Stub extends Binder implements ISharedDataService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISharedDataService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the stub itself is returned and calls skip parceling. Otherwise
            // a Proxy sends them over the binder.
            return local instanceof ISharedDataService ? (ISharedDataService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside this range, such as the platform's own interface transaction, are left
            // to Binder's own handling.
            if (code < GET || code > DELETE) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == GET) {
                SharedData result = getSharedData();
                reply.writeNoException();
                // For a result this writes 1 and then the parcel. For null it writes 0 alone.
                // Proxy.getSharedData reads the same marker.
                reply.writeInt(result == null ? 0 : 1);
                if (result != null) {
                    result.writeToParcel(reply, 0);
                }
                return true;
            }
            if (code == SAVE) {
                saveSharedData(data.readInt() == 0 ? null : SharedData.CREATOR.createFromParcel(data));
            } else {
                deleteSharedData();
            }
            reply.writeNoException();
            return true;
        }
    }

    final class Proxy implements ISharedDataService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Returns the reply still open, so the caller must read it and then recycle it. On failure
         * the reply is recycled here before the exception is rethrown. The data parcel is recycled
         * in every case.
         */
        private Parcel call(int code, SharedData argument, boolean hasArgument) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // GET and DELETE send no argument, so no marker is written for them and onTransact
                // reads none.
                if (hasArgument) {
                    data.writeInt(argument == null ? 0 : 1);
                    if (argument != null) {
                        argument.writeToParcel(data, 0);
                    }
                }
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        @Override
        public SharedData getSharedData() throws RemoteException {
            Parcel reply = call(GET, null, false);
            try {
                return reply.readInt() == 0 ? null : SharedData.CREATOR.createFromParcel(reply);
            } finally {
                reply.recycle();
            }
        }

        @Override
        public void saveSharedData(SharedData data) throws RemoteException {
            call(SAVE, data, true).recycle();
        }

        @Override
        public void deleteSharedData() throws RemoteException {
            call(DELETE, null, false).recycle();
        }
    }
}
