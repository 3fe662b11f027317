/*
 * Connects an UpdateListener, which must be an UpdateToV2TokenActivity, to the token-update
 * loader. onCreateLoader builds an UpdateTokensLoader from the "updateList" strings in the
 * arguments. onLoadFinished destroys loader 0, and on a true result it saves shared data for the
 * current account under the UpdateHelper class lock, then marks the account manager as updated. On
 * either result it then asks for a notification and finishes the activity with false, false and
 * null.
 */
package app.update;

import app.account.AccountStore;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.update.UpdateToV2TokenActivity;

import app.model.SharedData;

import app.sharedservice.SharedDataSaver;

import ticket.TicketCallback;

import tokenupdate.UpdateListener;

import app.util.ValueHolder;

public class UpdateCallbacks implements LoaderManager.LoaderCallbacks {
   public UpdateListener activity;
   public Context context;

   public UpdateCallbacks(Context context, UpdateListener view) {
      this.context = context;
      this.activity = view;
   }

   @Override
   @SuppressWarnings("unchecked")
   public Loader<Boolean> onCreateLoader(int id, Bundle args) {
      // args must be non-null, since the list is read from it directly.
      ArrayList<String> updateList = args.getStringArrayList("updateList");
      return new UpdateTokensLoader(this.context, updateList);
   }

   @Override
   public void onLoaderReset(Loader loader) {
   }

   @Override
   public void onLoadFinished(Loader loader, Object data) {
      Boolean updated = (Boolean)data;
      UpdateToV2TokenActivity updateActivity = (UpdateToV2TokenActivity)this.activity;
      Objects.requireNonNull(updateActivity);
      int errorValue = ValueHolder.current.value;
      // After loader 0 is destroyed, a later load with that id builds a fresh loader instead of
      // redelivering this result.
      LoaderManager.getInstance(updateActivity).destroyLoader(0);
      // Unboxing here would throw on null data, but the loader only ever returns TRUE or FALSE.
      if(updated) {
         Context appContext = updateActivity.getApplicationContext();
         int updateErrorCode = ValueHolder.current.value;
         // This is the same lock that UpdateTokensLoader.loadInBackground holds for its whole run,
         // so these token checks never interleave with the loader's writes.
         synchronized(UpdateHelper.class) {
            AccountStore store = AccountStore.getInstance();
            String accountId = store.getCurrentAccountId(appContext);
            // Shared data is saved only for the current account, and only once it holds a refresh
            // token.
            if(!TextUtils.isEmpty(accountId) && UpdateHelper.hasRefreshToken(appContext, accountId)) {
               String idToken = store.getIdToken(appContext, accountId);
               SharedData sharedData = new SharedData(idToken, YJLoginManager.getInstance().extraValue, null, null);
               (new SharedDataSaver(appContext)).start(sharedData, new TicketCallback());
            }
         }

         updateActivity.accountManager.setUpdatedToV2Token(updateActivity.getApplicationContext(), updated);
      }

      YJLoginManager.getInstance().getNotification();
      updateActivity.finishWithResult(false, false, (String)null);
   }
}
