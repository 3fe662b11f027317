package app.organizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.List;

import jp.co.weltalin.android.psmorganizer.R;

/**
 * The ticket choices of the reception filter: one checkbox row per ticket, ticked while it is selected.
 */
public class TicketFilterAdapter extends ArrayAdapter<TicketInfo> {
    public TicketFilterAdapter(Context context, int resource, List<TicketInfo> tickets) {
        super(context, resource, tickets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.ticket_filter_item, parent, false);
        TicketInfo ticket = getItem(position);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_ticket_filter);
        checkBox.setText(ticket.name);
        checkBox.setChecked(ticket.selected);
        return view;
    }
}
