package app.api;

import net.httpqueue.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PSM 共通: getOrderSummary リクエスト
 */
public class OrderSummaryRequest extends PsmRequest {

    public boolean available = false;
    // total results available
    public int totalResultsAvailable = 0;
    // order list JSONArray
    public JSONArray results = null;

    /**
     * constructor
     * @param listener progress event listener
     */
    public OrderSummaryRequest(ProgressListener listener) {
        // This query has no appid; later parameters still join with "&".
        url = "https://psm.yahooapis.jp/PsmWebService/V1/getOrderSummary?output=json";
        this.listener = listener;
    }

    /**
     * 非同期要求開始時
     * @param request request this coalled requests
     */
    @Override
    public void onComplete(HttpRequest request) {
        if (listener != null) {
            listener.onStart("https://psm.yahooapis.jp/PsmWebService/V1/getOrderSummary");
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
        else if (requestUrl.startsWith("https://psm.yahooapis.jp/PsmWebService/V1/getOrderSummary")) {
            try {
                // parsing json data
                final JSONObject res = response.getJSONObject("ResultSet");
                // This is set before Result is checked, so it can update even when Result is
                // missing or malformed.
                totalResultsAvailable = res.getInt("totalResultsAvailable");
                // Without a Result key, results keeps its earlier value, which is null on a fresh
                // request.
                if (res.has("Result")) {
                    results = res.getJSONArray("Result");
                }
            }
            catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onFinish("https://psm.yahooapis.jp/PsmWebService/V1/getOrderSummary");
        }
        return success;
    }
}
