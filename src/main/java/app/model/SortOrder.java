package app.model;

/**
 * Sort orders offered on the reception screen: label in the spinner, ORDER BY of the local
 * participant query, and the sort of the online ticket list request.
 */
public enum SortOrder {
    TICKET_ID_ASC("チケット番号順", "serial_number_text, serial_number_int", "ticket_serial_number", true),
    TICKET_NAME_ASC("チケット名順", "ticket_name_for_sort, serial_number_text, serial_number_int", "ticket_name", true);

    public final String label;
    public final String orderBy;
    public final String sortField;
    public final boolean ascending;

    SortOrder(String label, String orderBy, String sortField, boolean ascending) {
        this.label = label;
        this.orderBy = orderBy;
        this.sortField = sortField;
        this.ascending = ascending;
    }
}
