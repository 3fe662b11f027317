/*
 * A RecyclerView adapter that shows TicketInfo2 items as multi_partylist_row rows.
 * onCreateViewHolder wraps each inflated row in a TicketViewHolder. onBindViewHolder fills it from
 * the item at that position, choosing title text by event type, the seat block by seat number, the
 * background by sync state and the status icon by check-in. Each bind attaches new checkbox and
 * row-click listeners tied to that position.
 */
package app.organizer;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.EventType;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

public class TicketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is kept by reference, not copied; getItemCount reads its size on each call, so
     * changes need a RecyclerView notify call to show.
     */
    public List<TicketInfo2> items;

    public static final int VIEW_TYPE_ROW = 0;

    static {
        // SingleEntryApplication.instance must be set before this class loads, or class
        // initialisation fails.
        SingleEntryApplication.instance.getApplicationContext();
    }

    public interface AdapterCallback {
    }
    public AdapterCallback listener;

    public TicketListAdapter(List<TicketInfo2> itemList) {
        this.items = itemList;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final TicketViewHolder holder = (TicketViewHolder) viewHolder;
        final TicketInfo2 item = items.get(position);

        holder.buyerNameText.setText(item.buyerName);
        holder.ticketSerialNumberText.setText(item.ticketSerialNumber);
        // An empty or null orderTime is shown as empty text.
        holder.orderTimeText.setText(TextUtils.isEmpty(item.orderTime) ? "" : item.orderTime);

        // Permanent events use the ticket name as title and the kind name as detail; single-shot
        // events use the event name as title and the ticket name as detail. Other types leave
        // whatever text a recycled row last showed.
        if(EventType.PERMANENT == item.eventType) {
            holder.titleText.setText(item.ticketName);
            holder.ticketDetailNameText.setText(item.ticketKindName);


        } else if(EventType.SINGLE_SHOT == item.eventType) {
            holder.titleText.setText(item.eventName);
            holder.ticketDetailNameText.setText(item.ticketName);
        }

        // GONE collapses the seat block so the row takes no space for it.
        if(TextUtils.isEmpty(item.seatNumber)){
            holder.seatNumberLayout.setVisibility(View.GONE);
        } else{
            holder.seatNumberText.setText(item.seatNumber);
            holder.seatNumberLayout.setVisibility(View.VISIBLE);
        }


        if(item.unsynced) {
            holder.itemView.setBackgroundResource(R.color.list_sync);
        } else {
            holder.itemView.setBackgroundResource(R.color.list_background);
        }

        if(item.checkedIn) {
            holder.statusImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so rows stay aligned whether or not the ticket is
            // checked in.
            holder.statusImage.setVisibility(View.INVISIBLE);
        }
        // The checkbox cannot take focus, so it does not pull focus away from the row.
        holder.itemCheckBox.setFocusable(false);
        holder.itemCheckBox.setFocusableInTouchMode(false);

        // The listener is attached before setChecked, so restoring the saved state can fire it for
        // this position.
        holder.itemCheckBox.setOnCheckedChangeListener(new ItemCheckedListener(this, position, holder));
        holder.itemCheckBox.setChecked(item.checked);

        // Row clicks go through DashboardClickListener in mode 2.
        holder.itemView.setOnClickListener(new DashboardClickListener(holder,2));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.multi_partylist_row, parent, false);
        return new TicketViewHolder(itemView);

    }

}
