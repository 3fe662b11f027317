package app.update;

import app.account.AccountStore;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.update.UpdateToV2TokenActivity;

import shared.SharedData;

import app.sharedservice.SharedDataSaver;

import ticket.TicketCallback;

import app.util.ErrorCode;

public class UpdateCallbacks implements w0.a_2.a_3 {
   public UpdateView activity;
   public Context context;

   public UpdateCallbacks(Context context, UpdateView view) {
      this.context = context;
      this.activity = view;
   }

   @Override
   @SuppressWarnings("unchecked")
   public x0.b_2<Boolean> b(int id, Bundle args) {
      ArrayList<String> updateList = args.getStringArrayList("updateList");
      return new UpdateTokensLoader(this.context, updateList);
   }

   @Override
   public void a(x0.b_2 loader) {
   }

   @Override
   public void c(x0.b_2 loader, Object data) {
      Boolean updated = (Boolean)data;
      UpdateToV2TokenActivity updateActivity = (UpdateToV2TokenActivity)this.activity;
      Objects.requireNonNull(updateActivity);
      int errorValue = ErrorCode.current.value;
      // Loader 0 is destroyed before its result is acted on.
      w0.a_2.c(updateActivity).a(0);
      if(updated) {
         Context appContext = updateActivity.getApplicationContext();
         int updateErrorCode = UpdateHelper.errorCode;
         // This uses the same lock as the loader, so it never runs during an update.
         synchronized(UpdateHelper.class) {
            AccountStore store = AccountStore.getInstance();
            String accountId = store.getCurrentAccountId(appContext);
            // Shared data is saved only for the current account, and only while it still needs a
            // refresh.
            if(!TextUtils.isEmpty(accountId) && UpdateHelper.isRefreshNeeded(appContext, accountId)) {
               String idToken = store.getIdToken(appContext, accountId);
               SharedData sharedData = new SharedData(YJLoginManager.getInstance().a_5, idToken);
               (new SharedDataSaver(appContext)).start(sharedData, new TicketCallback());
            }
         }

         // The updated flag is set here only on success. The FALSE path for missing configuration
         // already set it inside the loader.
         updateActivity.z.setUpdatedToV2Token(updateActivity.getApplicationContext(), updated);
      }

      // These steps run whatever the outcome.
      YJLoginManager.getInstance().g();
      updateActivity.S(false, false, (String)null);
   }
}
