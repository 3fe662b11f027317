package jp.co.weltalin.yconnect.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.model.SharedData;

/** The binder interface of SharedDataService: e() gets, d() saves and k() deletes the shared data. */
public interface a_2 extends IInterface {
    String DESCRIPTOR = "jp.co.weltalin.yconnect.sdk.SharedDataService";
    int GET = IBinder.FIRST_CALL_TRANSACTION;
    int SAVE = IBinder.FIRST_CALL_TRANSACTION + 1;
    int DELETE = IBinder.FIRST_CALL_TRANSACTION + 2;

    SharedData e() throws RemoteException;

    void d(SharedData data) throws RemoteException;

    void k() throws RemoteException;

    /** The service side; f() gives the caller's side of a binder. */
    abstract class a_3 extends Binder implements a_2 {
        public a_3() {
            attachInterface(this, DESCRIPTOR);
        }

        public static a_2 f(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof a_2 ? (a_2) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < GET || code > DELETE) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == GET) {
                SharedData result = e();
                reply.writeNoException();
                reply.writeInt(result == null ? 0 : 1);
                if (result != null) {
                    result.writeToParcel(reply, 0);
                }
                return true;
            }
            if (code == SAVE) {
                d(data.readInt() == 0 ? null : SharedData.CREATOR.createFromParcel(data));
            } else {
                k();
            }
            reply.writeNoException();
            return true;
        }
    }

    final class Proxy implements a_2 {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private Parcel call(int code, SharedData argument, boolean hasArgument) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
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
        public SharedData e() throws RemoteException {
            Parcel reply = call(GET, null, false);
            try {
                return reply.readInt() == 0 ? null : SharedData.CREATOR.createFromParcel(reply);
            } finally {
                reply.recycle();
            }
        }

        @Override
        public void d(SharedData data) throws RemoteException {
            call(SAVE, data, true).recycle();
        }

        @Override
        public void k() throws RemoteException {
            call(DELETE, null, false).recycle();
        }
    }
}
