/*
 * Exposes, through a bound binder, the credential, snonce, token key and FIDO log that
 * AccountStore keeps, so other processes can read, overwrite or clear them. Each call gets the
 * AccountStore instance and passes this service as the context.
 */
package jp.co.weltalin.yconnect.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.account.AccountStore;
import app.json.JsonHelper;
import app.model.SharedData;

import jp.co.weltalin.yconnect.data.storage.FidoLogList;

/**
 * Serves this app's sign-in data to the other apps with the SDK (bound, through ISharedDataService): the shared
 * credential, snonce, token key and FIDO log, which they may also save or delete.
 */
public class SharedDataService extends Service {
    private final ISharedDataService.Stub binder = new ISharedDataService.Stub() {
        @Override
        public SharedData getSharedData() {
            AccountStore store = AccountStore.getInstance();
            // The FIDO log is sent as its JSON text, or as an empty string when none is stored.
            // The log is read from the store twice to do this.
            return new SharedData(store.getSharedCredential(SharedDataService.this), store.getSharedSnonce(SharedDataService.this),
                    store.getSharedTokenKey(SharedDataService.this),
                    store.getFidoLogList(SharedDataService.this) == null ? "" : store.getFidoLogList(SharedDataService.this).toString());
        }

        @Override
        public void saveSharedData(SharedData data) {
            if (data == null) {
                return;
            }
            AccountStore store = AccountStore.getInstance();
            // An empty credential or token key leaves the stored value unchanged. The snonce is
            // saved whatever it holds, null included.
            if (!TextUtils.isEmpty(data.credential)) {
                store.setSharedCredential(SharedDataService.this, data.credential);
            }
            store.saveSharedSnonce(SharedDataService.this, data.snonce);
            if (!TextUtils.isEmpty(data.tokenKey)) {
                store.setSharedTokenKey(SharedDataService.this, data.tokenKey);
            }
            if (!TextUtils.isEmpty(data.fidoLog)) {
                // The JSON text is parsed back into a FidoLogList before it is stored.
                store.saveFidoLogList(SharedDataService.this, new JsonHelper().fromJson(data.fidoLog, FidoLogList.class));
            }
        }

        @Override
        public void deleteSharedData() {
            // Only the credential and the token key are cleared; the snonce and the FIDO log stay.
            AccountStore store = AccountStore.getInstance();
            store.clearSharedCredential(SharedDataService.this);
            store.clearSharedTokenKey(SharedDataService.this);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
