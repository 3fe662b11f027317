/*
 * Asks the service to undo a check-in identified by a seed and records whether it answered OK. The
 * constructor picks GET or POST and where output=json goes, and setCheckinSeed adds the seed in
 * the same place. onComplete sends onFailure to the callback. shouldDeliver parses
 * ResultSet.Result.Status and then sends onSuccess whenever request and URL are non-null, so the
 * callback reads rolledBack and failed to learn the outcome.
 */
package app.api;

import net.httpqueue.HttpRequest;
import app.organizer.TicketInfo2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PSM 共通: rollbackCheckinTicket リクエスト
 */
public class RollbackCheckinTicketRequest extends PsmRequest {

    // rollback flag. true = success
    public boolean rolledBack = false;
    public HashMap<String,TicketInfo2> ticketDetails;
    public int version = 1;
    public int retryCount = 0;

    /**
     * constructor
     * @param listener ApiCallback object
     * @param requestCode request code
     * @param useHttpPost use http post method
     */
    public RollbackCheckinTicketRequest(ApiCallback listener, int requestCode, boolean useHttpPost) {
        // POST keeps a query-free URL and puts output=json in the body, so later body parameters
        // follow it. GET puts it in the query, giving
        // ...rollbackCheckinTicket?output=json&checkin_seed=S after setCheckinSeed("S").
        if (useHttpPost) {
            url = "https://psm.yahooapis.jp/PsmWebService/V1/rollbackCheckinTicket";
            body = "output=json";
            // 2 = HTTP POST
            method = 2;
        }
        else {
            url = "https://psm.yahooapis.jp/PsmWebService/V1/rollbackCheckinTicket?output=json";
        }
        this.progressListener = listener;
        this.requestCode = requestCode;
    }

    /**
     * 非同期要求開始時
     * @param request request this coalled requests
     */
    @Override
    public void onComplete(HttpRequest request) {
        if (listener != null) {
            listener.onStart("https://psm.yahooapis.jp/PsmWebService/V1/rollbackCheckinTicket");
        }
        if (progressListener != null) {
            progressListener.onFailure("https://psm.yahooapis.jp/PsmWebService/V1/rollbackCheckinTicket", tag, requestCode);
        }
    }

    /**
     * 非同期要求デリバリ時
     * @param request request this coalled requests
     * @return web api が成功(エラーなし)時に true を返します。
     */
    @Override
    public boolean shouldDeliver(HttpRequest request) {
        if (request == null) return false;
        final String requestUrl = request.url;
        if (requestUrl == null) return false;

        super.shouldDeliver(request);
        if (failed) {
        }
        else if (requestUrl.startsWith("https://psm.yahooapis.jp/PsmWebService/V1/rollbackCheckinTicket")) {
            try {
                // parsing json data
                final JSONObject res = response.getJSONObject("ResultSet");
                final JSONObject result = res.getJSONObject("Result");
                final String status = result.getString("Status");
                // The comparison is exact and case-sensitive. Any other status, or a missing one
                // caught below, leaves rolledBack as it was, which is false on a fresh request.
                if (status.equals("OK")) {
                    rolledBack = true;
                }
            }
            catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onFinish("https://psm.yahooapis.jp/PsmWebService/V1/rollbackCheckinTicket");
        }
        if (progressListener != null) {
            // Sent after onFinish even when failed is true or parsing threw.
            progressListener.onSuccess("https://psm.yahooapis.jp/PsmWebService/V1/rollbackCheckinTicket", tag, requestCode);
        }
        return success;
    }

    /**
     * set checkin_seed
     * @param seed checkin seed string
     */
    public void setCheckinSeed(String seed) {
        // The seed must be set after the constructor, which fixes the method; it is appended as
        // given.
        if (method == 2) {
            appendSeparator();
            body += "checkin_seed=" + seed;
        }
        else {
            url += "&checkin_seed=" + seed;
        }
    }
}
