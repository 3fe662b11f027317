package app.organizer;

import android.os.AsyncTask;
import android.os.Handler;

import app.api.ProgressListener;
import app.api.UserInfoRequest;

import jp.co.weltalin.yconnect.YJLoginManager;

/**
 * Finishes the organizer sign-in once the login redirect comes back: takes the tokens the SDK stored, asks the ticket
 * API who the user is (getUserInfo), then tells the handler 1 (done), -1 (user info not fetched) or -5 (no login).
 */
public class TokenRequestTask extends AsyncTask<String, Void, String> implements ProgressListener {
    public final OrganizerLoginBase activity;
    public final String redirectUri;
    public final Handler handler;
    public UserInfoRequest userInfoRequest = null;

    public TokenRequestTask(OrganizerLoginBase activity, String redirectUri, Handler handler) {
        this.activity = activity;
        this.redirectUri = redirectUri;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            YJLoginManager.getInstance().fetchUserInfo(activity); // the SDK's user info, which the settings show
        } catch (Exception e) {
            e.printStackTrace();
        }
        return YJLoginManager.getInstance().getAccessToken(activity);
    }

    @Override
    protected void onPostExecute(String accessToken) {
        if (accessToken == null) {
            handler.sendEmptyMessage(-5);
            return;
        }
        activity.accessToken = accessToken;
        activity.userId = YJLoginManager.getInstance().getIdToken(activity);
        userInfoRequest = new UserInfoRequest(this);
        userInfoRequest.addParam("Authorization", "Bearer " + accessToken);
        userInfoRequest.success = true;
        userInfoRequest.submit();
    }

    /** The user info request's completion. */
    @Override
    public void onStart(String url) {
        if (userInfoRequest.failed) {
            handler.sendEmptyMessage(-1);
            return;
        }
        activity.masterOrganizerGuid = userInfoRequest.guid;
        activity.organizerRegistered = userInfoRequest.registered;
        activity.organizerMyself = userInfoRequest.myself;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onFinish(String url) {
    }
}
