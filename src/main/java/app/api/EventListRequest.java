package app.api;

import net.httpqueue.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PSM 共通: getEventList リクエスト
 */
public class EventListRequest extends PsmRequest {

    // total results available
    public int totalResultsAvailable = 0;
    // total results returned
    public int totalResultsReturned = 0;
    // event list JSONArray
    public JSONArray results = null;

    /**
     * constructor
     * @param listener progress event listener
     */
    public EventListRequest(ProgressListener listener) {
        // The query already holds "?", so later GET parameters are appended with "&".
        url = "https://psm.yahooapis.jp/PsmWebService/V1/getEventList?appid=YOUR_APP_ID&output=json";
        this.listener = listener;
    }

    /**
     * 非同期要求開始時
     * @param request request this coalled requests
     */
    @Override
    public void onComplete(HttpRequest request) {
        if (listener != null) {
            listener.onStart("https://psm.yahooapis.jp/PsmWebService/V1/getEventList");
        }
    }

    /**
     * 非同期要求デリバリ時
     * @param request request this coalled requests
     * @return web api が成功(エラーなし)時に true を返します。
     */
    @Override
    public boolean shouldDeliver(HttpRequest request) {
        // A null request or url returns before super.shouldDeliver and before onFinish, so the
        // listener gets no finish call.
        if (request == null) return false;
        final String requestUrl = request.url;
        if (requestUrl == null) return false;

        super.shouldDeliver(request);
        if (failed) {
        }
        else if (requestUrl.startsWith("https://psm.yahooapis.jp/PsmWebService/V1/getEventList")) {
            try {
                // parsing json data
                final JSONObject res = response.getJSONObject("ResultSet");
                totalResultsAvailable = res.getInt("totalResultsAvailable");
                // This is kept in a local and stored only after Result is read, so
                // totalResultsReturned changes only if getJSONArray did not throw.
                int returned = res.getInt("totalResultsReturned");
                // Without a Result key, results keeps its earlier value, which is null on a fresh
                // request.
                if (res.has("Result")) {
                    results = res.getJSONArray("Result");
                }
                totalResultsReturned = returned;
            }
            catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onFinish("https://psm.yahooapis.jp/PsmWebService/V1/getEventList");
        }
        return success;
    }
}
