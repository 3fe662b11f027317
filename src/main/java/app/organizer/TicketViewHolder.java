/*
 * Caches the views of one ticket row, looked up by id once when the holder is built.
 * TicketListAdapter can then fill them on each bind without searching the layout again. An id
 * missing from the layout leaves its field null.
 */
package app.organizer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.psmorganizer.R;

public class TicketViewHolder extends RecyclerView.ViewHolder{
    public TextView titleText;
    public TextView buyerNameText;
    public TextView ticketDetailNameText;
    public TextView ticketSerialNumberText;
    public TextView orderTimeText;
    public TextView seatNumberText;
    /**
     * The check-in marker, which the adapter switches between visible and invisible.
     */
    public ImageView statusImage;
    /**
     * The row checkbox; its change listener is replaced on every bind.
     */
    public CheckBox itemCheckBox;
    /**
     * The container around the seat number, hidden as a whole when a ticket has no seat.
     */
    public View seatNumberLayout;

    public TicketViewHolder(View itemView) {
        super(itemView);

        this.titleText = (TextView) itemView.findViewById(R.id.title_text);
        this.buyerNameText = (TextView) itemView.findViewById(R.id.buyer_name_text);
        this.ticketDetailNameText = (TextView) itemView.findViewById(R.id.ticket_detail_name_text);
        this.ticketSerialNumberText = (TextView) itemView.findViewById(R.id.ticket_serial_number_text);
        this.orderTimeText = (TextView)itemView.findViewById(R.id.order_time_text);
        this.seatNumberText =(TextView)itemView.findViewById(R.id.seat_number_text);
        this.statusImage = (ImageView)itemView.findViewById(R.id.ticket_status_imageview);
        this.itemCheckBox = (CheckBox)itemView.findViewById(R.id.item_checkbox);
        this.seatNumberLayout = itemView.findViewById(R.id.layout_seat_number);
    }
}
