package app.util;

/**
 * The ticket_status value of the order ticket list requests: 2 the tickets not yet checked in, 3
 * the checked-in ones, anything else (1) all of them.
 */
public class TicketStatusFormatter {

    public static String format(int status) {
        switch (status) {
            case 2:
                return "waiting";
            case 3:
                return "checkin";
            default:
                return "all";
        }
    }
}
