/*
 * Checkbox change handler for three list kinds, picked by mode: assistant dashboard events (0),
 * organizer dashboard events (1) and reception tickets (2, always set by the TicketListAdapter
 * constructor). Each branch changes a selection map on the owning activity only when the new state
 * differs from the item's stored flag, then stores the flag and refreshes the selected-count
 * label; the ticket branch also keeps a running counter, refreshes the bottom buttons and
 * recolours the row.
 */
package app.organizer;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.compat2.Formatter;
import jp.co.weltalin.android.psmorganizer.AssistantDashboardActivity;
import jp.co.weltalin.android.psmorganizer.OrganizerDashboardActivity;
import jp.co.weltalin.android.psmorganizer.R;

public final class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * An EventListAdapter for modes 0 and 1, a TicketListAdapter for mode 2.
     */
    public final Object target;
    public final Object item;
    /**
     * Fixed at construction, so it must still point at the same item when the box changes.
     */
    public final int index;

    public final int mode;

    /**
     * ItemCheckedListenerのコンストラクタ
     * @param target ターゲット
     * @param item アイテム
     * @param index インデックス
     * @param mode モード
     */
    public ItemCheckedListener(
            ArrayAdapter target,
            EventInfo item,
            int index,
            int mode
    ) {
        this.mode = mode;
        this.target = target;
        this.item = item;
        this.index = index;
    }

    /**
     * ItemCheckedListenerのコンストラクタ（TicketListAdapter用）
     * @param target アダプター
     * @param index インデックス
     * @param item ViewHolder
     */
    public ItemCheckedListener(
            TicketListAdapter target,
            int index,
            TicketViewHolder item
    ) {
        this.mode = 2;
        this.target = target;
        this.index = index;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        EventInfo ticketItem;
        switch (mode){
            case 0: {
                AssistantDashboardActivity activity =
                        (AssistantDashboardActivity) ((AssistantDashboardActivity.EventListAdapter) target).getContext();
                ticketItem = (EventInfo) item;
                // Comparing against the stored flag means a callback that repeats the stored state
                // changes nothing, so an entry is never added or removed twice.
                if (checked && checked != ticketItem.selected) {
                    // Keys are event titles, so two events with the same title share one entry and
                    // are counted once in the label.
                    activity.checkedEvents.put(ticketItem.title, ticketItem);
                } else if (!checked && checked != ticketItem.selected) {
                    activity.checkedEvents.remove(ticketItem.title);
                }

                ticketItem.selected = checked;
                // Writes the item back at index so the activity's event list carries the new flag.
                activity.events.set(index, ticketItem);
                ((TextView) activity.findViewById(R.id.selected_num_text))
                        .setText(String.valueOf(activity.checkedEvents.size()));
                return;
            }

            case 1: {
                OrganizerDashboardActivity activity =
                        (OrganizerDashboardActivity) ((OrganizerDashboardActivity.EventListAdapter) target).getContext();
                ticketItem = (EventInfo) item;
                if (checked && checked != ticketItem.selected) {
                    activity.selectedEvents.put(ticketItem.title, ticketItem);
                } else if (!checked && checked != ticketItem.selected) {
                    activity.selectedEvents.remove(ticketItem.title);
                }

                ticketItem.selected = checked;
                activity.events.set(index, ticketItem);
                ((TextView) activity.findViewById(R.id.selected_num_text))
                        .setText(String.valueOf(activity.selectedEvents.size()));
                return;
            }

            default: {
                TicketListAdapter adapter = (TicketListAdapter) target;
                RecyclerView.ViewHolder holder = (TicketViewHolder) item;
                TicketListAdapter.AdapterCallback callback = adapter.listener;
                TicketInfo2 entry = adapter.items.get(index);
                // Reaches the activity through the adapter's callback, which must be a
                // QrResultHandler whose target is a ReceptionActivity; otherwise these casts throw
                // ClassCastException.
                ReceptionActivity activity = (ReceptionActivity) ((QrResultHandler) callback).target;
                if (checked && checked != entry.checked) {
                    // Tickets are keyed by event id and serial number joined with a comma, so the
                    // same serial under two events gives two entries.
                    activity.selectedTickets.put(Formatter.joinWithComma(entry.eventId, entry.ticketSerialNumber), entry);
                    // The counter moves only on a real transition; checking two tickets and then
                    // unchecking one leaves it at 1.
                    activity.selectedCount++;
                } else if (!checked && checked != entry.checked) {
                    activity.selectedTickets.remove(Formatter.joinWithComma(entry.eventId, entry.ticketSerialNumber));
                    activity.selectedCount--;
                }
                activity.updateBottomButtons();
                ((TextView) activity.findViewById(R.id.selected_num_text)).setText(String.valueOf(activity.selectedCount));
                activity.findViewById(R.id.selected_num_type).setVisibility(View.VISIBLE);
                // This must stay after the comparisons above, which read the old value.
                entry.checked = checked;
                // The checkbox and the whole row both switch between the focused and normal list
                // colours to show the selection.
                if (checked) {
                    compoundButton.setBackgroundResource(R.color.list_focused);
                } else {
                    compoundButton.setBackgroundResource(R.color.list_background);
                }
                if (checked) {
                    holder.itemView.setBackgroundResource(R.color.list_focused);
                } else {
                    holder.itemView.setBackgroundResource(R.color.list_background);
                }
                return;
            }
        }

    }
}
