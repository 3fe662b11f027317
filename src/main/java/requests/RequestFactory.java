package requests;

import app.api.AssistantQrCodeRequest;
import app.api.EventListRequest;
import app.api.OrderSummaryRequest;
import app.api.ProgressListener;

/**
 * Builds and submits the organizer dashboard's requests.
 */
public class RequestFactory {

    /**
     * One page of the organizer's single-shot events. permanentMode is the dashboard's right tab
     * (終了), which lists the ended ones; the left tab lists the others.
     */
    public static EventListRequest requestEventList(ProgressListener listener, String staffGuid, boolean permanentMode, int start, int results) {
        EventListRequest request = new EventListRequest(listener);
        request.url = request.url + "&staff_guid=" + staffGuid + "&ended=" + permanentMode;
        request.setStart(start);
        request.setResultCount(results);
        request.success = true;
        request.submit();
        return request;
    }

    /**
     * Sales and check-in counts of the comma-joined events; available is kept on the request for
     * the caller to read back with the answer.
     */
    public static OrderSummaryRequest requestOrderSummary(ProgressListener listener, String accessToken, String eventIds, boolean available) {
        OrderSummaryRequest request = new OrderSummaryRequest(listener);
        request.addParam("Authorization", "Bearer " + accessToken);
        request.url = request.url + "&event_id=" + eventIds;
        request.available = available;
        request.success = true;
        request.submit();
        return request;
    }

    public static AssistantQrCodeRequest requestAssistantQrCode(ProgressListener listener, String accessToken, String eventId) {
        AssistantQrCodeRequest request = new AssistantQrCodeRequest(listener);
        request.addParam("Authorization", "Bearer " + accessToken);
        request.url = request.url + "&event_id=" + eventId;
        request.success = true;
        request.submit();
        return request;
    }
}
