package requests;

import app.api.AssistantQrCodeRequest;
import app.api.EventListRequest;
import app.api.OrderSummaryRequest;
import app.api.ProgressListener;
import app.api.PsmRequest;

/**
 * Builds and submits the organizer dashboard's requests; each answers through the listener's onStart.
 */
public class RequestFactory {

    /** One page of the organizer's events: search_list 1 the ended ones, 0 the others. */
    public static EventListRequest requestEventList(ProgressListener listener, String staffGuid, boolean ended, int start, int results) {
        EventListRequest request = new EventListRequest(listener);
        param(request, "staff_guid", staffGuid);
        param(request, "search_list", ended ? "1" : "0");
        request.setStart(start);
        request.setResultCount(results);
        return submit(request);
    }

    /** Sales, tickets and check-ins of the events (ids joined with ","); available is handed back to the listener. */
    public static OrderSummaryRequest requestOrderSummary(ProgressListener listener, String accessToken, String eventIds, boolean available) {
        OrderSummaryRequest request = new OrderSummaryRequest(listener);
        request.addParam("Authorization", "Bearer " + accessToken);
        param(request, "event_id", eventIds);
        request.available = available;
        return submit(request);
    }

    /** The assistant code (and its QR image) of an event. */
    public static AssistantQrCodeRequest requestAssistantQrCode(ProgressListener listener, String accessToken, String eventId) {
        AssistantQrCodeRequest request = new AssistantQrCodeRequest(listener);
        request.addParam("Authorization", "Bearer " + accessToken);
        param(request, "event_id", eventId);
        return submit(request);
    }

    /** Adds key=value to the body (POST) or the query. */
    public static void param(PsmRequest request, String key, String value) {
        if (request.method == 2) {
            request.appendSeparator();
            request.body = request.body + key + "=" + value;
        } else {
            request.url = request.url + "&" + key + "=" + value;
        }
    }

    private static <T extends PsmRequest> T submit(T request) {
        request.success = true;
        request.submit();
        return request;
    }
}
