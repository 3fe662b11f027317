package app.api;

import net.httpqueue.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PSM 共通: getUserInfo リクエスト
 */
public class UserInfoRequest extends PsmRequest {

    // user guid
    public String guid = "";
    // registered account flag
    public boolean registered = false;
    // myself account flag
    public boolean myself = false;

    /**
     * constructor
     * @param listener progress event listener
     */
    public UserInfoRequest(ProgressListener listener) {
        // This query has no appid; later parameters would join with "&".
        url = "https://psm.yahooapis.jp/PsmWebService/V1/getUserInfo?output=json";
        this.listener = listener;
    }

    /**
     * 非同期要求開始時
     * @param request request this coalled requests
     */
    @Override
    public void onComplete(HttpRequest request) {
        if (listener != null) {
            listener.onStart("https://psm.yahooapis.jp/PsmWebService/V1/getUserInfo");
        }
    }

    /**
     * 非同期要求デリバリ時
     * @param request request this coalled requests
     * @return web api が成功(エラーなし)時に true を返します。
     */
    @Override
    public boolean shouldDeliver(HttpRequest request) {
        // A null request or url returns false without notifying the listener.
        if (request == null) return false;
        final String requestUrl = request.url;
        if (requestUrl == null) return false;

        super.shouldDeliver(request);
        if (failed) {
        }
        else if (requestUrl.startsWith("https://psm.yahooapis.jp/PsmWebService/V1/getUserInfo")) {
            try {
                // parsing json data
                final JSONObject res = response.getJSONObject("ResultSet");
                final JSONObject result = res.getJSONObject("Result");

                guid = result.getString("Guid");
                // A missing RegistInfo throws after guid is assigned; the request is then marked
                // failed, so its values are not used.
                JSONObject reg = result.getJSONObject("RegistInfo");
                int intRegistered = reg.getInt("IsRegist");
                // Only exactly 1 counts as registered; 0, 2 or any other number gives false.
                registered = intRegistered == 1;
                JSONObject mine = result.getJSONObject("MyselfInfo");
                int intMyself = mine.getInt("IsMyself");
                // Only exactly 1 sets myself; any other number gives false.
                myself = intMyself == 1;
            }
            catch(JSONException ex) {
                ex.printStackTrace();
                failed = true;
            }
        }
        if (listener != null) {
            listener.onFinish("https://psm.yahooapis.jp/PsmWebService/V1/getUserInfo");
        }
        return success;
    }
}
