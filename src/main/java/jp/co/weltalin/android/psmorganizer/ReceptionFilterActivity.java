/*
 * Screen for editing the reception filter of the current organizer or assistant. onCreate resolves
 * a per-user key from the event list in the intent, shows the stored expiration day and the names
 * of the stored target tickets, and builds the list of every ticket. Tapping a row opens either a
 * date picker or a ticket selection dialog, and their listeners receive this activity. The set
 * button saves the chosen ticket keys under the user key and closes the screen.
 */
package jp.co.weltalin.android.psmorganizer;

import app.helper.ExpirationDayUtil;
import app.helper.FilterSettingUtil;
import app.helper.TicketFilterUtil;
import app.account2.DateTimeUtils;
import app.mode.AppMode;
import app.organizer.ExpirationDateSetListener;
import app.organizer.EventInfo;
import app.organizer.FilterClickListener;
import app.organizer.FilterDialogClickListener;
import app.organizer.ListItemClickListener;
import app.organizer.TicketFilterAdapter;
import app.organizer.TicketInfo;
import app.preferences.OrganizerPreferencesEditor;
import storage.PreferenceStore;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;


import java.time.ZoneId;
import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ReceptionFilterActivity extends CameraPermissionActivity implements View.OnClickListener {
    public static final int defaultValue = 0;
    /**
     * Filled from the "reception_target_event_list" extra in onCreate and used to resolve userKey
     * and to build both ticket collections.
     */
    public List<EventInfo> receptionTargetEvents = new ArrayList();
    /**
     * Stays empty when the shared user mode is neither organizer nor assistant; the expiration and
     * filter lookups then use the empty key.
     */
    public String userKey = "";
    /**
     * Tickets currently in the filter; only the keys are saved, while the values are used to mark
     * list items and to build the label.
     */
    public HashMap<String, TicketInfo> selectedTickets = new HashMap<>();
    public List<TicketInfo> ticketItems = new ArrayList();

    public ReceptionFilterActivity() {
        new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored so the id switch below never dereferences it.
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_filter_reset:
                new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).setMessage("選択された条件をリセットしてもよろしいですか？").setPositiveButton("条件をリセット", new FilterClickListener(this, 0)).setNegativeButton(android.R.string.cancel, FilterDialogClickListener.FILTER_FIRST).show();
                return;
            case R.id.btn_set_filter:
                String key = this.userKey;
                // Joins the map keys in HashMap iteration order, so keys a and b give "a,b" and an
                // empty map saves an empty string; the value is committed before finish closes the
                // screen.
                String joinedKeys = TextUtils.join(",", new ArrayList(this.selectedTickets.keySet()));
                ((OrganizerPreferencesEditor) PreferenceStore.open(TicketFilterUtil.appContext, key).edit()).putString("ticket_filter_target", joinedKeys).commit();
                finish();
                return;
            case R.id.text_filter_expiration_day:
                // Without a stored day, the picker starts on today's date in the Tokyo zone.
                ZonedDateTime expirationDay = ExpirationDayUtil.hasExpirationDay(this.userKey) ? ExpirationDayUtil.getExpirationDay(this.userKey) : ZonedDateTime.now(ZoneId.of("Asia/Tokyo"));
                // DatePickerDialog counts months from 0, so the month value is lowered by one and
                // March is passed as 2.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.CalendarAlertDialog, new ExpirationDateSetListener(this), expirationDay.getYear(), expirationDay.getMonthValue() - 1, expirationDay.getDayOfMonth());
                // -2 is the negative button slot, relabelled as "no setting" and handled by
                // FilterClickListener mode 1.
                datePickerDialog.setButton(-2, "設定なし", new FilterClickListener(this, 1));
                datePickerDialog.show();
                return;
            case R.id.text_filter_ticket:
                // Mark the tickets that are already part of the filter
                if (this.selectedTickets.size() > 0) {
                    ArrayList arrayList = new ArrayList(this.selectedTickets.values());
                    for (TicketInfo next : this.ticketItems) {
                        String str = next.eventId;
                        String str2 = next.branchId;
                        for (TicketInfo ticketInfo : (ArrayList<TicketInfo>) arrayList) {
                            if (str.equals(ticketInfo.eventId) && str2.equals(ticketInfo.branchId)) {
                                next.selected = true;
                            }
                        }
                    }
                }
                // The adapter shows the same ticketItems objects that were just flagged, and item
                // taps go to ListItemClickListener mode 1.
                TicketFilterAdapter ticketFilterAdapter = new TicketFilterAdapter(getApplicationContext(), 0, this.ticketItems);
                ListView listView = new ListView(this);
                listView.setAdapter(ticketFilterAdapter);
                listView.setOnItemClickListener(new ListItemClickListener(this, 1));
                new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).setTitle("チケットを選択").setNegativeButton(android.R.string.cancel, FilterDialogClickListener.FILTER_SECOND).setPositiveButton("追加", new FilterClickListener(this, 2)).setView(listView).show();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reception_filter);
        setTitle("条件を追加");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        List<EventInfo> list = (List) getIntent().getSerializableExtra("reception_target_event_list");
        this.receptionTargetEvents = list;
        // userType is the static mode shared through CameraPermissionActivity, so it must be set
        // before this screen opens.
        if (CameraPermissionActivity.userType == AppMode.ORGANIZER) {
            this.userKey = FilterSettingUtil.resolveOrganizerName(list);
        } else if (CameraPermissionActivity.userType == AppMode.ASSISTANT) {
            this.userKey = FilterSettingUtil.resolveAssistantName(this.receptionTargetEvents);
        }
        TextView textView = (TextView) findViewById(R.id.text_filter_expiration_day);
        textView.setOnClickListener(this);
        if (ExpirationDayUtil.hasExpirationDay(this.userKey)) {
            ZonedDateTime expirationDay = ExpirationDayUtil.getExpirationDay(this.userKey);
            // Formats the day as year/month/day with a two-digit month and day plus a weekday
            // label, so month 3 and day 7 show as 03 and 07.
            textView.setText(String.format(Locale.JAPAN, "%d/%02d/%02d (%s)", Integer.valueOf(expirationDay.getYear()), Integer.valueOf(expirationDay.getMonthValue()), Integer.valueOf(expirationDay.getDayOfMonth()), DateTimeUtils.formatDayOfWeek(expirationDay)));
        } else {
            textView.setText("設定なし");
        }
        ((Button) findViewById(R.id.btn_filter_reset)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_set_filter)).setOnClickListener(this);
        ((TextView) findViewById(R.id.text_filter_ticket)).setOnClickListener(this);
        // Both collections are rebuilt from the intent's events each time onCreate runs.
        this.selectedTickets = TicketFilterUtil.matchFilterTargets(this.userKey, this.receptionTargetEvents);
        this.ticketItems = TicketFilterUtil.collectAllTickets(this.receptionTargetEvents);
        // An empty joined name string falls back to the "no setting" label, the same text used
        // when there is no expiration day.
        String joinTicketNames = !TextUtils.isEmpty(TicketFilterUtil.joinTicketNames(this.selectedTickets)) ? TicketFilterUtil.joinTicketNames(this.selectedTickets) : "設定なし";
        ((TextView) findViewById(R.id.text_filter_ticket)).setText(joinTicketNames);
    }
}
