/*
 * Requests a list of events and keeps the returned Result array and its returned count. A caller
 * builds it with either a progress listener or an API callback with request code, then adds
 * options through the setters. Each setter writes to the body when method is 2 (POST) and to the
 * URL query otherwise. onComplete reports the start, plus onFailure for a callback. shouldDeliver
 * parses ResultSet after the base check.
 */
package app.api;

import net.httpqueue.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PSM 共通: getPermanentEventList リクエスト
 */
public class PermanentEventListRequest extends PsmRequest {

    /**
     * Set only after Result is read, so a malformed Result array leaves it at its earlier value, 0
     * on a fresh request.
     */
    public int totalResultsReturned = 0;
    // event list JSONArray
    public JSONArray results = null;

    /**
     * constructor
     * @param listener progress event listener
     */
    public PermanentEventListRequest(ProgressListener listener) {
        url = "https://psm.yahooapis.jp/PsmWebService/V1/getPermanentEventList?appid=YOUR_APP_ID&output=json";
        this.listener = listener;
    }

    /**
     * constructor
     * @param listener api callback object
     * @param requestCode request id
     */
    public PermanentEventListRequest(ApiCallback listener, int requestCode) {
        // This constructor sets progressListener and requestCode but not listener, so only the
        // callback calls in onComplete apply to it.
        url = "https://psm.yahooapis.jp/PsmWebService/V1/getPermanentEventList?appid=YOUR_APP_ID&output=json";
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
            listener.onStart("https://psm.yahooapis.jp/PsmWebService/V1/getPermanentEventList");
        }
        if (progressListener != null) {
            // The callback gets onFailure here with the caller's tag and requestCode;
            // shouldDeliver sends it no onSuccess.
            progressListener.onFailure("https://psm.yahooapis.jp/PsmWebService/V1/getPermanentEventList", tag, requestCode);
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

        // failed is read after the base call; when it is set, results and totalResultsReturned
        // keep their earlier values.
        super.shouldDeliver(request);
        if (failed) {
        }
        else if (requestUrl.startsWith("https://psm.yahooapis.jp/PsmWebService/V1/getPermanentEventList")) {
            try {
                // parsing json data
                final JSONObject res = response.getJSONObject("ResultSet");
                int totalResultsAvailable = res.getInt("totalResultsAvailable");
                int returned = res.getInt("totalResultsReturned");

                // Without a Result key, results stays null or keeps its earlier array, so readers
                // must check it before use.
                if (res.has("Result")) {
                    results = res.getJSONArray("Result");
                    int count = results.length();
                }
                totalResultsReturned = returned;
            }
            catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onFinish("https://psm.yahooapis.jp/PsmWebService/V1/getPermanentEventList");
        }
        // Returns the base class's success; a caught JSONException does not alter it.
        return success;
    }

    /**
     * set result count
     * @param results 検索数
     */
    public void setResultCount2(int results) {
        // 2 = HTTP POST
        if (method == 2) {
            // In POST mode each parameter goes in the body after appendSeparator; with GET,
            // setResultCount2(20) adds &results=20 to the query.
            appendSeparator();
            body += "results=" + results;
        }
        else {
            url += "&results=" + results;
        }
    }

    /**
     * set searchList
     * @param list list string
     */
    public void setSearchList(String list) {
        if (method == 2) {
            appendSeparator();
            // The list string is appended as given.
            body += "search_list=" + list;
        }
        else {
            url += "&search_list=" + list;
        }
    }

    /**
     * set existsTicket
     * @param enable exists ticket flag
     */
    public void setExistsTicket(boolean enable) {
        if (method == 2) {
            appendSeparator();
            // The flag is written as the literal word true or false; setExistsTicket(false) with
            // GET adds &exists_ticket=false.
            if (enable) {
                body += "exists_ticket=true";
            } else {
                body += "exists_ticket=false";
            }
        }
        else {
            if (enable) {
                url += "&exists_ticket=true";
            } else {
                url += "&exists_ticket=false";
            }
        }
    }

    /**
     * ローカルのイベントも検索対称に含めるか含めないか判別します。
     * @param flag ローカル限定イベントも検索対称も含む場合は true 、そうでない場合は false を指定します。
     */
    public void setLocalLimitedTicketIncludeFlag(boolean flag) {
        // Uses the same text form as setExistsTicket, chosen once so both branches share it.
        final String f = flag ? "true" : "false" ;
        if (method == 2) {
            appendSeparator();
            body += "local_limited_ticket_include_flag=" + f;
        }
        else {
            url += "&local_limited_ticket_include_flag=" + f;
        }
    }

}
