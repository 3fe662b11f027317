/*
 * RecyclerView adapter that shows each event as a row with its type label and, depending on the
 * type, either a facility name or a subtitle.
 */
package app.organizer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.EventType;
import jp.co.weltalin.android.psmorganizer.R;

public class ReceptionAdapter extends RecyclerView.Adapter<EventViewHolder> {

    /**
     * Public and read live by getItemCount, so replacing or changing the list needs a notify call
     * on the adapter before the rows are redrawn.
     */
    public List<EventInfo> items;

    /**
     * ReceptionAdapterのコンストラクタ
     * @param items アイテム
     */
    public ReceptionAdapter(List<EventInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final EventViewHolder holder, final int position) {

        final EventInfo item = items.get(position);
        holder.eventTypeText.setText(item.type.label);
        // Permanent events show their facility and single-shot events their subtitle; for any
        // other type the target text keeps whatever a recycled holder last showed.
        if (EventType.PERMANENT.equals(item.type)) {
            holder.receptionTargetText.setText(item.facilityName);
        } else if (EventType.SINGLE_SHOT.equals(item.type)) {
            holder.receptionTargetText.setText(item.subtitle);
        }
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.reception_target_item, parent, false);
        return new EventViewHolder(v);
    }
}
