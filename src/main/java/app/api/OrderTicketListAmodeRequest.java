package app.api;

import net.httpqueue.HttpRequest;
import app.util.TicketStatusFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PSM スマホ版専用: getOrderTicketListAmode リクエスト
 */
public class OrderTicketListAmodeRequest extends PsmRequest {

    // total tickets
    public int totalTickets = 0;
    // waiting count
    public int waitingCount = 0;
    // checkin count
    public int checkinCount = 0;
    // total ticket count
    public int totalResultsAvailable = 0;
    // event tickets in order
    public int totalResultsReturned = 0;
    // event id
    public String eventId = "";

    // parsed data result
    public JSONArray results = null;
    // assistant code
    public String assistantCode = "";

    /**
     * constructor
     */
    public OrderTicketListAmodeRequest() {
        // The query already holds "?", so later GET parameters are appended with "&".
        url = "https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketListAmode?appid=YOUR_APP_ID&output=json";
    }

    /**
     * constructor
     * @param listener ApiCallback object
     * @param requestCode request id
     */
    public OrderTicketListAmodeRequest(ApiCallback listener, int requestCode) {
        // The ApiCallback goes into progressListener; listener stays unset by this constructor.
        url = "https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketListAmode?appid=YOUR_APP_ID&output=json";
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
            listener.onStart("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketListAmode");
        }
        if (progressListener != null) {
            progressListener.onFailure("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketListAmode", tag, requestCode);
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
        else if (requestUrl.startsWith("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketListAmode")) {
            try {
                // parsing json data
                final JSONObject res = response.getJSONObject("ResultSet");
                // Both totals are set before Facet is read, so they can update even if a later key
                // is missing.
                totalResultsAvailable = res.getInt("totalResultsAvailable");
                totalResultsReturned = res.getInt("totalResultsReturned");
                JSONObject facet = res.getJSONObject("Facet");
                JSONObject status = facet.getJSONObject("TicketStatus");
                // A missing Waiting or Checkin key throws here, leaving totalTickets and results
                // at their earlier values.
                waitingCount = status.getInt("Waiting");
                checkinCount = status.getInt("Checkin");
                // For example, Waiting 12 and Checkin 3 give totalTickets 15.
                totalTickets = waitingCount + checkinCount;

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
            listener.onFinish("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketListAmode");
        }
        if (progressListener != null) {
            // onSuccess is sent on every path past the null checks, including when failed is true
            // or parsing threw.
            progressListener.onSuccess("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketListAmode", tag, requestCode);
        }
        return success;
    }

    /**
     * set assistant code
     * @param assistantCode assistant code string
     */
    public void setAssistantCode(String assistantCode) {
        // 2 = HTTP POST
        if (method == 2) {
            appendSeparator();
            body += "assistant_code=" + assistantCode;
        }
        else {
            url += "&assistant_code=" + assistantCode;
        }
        // The field is updated after the parameter is appended; repeated calls append the
        // parameter again.
        this.assistantCode = assistantCode;
    }

    /**
     * set ticket status
     * @param ticketStatus ticket original status
     */
    public void setTicketStatus(int ticketStatus) {
        // Each call appends, so calling twice sends ticket_status twice.
        if (method == 2) {
            appendSeparator();
            body += "ticket_status=" + TicketStatusFormatter.format(ticketStatus);
        }
        else {
            url += "&ticket_status=" + TicketStatusFormatter.format(ticketStatus);
        }
    }

    /**
     * set group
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
     * set sort
     * @param field sort field string
     * @param increase sort order
     */
    public void setSort(String field, boolean increase) {
        // For example, setSort("time", true) appends "sort=%2Btime" (the "+" sign, percent-encoded).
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
