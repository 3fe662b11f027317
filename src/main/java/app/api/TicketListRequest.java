package app.api;

import net.httpqueue.HttpRequest;
import app.organizer.EventInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PSM 共通: getTicketList リクエスト
 */
public class TicketListRequest extends PsmRequest {

    // total ticket count
    public int totalResultsAvailable = 0;
    // ticket list JSONArray
    public JSONArray results = null;

    public EventInfo ticketInfo;

    /**
     * constructor
     * @param listener ApiCallback object
     * @param requestCode request id
     */
    public TicketListRequest(ApiCallback listener, int requestCode) {
        // This is the only constructor; listener is not assigned here, so onStart and onFinish
        // fire only if a caller sets it.
        url = "https://psm.yahooapis.jp/PsmWebService/V1/getTicketList?appid=YOUR_APP_ID&output=json";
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
            listener.onStart("https://psm.yahooapis.jp/PsmWebService/V1/getTicketList");
        }
        if (progressListener != null) {
            progressListener.onFailure("https://psm.yahooapis.jp/PsmWebService/V1/getTicketList", tag, requestCode);
        }
    }

    /**
     * 非同期要求デリバリ時
     * @param request request this coalled requests
     * @return web api が成功(エラーなし)時に true を返します。
     */
    @Override
    public boolean shouldDeliver(HttpRequest request) {
        // A null request or url returns false without notifying either listener.
        if (request == null) return false;
        final String requestUrl = request.url;
        if (requestUrl == null) return false;

        super.shouldDeliver(request);
        if (failed) {
        }
        else if (requestUrl.startsWith("https://psm.yahooapis.jp/PsmWebService/V1/getTicketList")) {
            try {
                // parsing json data
                final JSONObject res = response.getJSONObject("ResultSet");
                totalResultsAvailable = res.getInt("totalResultsAvailable");
                // This local shadows the field of the same name, which is why the field is reached
                // as this.results below.
                int results = res.getInt("totalResultsReturned");

                // Without a Result key, this.results keeps its earlier value, which is null on a
                // fresh request.
                if (res.has("Result")) {
                    this.results = res.getJSONArray("Result");
                }
            }
            catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onFinish("https://psm.yahooapis.jp/PsmWebService/V1/getTicketList");
        }
        if (progressListener != null) {
            // onSuccess is sent on every path past the null checks, including when failed is true
            // or parsing threw.
            progressListener.onSuccess("https://psm.yahooapis.jp/PsmWebService/V1/getTicketList", tag, requestCode);
        }
        return success;
    }

    /**
     * set event id
     * @param eventId event id string
     */
    public void setEventId(String eventId) {
        // 2 = HTTP POST
        if (method == 2) {
            appendSeparator();
            body += "event_id=" + eventId;
        }
        else {
            // The value is appended exactly as passed in; calling twice sends event_id twice.
            url += "&event_id=" + eventId;
        }
    }

    /**
     * set sort parameter
     * @param sort sort field string
     * @param increase true = '+' (increase), false = '-' (decrease)
     */
    public void setSort(String sort, boolean increase) {
        // The order sign goes before the field name, for example setSort("price", true) appends
        // "sort=%2Bprice" (the "+" sign, percent-encoded).
        String order = increase ? "%2B" : "-";
        if (method == 2) {
            appendSeparator();
            body += "sort=" + order + sort;
        }
        else {
            url += "&sort=" + order + sort;
        }
    }
}
