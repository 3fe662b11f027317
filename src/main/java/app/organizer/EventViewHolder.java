package app.organizer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.psmorganizer.R;

/**
 * One reception_target_item row of ReceptionAdapter: the event type and the reception target.
 */
public class EventViewHolder extends RecyclerView.ViewHolder {
    public TextView eventTypeText;
    public TextView receptionTargetText;

    public EventViewHolder(View itemView) {
        super(itemView);
        this.eventTypeText = (TextView) itemView.findViewById(R.id.event_type_text);
        this.receptionTargetText = (TextView) itemView.findViewById(R.id.reception_target_text);
    }
}
