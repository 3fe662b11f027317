/*
 * Asks the event service for one event's details and copies them into public string fields, each
 * starting as an empty string. A caller builds the request and may add an assistant code.
 * onComplete reports the start URL to the listener. shouldDeliver runs the base check, parses
 * ResultSet.Result when not failed, then reports finish.
 */
package app.api;

import net.httpqueue.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PSM 共通: getEventAmode リクエスト
 */
public class EventAmodeRequest extends PsmRequest {

    // event id
    public String eventId = "";
    // title
    public String title = "";
    // sub title
    public String subTitle = "";
    // event start
    public String eventStart = "";
    // event end
    public String eventEnd = "";
    // event location name
    public String locationName = "";
    // event kind
    public String eventKind = "";
    // facility name
    public String facilityName = "";
    // facility id
    public String facilityId = "";

    /**
     * constructor
     * @param listener progress event listener
     */
    public EventAmodeRequest(ProgressListener listener) {
        // The query already carries appid and output, so the setters add further parameters with a
        // leading ampersand.
        url = "https://psm.yahooapis.jp/PsmWebService/V1/getEventAmode?appid=YOUR_APP_ID&output=json";
        this.listener = listener;
    }

    /**
     * 非同期要求開始時
     * @param request request this coalled requests
     */
    @Override
    public void onComplete(HttpRequest request) {
        if (listener != null) {
            listener.onStart("https://psm.yahooapis.jp/PsmWebService/V1/getEventAmode");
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

        // The base call runs first, and failed and response are read only after it; when failed is
        // set nothing is parsed, but the finish notice is still sent.
        super.shouldDeliver(request);
        if (failed) {
        }
        else if (requestUrl.startsWith("https://psm.yahooapis.jp/PsmWebService/V1/getEventAmode")) {
            try {
                // parsing json data
                final JSONObject res = response.getJSONObject("ResultSet");
                final JSONObject result = res.getJSONObject("Result");

                // Each getString throws JSONException when its key is missing, and the catch
                // leaves that field and all later ones unchanged, so a partial result can remain.
                eventId = result.getString("EventId");
                title = result.getString("Title");
                subTitle = result.getString("SubTitle");
                eventStart = result.getString("EventStart");
                eventEnd = result.getString("EventEnd");
                eventKind = result.getString("EventKind");
                JSONObject location = result.getJSONObject("Location");
                locationName = location.getString("LocationName");
                JSONObject facility = result.getJSONObject("Facility");
                // FacilityId and FacilityName are optional and skipped when absent, while a
                // missing Facility object stops parsing.
                if (facility.has("FacilityId")) {
                    facilityId = facility.getString("FacilityId");
                }
                if (facility.has("FacilityName")) {
                    facilityName = facility.getString("FacilityName");
                }
            }
            catch(JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onFinish("https://psm.yahooapis.jp/PsmWebService/V1/getEventAmode");
        }
        // The result comes from the base class; a caught JSONException does not change it.
        return success;
    }

    /**
     * set assistant code parameter
     * @param assistantCode assistant code string
     */
    public void setAssistantCode(String assistantCode) {
        // 2 = HTTP POST
        if (method == 2) {
            appendSeparator();
            body += "assistant_code=" + assistantCode;
        }
        else {
            // For GET, setAssistantCode("A1") yields ...&output=json&assistant_code=A1, and the
            // value is appended as given.
            url += "&assistant_code=" + assistantCode;
        }
    }
}
