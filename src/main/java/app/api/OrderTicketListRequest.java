package app.api;

import net.httpqueue.HttpRequest;
import app.util.TicketStatusFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PSM 共通: getOrderTicketList リクエスト
 */
public class OrderTicketListRequest extends PsmRequest {

    // total ticket count
    public int totalResultsAvailable = 0;
    // event tickets in order
    public int totalResultsReturned = 0;
    // ticket list JSONArray
    public JSONArray results = null;
    // event id
    public String eventId = "";

    /**
     * constructor
     */
    public OrderTicketListRequest() {
        // This constructor sets neither listener, so no callback fires unless one is assigned
        // later.
        url = "https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketList?output=json";
    }

    /**
     * constructor
     * @param listener ApiCallback object
     * @param requestCode request id
     */
    public OrderTicketListRequest(ApiCallback listener, int requestCode) {
        // The ApiCallback goes into progressListener; listener stays unset by this constructor.
        url = "https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketList?output=json";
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
            listener.onStart("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketList");
        }
        if (progressListener != null) {
            progressListener.onFailure("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketList", tag, requestCode);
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
        else if (requestUrl.startsWith("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketList")) {
            try {
                // parsing json data
                final JSONObject res = response.getJSONObject("ResultSet");
                totalResultsAvailable = res.getInt("totalResultsAvailable");
                totalResultsReturned = res.getInt("totalResultsReturned");
                // A response without Facet or TicketStatus throws here, so results below is not
                // updated.
                JSONObject facet = res.getJSONObject("Facet");
                JSONObject status = facet.getJSONObject("TicketStatus");
                 // These counts stay local, but a missing Waiting or Checkin key still throws and
                 // skips the Result step.
                 int waitingCount = status.getInt("Waiting");
                 int checkinCount = status.getInt("Checkin");

                if (res.has("Result")) {
                    results = res.getJSONArray("Result");
                }
            }
            catch(JSONException ex) {
                ex.printStackTrace();
                // An answer without the counts or results is a failed call.
                failed = true;
            }
        }
        if (listener != null) {
            listener.onFinish("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketList");
        }
        // onSuccess is sent whenever request and url are non-null, even when failed is true or
        // parsing threw; the callback reads failed to tell the two apart.
        if (progressListener != null) {
            progressListener.onSuccess("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketList", tag, requestCode);
        }
        return success;
    }

    /**
     * set event id parameter
     * @param eventId event id string
     */
    public void setEventId(String eventId) {
        // The field is stored even though the parameter below is appended exactly as passed in.
        this.eventId = eventId;
        // 2 = HTTP POST
        if (method == 2) {
            appendSeparator();
            body += "event_id=" + eventId;
        }
        else {
            url += "&event_id=" + eventId;
        }
    }

    /**
     * set ticket_status parameter
     * @param ticketStatus ticket status
     */
    public void setTicketStatus(int ticketStatus) {
        // Each setter appends, so calling one twice sends the parameter twice.
        if (method == 2) {
            appendSeparator();
            // The int status is turned into its request string by TicketStatusFormatter before
            // appending.
            body += "ticket_status=" + TicketStatusFormatter.format(ticketStatus);
        }
        else {
            url += "&ticket_status=" + TicketStatusFormatter.format(ticketStatus);
        }
    }

    /**
     * set group parameter
     * @param group group string
     */
    public void setGroup(String group) {
        if (method == 2) {
            appendSeparator();
            body += "group=" + group;
        }
        else {
            url += "&group=" + group;
        }
    }

    /**
     * set sort parameter
     * @param field sort field string
     * @param increase increase flag
     */
    public void setSort(String field, boolean increase) {
        // The order sign goes before the field name, for example setSort("date", false) appends
        // "sort=-date".
        String sort = increase ? "%2B" : "-";
        if (method == 2) {
            appendSeparator();
            body += "sort=" + sort + field;
        }
        else {
            url += "&sort=" + sort + field;
        }
    }
}
