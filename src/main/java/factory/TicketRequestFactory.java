package factory;

import app.api.ApiCallback;
import app.api.OrderTicketListRequest;
import app.model.SortOrder;

import java.util.List;

/**
 * Builds the reception screen's online ticket list requests (not submitted).
 */
public class TicketRequestFactory {

    /**
     * ticketStatus as TicketStatusFormatter reads it; branchIds, when given, limits the tickets to
     * those ticket kinds of the event.
     */
    public static OrderTicketListRequest createTicketListRequest(ApiCallback callback, String accessToken, int ticketStatus,
            String eventId, List<String> branchIds, SortOrder order, int requestCode, int results) {
        OrderTicketListRequest request = new OrderTicketListRequest(callback, requestCode);
        request.addParam("Authorization", "Bearer " + accessToken);
        request.setEventId(eventId);
        request.setGroup("ticket");
        request.setTicketStatus(ticketStatus);
        if (branchIds != null && !branchIds.isEmpty()) {
            request.url = request.url + "&ticket_branch_id=" + String.join(",", branchIds);
        }
        request.setSort(order.sortField, order.ascending);
        request.setResultCount(results);
        request.success = true;
        return request;
    }
}
