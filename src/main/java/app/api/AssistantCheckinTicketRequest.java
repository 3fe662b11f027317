/*
 * Builds and parses one call to the assistant-mode ticket check-in endpoint. A constructor picks
 * GET, where parameters go onto the url after its query string, or POST, where they go into body
 * and method becomes 2. Every setter branches on method, so each one writes to whichever target
 * the constructor chose. After the inherited submit, shouldDeliver lets PsmRequest load and
 * validate the response JSON. It then fills the result fields from ResultSet.Result and notifies
 * whichever of listener or progressListener the constructor set.
 */
package app.api;

import app.organizer.TicketInfo2;

import java.util.HashMap;

import net.httpqueue.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AssistantCheckinTicketRequest extends PsmRequest{

    final public static String URL = "https://api.service.example/PsmWebService/V1/checkinTicketAmode";

    // checkinTicketの結果
    public boolean checkedIn = false;
    public int pageNumber = 1;
    /**
     * Copy of the value last passed to setCheckinSeed, so the caller can read back what was sent
     * once the response arrives.
     */
    public String checkinSeed = "";
    /**
     * buyerName, ticketSerialNumber and seatNumber are filled only when the response's Tickets
     * value is an object with a single key; otherwise they keep their empty defaults.
     */
    public String buyerName = "";
    public String ticketSerialNumber = "";
    public String seatNumber = "";
    public int ticketCount = 0;
    public HashMap<String, TicketInfo2> ticketsByName;

    /**
     * Constructor for ProgressListener callers; progressListener stays null and requestCode stays
     * 0, so only listener is notified. For GET the url already carries a query string, so later
     * setters can append with '&'.
     */
    public AssistantCheckinTicketRequest(ProgressListener listener, boolean is_post) {
        if (is_post) {
            url = URL;
            body = "output=json";
            method = 2;
        } else {
            url = URL + "?appid=YOUR_APP_ID&output=json";
        }

        this.listener = listener;
    }

    /**
     * Calls listener.onStart and, for requests built with an ApiCallback,
     * progressListener.onFailure with this request's tag and requestCode.
     */
    @Override
    public void onComplete(HttpRequest request) {
        if (listener != null) listener.onStart(URL);
        if (progressListener != null)
            progressListener.onFailure(URL, tag, requestCode);
    }

    @Override
    public boolean shouldDeliver(HttpRequest request) {
        if (request == null) {
            return false;
        }
        String request_url = request.url;
        if (request_url == null) {
            return false;
        }
        // The base class reads the body into response and sets failed and statusCode; its boolean
        // result is ignored here and the failed flag is checked instead.
        super.shouldDeliver(request);

        if (!failed) {
            // Only responses whose url begins with this endpoint are parsed; a GET url with
            // appended parameters still matches the prefix.
            if (request_url.startsWith(URL)) {
                try {
                    JSONObject json_resultSet = response.getJSONObject("ResultSet");
                    JSONObject json_result = json_resultSet.getJSONObject("Result");

                    if (json_result.has("Tickets")) {
                        // Tickets is read back as text and tokenized so that its JSON type picks
                        // the branch: an array means several matching tickets, an object means
                        // one.
                        String ticketStr = json_result.getString("Tickets");
                        JSONTokener ticketTokener = new JSONTokener(ticketStr);
                        Object ticketObject = ticketTokener.nextValue();

                        if (ticketObject instanceof JSONArray) {
                            // 該当チケットが複数の場合
                        } else if (ticketObject instanceof JSONObject) {
                            // 該当チケットが１枚の場合のみ、xxx をセット
                            JSONObject jsonTickets = json_result.getJSONObject("Tickets");
                            JSONObject jsonTicket = jsonTickets.getJSONObject("Ticket");
                            // length counts the keys of the Tickets object, so the three fields
                            // are set only when Ticket is its sole key; a Tickets object with any
                            // extra key leaves them empty.
                            if (jsonTickets.length() == 1) {
                                buyerName = jsonTicket.getString("BuyerName");
                                ticketSerialNumber = jsonTicket.getString("TicketSerialNumber");
                                seatNumber = jsonTicket.getString("SeatNumber");
                            }
                        }
                    }

                    // checkedIn becomes true only when Status is exactly OK. A missing Status, or
                    // any earlier parse error, throws JSONException, which is logged and leaves
                    // checkedIn false, although ticket fields set before the error keep their
                    // values.
                    if (json_result.getString("Status").equals("OK")) {
                        checkedIn = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // The finish and success callbacks run on every path that reaches here, whether the
        // request failed or parsing threw.
        if (listener != null) listener.onFinish(URL);
        if (progressListener != null)
            progressListener.onSuccess(URL, tag, requestCode);

        return success;
    }

    /**
     * assistant_code
     */
    public void setAssistantCode(String s) {
        // For POST, appendSeparator prepares body before key=value is added; for GET, the pair is
        // added to url after '&'. The value is appended exactly as given, with no encoding.
        if (method == 2) {
            appendSeparator();
            StringBuilder b = new StringBuilder();
            body = b.append(body).append("assistant_code=").append(s).toString();
        } else {
            StringBuilder b = new StringBuilder();
            url = b.append(url).append("&assistant_code=").append(s).toString();
        }
    }

    /**
     * checkin_seed
     * 指定した値は checkinSeed にも保持する。
     */
    public void setCheckinSeed(String s) {
        if (method == 2) {
            appendSeparator();
            StringBuilder b = new StringBuilder();
            body = b.append(body).append("checkin_seed=").append(s).toString();
        } else {
            StringBuilder b = new StringBuilder();
            url = b.append(url).append("&checkin_seed=").append(s).toString();
        }
        // Stored after appending, so checkinSeed mirrors what was added to the request.
        checkinSeed = s;
    }

    /**
     * filter_event
     */
    public void setFilterEvent(String s) {
        if (method == 2) {
            appendSeparator();
            StringBuilder b = new StringBuilder();
            body = b.append(body).append("filter_event=").append(s).toString();
        } else {
            StringBuilder b = new StringBuilder();
            url = b.append(url).append("&filter_event=").append(s).toString();
        }
    }

    /**
     * strict
     */
    public void setStrict(boolean b) {
        String value;
        // The boolean is written out as the text true or false before being appended.
        if (b == true) {
            value = "true";
        } else {
            value = "false";
        }
        if (method == 2) {
            appendSeparator();
            StringBuilder buffer = new StringBuilder();
            body = buffer.append(body).append("strict=").append(value).toString();
        } else {
            StringBuilder buffer = new StringBuilder();
            url = buffer.append(url).append("&strict=").append(value).toString();
        }
    }

    /**
     * ticket_enabled_day
     */
    public void setTicketEnabledDay(String s) {
        if (method == 2) {
            appendSeparator();
            StringBuilder b = new StringBuilder();
            body = b.append(body).append("ticket_enabled_day=").append(s).toString();
        } else {
            StringBuilder b = new StringBuilder();
            url = b.append(url).append("&ticket_enabled_day=").append(s).toString();
        }
    }

    /**
     * Constructor for ApiCallback callers. request_code is passed back in progressListener's
     * onFailure and onSuccess calls so the caller can tell several requests apart.
     */
    public AssistantCheckinTicketRequest(ApiCallback callback, int request_code, boolean is_post) {
        if (is_post) {
            url = URL;
            body = "output=json";
            method = 2;
        } else {
            url = URL + "?appid=YOUR_APP_ID&output=json";
        }
        progressListener = callback;
        requestCode = request_code;
    }

}
