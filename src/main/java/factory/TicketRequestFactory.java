package factory;

import app.api.ApiCallback;
import app.api.OrderTicketListRequest;
import app.model.SortOrder;

import java.util.List;

/**
 * Builds (does not submit) the reception screen's online ticket list requests.
 */
public class TicketRequestFactory {

    /**
     * The tickets of one event with the given status (2 waiting, 3 checked in), in the given order. The ticket kinds
     * of the reception filter (branchIds, null for all) are applied to the list on the screen.
     */
    public static OrderTicketListRequest createTicketListRequest(ApiCallback callback, String accessToken, int ticketStatus,
            String eventId, List<String> branchIds, SortOrder order, int requestCode, int results) {
        OrderTicketListRequest request = new OrderTicketListRequest(callback, requestCode);
        request.addParam("Authorization", "Bearer " + accessToken);
        request.setEventId(eventId);
        request.setGroup("ticket");
        request.setTicketStatus(ticketStatus);
        request.setSort(order.sortField, order.ascending);
        request.setResultCount(results);
        request.success = true;
        return request;
    }
}
