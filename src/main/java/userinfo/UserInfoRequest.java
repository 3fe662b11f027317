package userinfo;

import android.content.Context;

import api.ApiClient;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject;

/**
 * A UserInfo request: its parameters, its headers (the access token as a Bearer credential), the
 * client that sends it, and what came back.
 */
public class UserInfoRequest {
    public final HttpParameters params = new HttpParameters();
    public final HttpHeaders headers = new HttpHeaders();
    public final ApiClient client = new ApiClient();
    public int statusCode;
    public String statusMessage;
    public HttpHeaders responseHeaders;
    public String responseBody;
    public UserInfoObject userInfo;

    /** accessToken: the token to send; null sends the current user's. */
    public UserInfoRequest(Context context, String accessToken) {
        String token = accessToken != null ? accessToken : YJLoginManager.getInstance().getAccessToken(context);
        headers.put("Authorization", "Bearer " + token);
    }
}
