/*
 * Shows an assistant's registered events as a list of cards and opens one or several of them in
 * AssistantReceptionActivity for reception. onCreate rebuilds each event from a per-code
 * preferences file named in the intent, sorts the events and binds them to the inner
 * EventListAdapter. The first time getView draws a row it submits that row's ticket-status
 * request. Results come back through the ApiCallback methods keyed by row index: a status result
 * triggers a follow-up ticket-list or permanent-event request and saves the counts back to
 * preferences. The events list and the three request arrays are parallel by index and are always
 * rebuilt together when a row is added, which onStart does after an assistant-code lookup
 * succeeds.
 */
package jp.co.weltalin.android.psmorganizer;

import app.organizer.BaseListener;
import app.organizer.ItemCheckedListener;
import app.organizer.EventInfo;
import app.organizer.TicketInfo;
import app.organizer.EventMap;
import app.organizer.QrResultHandler;
import app.organizer.PropertyFunction;
import app.organizer.DashboardTouchListener;
import app.organizer.DashboardClickListener;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import app.api.EventAmodeRequest;
import app.api.OrderTicketListAmodeRequest;
import app.api.TicketListRequest;
import app.api.ApiCallback;
import app.api.ProgressListener;
import app.api.PermanentEventListRequest;
import app.api.PsmRequest;

import app.database.TicketRepository;
import app.helper.EventListUtil;

import app.model.EventType;
import app.mode.AppMode;

import app.parser.StateGenerator;
import storage.PreferenceStore;
import app.compat2.Formatter;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public class AssistantDashboardActivity extends BaseListener implements View.OnClickListener, ProgressListener, ApiCallback {
    /**
     * Created once in onCreate; later calls check it for null before calling notifyDataSetChanged.
     */
    public ArrayAdapter<EventInfo> adapter = null;
    /**
     * Backing list of the adapter; position i here is the row index used by getView, the request
     * arrays and the param2 argument of the callbacks.
     */
    public final List<EventInfo> events = new ArrayList<EventInfo>();
    /**
     * Row last opened through openEvent, or -1 when none; onResume uses it to refresh that row and
     * then clears it.
     */
    public int pendingPosition = -1;
    /**
     * One status request per row, built with its row index so its result can be routed back to
     * events.get(index).
     */
    public OrderTicketListAmodeRequest[] eventStatusRequests = null;
    /**
     * Read by onStart for its failed flag and event fields, so it has to be non-null when the
     * lookup result arrives.
     */
    public EventAmodeRequest eventInfo = null;
    public TicketListRequest[] ticketRequests = null;
    public PermanentEventListRequest[] permanentEventRequests = null;
    public ProgressDialog progressDialog = null;
    /**
     * Static so the inner adapter and onResume share one repository; it is replaced each time
     * onCreate runs.
     */
    public static TicketRepository sessionManager = null;
    /**
     * Assistant code that onStart appends to the master code list and uses as the name of the new
     * per-code preferences file.
     */
    public String pendingCode = "";
    /**
     * Events ticked with the row checkboxes; getView tests membership with containsValue and
     * onClick needs at least two entries.
     */
    public HashMap<String, EventInfo> checkedEvents = new HashMap<String, EventInfo>();
    public PopupWindow window;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The mode is set before the repository is built because the TicketRepository constructor
        // takes CameraPermissionActivity.userType.
        CameraPermissionActivity.userType = AppMode.ASSISTANT;
        sessionManager = new TicketRepository(CameraPermissionActivity.appContext, CameraPermissionActivity.userType);
        setContentView(R.layout.activity_assistant_dashboard);
        setTitle("ダッシュボード");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        findViewById(R.id.btn_start_multi_checkin).setOnClickListener(this);
        findViewById(R.id.assistant_add_event).setOnClickListener(this);
        findViewById(R.id.multi_checkin_bar).setOnTouchListener(DashboardTouchListener.SEARCH_TOUCH);

        Intent intent = getIntent();
        String codes = intent.getStringExtra("assistant_codes");
        // Each comma-separated code names its own preferences file, e.g. "A1,B2" gives two files
        // and two rows; the extra has to be present, since split is called on it directly.
        String[] ary = codes.split(",");
        for (int idx = 0; idx < ary.length; ++idx) {
            SharedPreferences pref = PreferenceStore.open(getApplicationContext(), ary[idx]);

            EventInfo evtInfo = new EventInfo();
            evtInfo.assistantCode = pref.getString("pref_assistant_code_key", "");
            // The event id goes into title and the stored title into subtitle; getView and
            // launchReception rely on title holding the event id.
            evtInfo.title = pref.getString("pref_assistant_event_id_key", "");
            evtInfo.subtitle = pref.getString("pref_assistant_title_key", "");
            evtInfo.locationName = pref.getString("pref_assistant_location_name_key", "");
            String kind = pref.getString("pref_assistant_event_kind_key", "");
            // Only the exact value "permanent" gives a PERMANENT row; any other or missing kind
            // becomes SINGLE_SHOT with a formatted date range.
            if (kind.equals("permanent")) {
                evtInfo.type = EventType.PERMANENT;
                evtInfo.facilityId = pref.getString("pref_assistant_facility_id_key", "");
                evtInfo.facilityName = pref.getString("pref_assistant_facility_name_key", "");
            } else {
                evtInfo.type = EventType.SINGLE_SHOT;
                Formatter.isWithinDateRange(pref.getString("pref_assistant_event_start_key", ""), pref.getString("pref_assistant_event_end_key", ""));
                evtInfo.duration = Formatter.formatDateRange(pref.getString("pref_assistant_event_start_key", ""), pref.getString("pref_assistant_event_end_key", ""));
            }
            // Counts saved by an earlier status result are restored only when the stored total is
            // positive, so a row with a saved total of 0 keeps its default counts until its
            // request returns.
            int total = pref.getInt("pref_assistant_partylist_total_count_key", 0);
            if (total > 0) {
                evtInfo.totalCount = total;
                evtInfo.checkinCount = pref.getInt("pref_assistant_partylist_checkin_count_key", 0);
            }
            this.events.add(evtInfo);
        }

        // Arrays are sized to the number of codes and each request gets its slot index, not the
        // event itself, so reordering events afterwards still lines each slot up with the row at
        // that position.
        this.eventStatusRequests = new OrderTicketListAmodeRequest[ary.length];
        this.ticketRequests = new TicketListRequest[ary.length];
        this.permanentEventRequests = new PermanentEventListRequest[ary.length];
        for (int idx = 0; idx < ary.length; ++idx) {
            this.eventStatusRequests[idx] = new OrderTicketListAmodeRequest(this, idx);
            this.ticketRequests[idx] = new TicketListRequest(this, idx);
            this.permanentEventRequests[idx] = new PermanentEventListRequest(this, idx);
        }
        // Rows are reordered by PropertyFunction.EXTRACT_TARGET, then copied back into the same
        // list object so the adapter built below sees the sorted order.
        final List<EventInfo> ordered = (List) this.events.stream().sorted(Comparator.comparing(PropertyFunction.EXTRACT_TARGET)).collect(Collectors.toList());
        this.events.clear();
        this.events.addAll(ordered);

        // The adapter wraps this.events directly, so later edits to the list only need
        // notifyDataSetChanged.
        if (this.adapter == null) {
            adapter = (new EventListAdapter(this, R.layout.assistant_eventlist_row, this.events));
        }
        final ListView list = (ListView) this.findViewById(R.id.event_list_view);
        // The view with id empty is shown in place of the list while events has no rows.
        list.setEmptyView(findViewById(R.id.empty));
        list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Set only by openEvent, so this runs on returning from a reception screen opened for a
        // single row.
        if (pendingPosition != -1) {
            // countCheckedInByEvent
            int count = sessionManager.countCheckedInByEvent(events.get(this.pendingPosition).title);
            events.get(this.pendingPosition).cautionCount = count;

            // A new request is built because the setters append to the old one's url.
            eventStatusRequests[this.pendingPosition] = new OrderTicketListAmodeRequest(this, this.pendingPosition);
            eventStatusRequests[pendingPosition].setAssistantCode(events.get(pendingPosition).assistantCode);
            eventStatusRequests[pendingPosition].setGroup("ticket");
            eventStatusRequests[pendingPosition].setResultCount(0);
            eventStatusRequests[pendingPosition].success = true;
            eventStatusRequests[pendingPosition].submit();
            // Cleared so a later resume without openEvent does not refresh the same row again.
            pendingPosition = -1;
        }
    }

    @Override
    public void onClick(View v) {
        // The add-event button starts the QR scanner; the result goes to QrResultHandler through
        // receptionLauncher.
        if (v.getId() == R.id.assistant_add_event) {
            ScanOptions option = new ScanOptions();
            option.setOrientationLocked(true);
            option.setCaptureActivity(QRCodeScanActivity.class);
            receptionLauncher.launch(option, null);
            return;
        }

        if (v.getId() == R.id.btn_start_multi_checkin) {
            // Zero selections and one selection get different messages; only two or more selected
            // events reach launchReception.
            if (this.checkedEvents.size() ==0 ) {
                Toast.makeText(this, "受付管理の対象が選択されていません。", Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.checkedEvents.size() < 2) {
                Toast.makeText(this, "受付する対象を２つ以上選択してください。", Toast.LENGTH_SHORT).show();
                return;
            }
            // Values are copied into a list because launchReception takes a List and rebuilds its
            // own map keyed by event id.
            ArrayList<EventInfo> ary = new ArrayList<EventInfo>(this.checkedEvents.values());
            this.launchReception(ary);
        }
    }

    @Override
    public void onStart(String api) {
        // The event lookup result is handled here, in onStart; other API names fall through
        // without effect.
        if (api.equals("https://psm.yahooapis.jp/PsmWebService/V1/getEventAmode")) {
            if (this.eventInfo.failed == false) {
                SharedPreferences master = PreferenceStore.open(getApplicationContext(), "xml_assistant_code");
                String codes = master.getString("master_assistant_code_key", "");
                // A comma is added only when codes already exist, e.g. "A1" plus pending "B2"
                // gives "A1,B2", while an empty list gives just "B2", matching the split in
                // onCreate.
                if (!codes.equals("")) {
                    codes = codes + ",";
                }
                codes = new StringBuilder(codes).append(pendingCode).toString();
                SharedPreferences.Editor editor = master.edit();
                editor.putString("master_assistant_code_key", codes);
                // commit writes synchronously, so the master list is on disk before the per-code
                // file is written.
                editor.commit();

                SharedPreferences pref = PreferenceStore.open(getApplicationContext(), pendingCode);
                editor = pref.edit();
                String assistantCode = pendingCode;
                editor.putString("pref_assistant_code_key", assistantCode);
                editor.putString("pref_assistant_event_id_key", this.eventInfo.eventId);
                editor.putString("pref_assistant_title_key", this.eventInfo.title);
                editor.putString("pref_assistant_sub_title_key", this.eventInfo.subTitle);
                editor.putString("pref_assistant_event_start_key", this.eventInfo.eventStart);
                editor.putString("pref_assistant_event_end_key", this.eventInfo.eventEnd);
                editor.putString("pref_assistant_location_name_key", this.eventInfo.locationName);
                editor.putString("pref_assistant_event_kind_key", this.eventInfo.eventKind);
                editor.putString("pref_assistant_facility_id_key", this.eventInfo.facilityId);
                editor.putString("pref_assistant_facility_name_key", this.eventInfo.facilityName);
                // !pref_assistant_partylist_total_count_key は保存しない
                editor.commit();

                // The new row mirrors what onCreate would rebuild from the file just written:
                // event id in title, event title in subtitle.
                EventInfo evtInfo = new EventInfo();
                evtInfo.assistantCode = pendingCode;
                evtInfo.title = this.eventInfo.eventId;
                evtInfo.subtitle = this.eventInfo.title;
                evtInfo.locationName = this.eventInfo.locationName;
                // Here the test is for "single_shot", so any other kind, including "permanent",
                // becomes PERMANENT.
                if (this.eventInfo.eventKind.equals("single_shot")) {
                    evtInfo.type = EventType.SINGLE_SHOT;
                    Formatter.isWithinDateRange(this.eventInfo.eventStart, this.eventInfo.eventEnd);
                    evtInfo.duration = Formatter.formatDateRange(this.eventInfo.eventStart, this.eventInfo.eventEnd);
                }
                else {
                    evtInfo.type = (EventType.PERMANENT);
                }
                // Facility fields are copied for both kinds, while onCreate restores them only for
                // permanent events.
                evtInfo.facilityId = this.eventInfo.facilityId;
                evtInfo.facilityName = this.eventInfo.facilityName;
                this.events.add(evtInfo);

                // Every request is replaced with a fresh one sized to the new row count, so
                // getView can index any row, the added one included; earlier request objects are
                // dropped.
                this.eventStatusRequests = new OrderTicketListAmodeRequest[this.events.size()];
                this.ticketRequests = new TicketListRequest[this.events.size()];
                this.permanentEventRequests = new PermanentEventListRequest[this.events.size()];
                for (int idx = 0; idx < this.events.size(); ++idx) {
                    this.eventStatusRequests[idx] = new OrderTicketListAmodeRequest(this, idx);
                    this.ticketRequests[idx] = new TicketListRequest(this, idx);
                    this.permanentEventRequests[idx] = new PermanentEventListRequest(this, idx);
                }
                // Rows are re-sorted with PropertyFunction.EXTRACT_TARGET_SHOT and copied back
                // into the adapter's list; the fresh requests are bound to positions, so they
                // match the new order.
                final List<EventInfo> ordered = (List) this.events.stream().sorted(Comparator.comparing(PropertyFunction.EXTRACT_TARGET_SHOT)).collect(Collectors.toList());
                this.events.clear();
                this.events.addAll(ordered);
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            }
            else {
                // A failed lookup leaves the code lists and rows unchanged and only shows the
                // network/code message.
                Toast.makeText(this, "ネットワークの接続を確認、または正しいアシスタントコードを読み取ってください。", Toast.LENGTH_SHORT).show();
            }
            // The progress dialog is dismissed on both branches, so it has to be non-null when
            // this callback fires.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String api, Object param1, int param2) {
    }

    @Override
    public void onFailure(String api, Object response, int param2) {
        // Results of every request are handled in onFailure, which branches on each request's own
        // failed flag; success and error paths both live here.
        if (api.equals("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketListAmode")) {
            if (this.eventStatusRequests[param2].failed == false) {
                {
                    EventInfo item = this.events.get(param2);
                    // ticketCount and totalCount both take totalTickets, and countLoaded marks
                    // that the row now has server counts even if they are zero.
                    item.ticketCount = this.eventStatusRequests[param2].totalTickets;
                    item.checkinCount = this.eventStatusRequests[param2].checkinCount;
                    item.totalCount = this.eventStatusRequests[param2].totalTickets;
                    item.countLoaded = true;
                    this.events.set(param2, item);

                    // search all tickets
                    if (item.type.equals(EventType.SINGLE_SHOT)) {
                        this.ticketRequests[param2] = new TicketListRequest(this, param2);
                        this.ticketRequests[param2].setEventId(item.title);
                        this.ticketRequests[param2].ticketInfo = item;
                        this.ticketRequests[param2].setSort("name", true);
                        // The ticket list asks for up to 1000 results sorted by name for the row's
                        // event id.
                        this.ticketRequests[param2].setResultCount(1000);
                        this.ticketRequests[param2].success = true;
                        this.ticketRequests[param2].submit();
                    }
                    else {
                        this.permanentEventRequests[param2] = new PermanentEventListRequest(this, param2);
                        PsmRequest request = this.permanentEventRequests[param2];
                        String eventId = item.title;
                        // The event id parameter is added by hand: appended to the body after a
                        // separator when method is 2, otherwise appended to the url with "&".
                        if (request.method == 2) {
                            request.appendSeparator();
                            request.body = request.body + "event_id=" + eventId;
                        } else {
                            request.url = request.url + "&event_id=" + eventId;
                        }
                        this.permanentEventRequests[param2].setSearchList("0");
                        this.permanentEventRequests[param2].setLocalLimitedTicketIncludeFlag(true);
                        this.permanentEventRequests[param2].setExistsTicket(true);
                        // The very large result count is passed through setResultCount2 unchanged.
                        this.permanentEventRequests[param2].setResultCount2(10000000);
                        this.permanentEventRequests[param2].success = true;
                        this.permanentEventRequests[param2].submit();
                    }
                    if (this.adapter != null) {
                        this.adapter.notifyDataSetChanged();
                    }
                    // Counts are saved in the preferences file named by the request's assistant
                    // code, which is where onCreate restores them from on the next launch.
                    SharedPreferences.Editor key = PreferenceStore.open(this.getApplicationContext(), this.eventStatusRequests[param2].assistantCode).edit();
                    key.putInt("pref_assistant_partylist_total_count_key", this.eventStatusRequests[param2].totalTickets);
                    key.putInt("pref_assistant_partylist_checkin_count_key", this.eventStatusRequests[param2].checkinCount);
                    key.commit();
                }
            } else {
                // Clearing requested and resetting the request makes the next getView for this row
                // submit the status request again.
                EventInfo item = this.events.get(param2);
                item.requested = false;
                this.events.set(param2, item);
                this.eventStatusRequests[param2].reset();
            }
        }
        if (api.equals("https://psm.yahooapis.jp/PsmWebService/V1/getTicketList")) {
            if (this.ticketRequests[param2].failed == false) {
                // Tickets are parsed only when at least one result is available; with zero results
                // the row keeps its earlier tickets.
                int total = this.ticketRequests[param2].totalResultsAvailable;
                if (total >= 1) {
                    EventInfo item = this.events.get(param2);
                    // StateGenerator turns the raw results into TicketInfo objects using the row's
                    // EventInfo stored on the request as ticketInfo.
                    item.tickets = StateGenerator.parseTickets(this.ticketRequests[param2].results, this.ticketRequests[param2].ticketInfo);
                    item.requested = true;
                    this.events.set(param2, item);
                }
            } else {
                EventInfo item = this.events.get(param2);
                // As with the status request, a failure clears requested and resets the request so
                // the next getView submits its status request again.
                item.requested = false;
                this.events.set(param2, item);
                this.ticketRequests[param2].reset();
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
        if (api.equals("https://psm.yahooapis.jp/PsmWebService/V1/getPermanentEventList")) {
            if (this.permanentEventRequests[param2].failed == false) {
                // This check uses totalResultsReturned, unlike the ticket-list branch, which uses
                // totalResultsAvailable.
                int total = this.permanentEventRequests[param2].totalResultsReturned;
                if ( total > 0) {
                    EventInfo item = this.events.get(param2);
                    JSONArray data = this.permanentEventRequests[param2].results;
                    ArrayList<TicketInfo> arrayList = new ArrayList<TicketInfo>();
                    try {
                        // Only the first result object is read; each entry of its "Ticket" array
                        // becomes one PERMANENT TicketInfo carrying that object's EventId and the
                        // row's facility name.
                        JSONObject jsonObject = data.getJSONObject(0);
                        JSONArray jsonArray = jsonObject.getJSONArray("Ticket");
                        if (jsonArray != null) {
                            for (int idx = 0; idx < jsonArray.length(); ++idx) {
                                JSONObject jsonObjectArray = jsonArray.getJSONObject(idx);
                                TicketInfo ticket = new TicketInfo();
                                ticket.branchId = jsonObjectArray.getString("TicketBranchId");
                                ticket.name = jsonObjectArray.getString("TicketName");
                                ticket.facilityName = item.facilityName;
                                ticket.eventId = jsonObject.getString("EventId");
                                ticket.type = EventType.PERMANENT;
                                arrayList.add(ticket);
                            }
                        }
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    item.tickets = arrayList;
                    item.requested = true;
                    this.events.set(param2, item);
                }
            } else {
                EventInfo item = this.events.get(param2);
                item.requested = false;
                this.events.set(param2, item);
                this.permanentEventRequests[param2].reset();
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFinish(String s) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the dashboard menu; its setting_pulldown item opens the account popup handled
        // below.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.setting_pulldown) {
            LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
            // The popup content is inflated without a parent, so its wrap-content size is set
            // explicitly here and again on the window.
            View view = inflater.inflate(R.layout.popup_dashboard_assistant, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            // The account-info entry gets a DashboardClickListener built with this activity and
            // index 0.
            view.findViewById(R.id.popup_acount_info).setOnClickListener(new DashboardClickListener(this, 0));
            final View root = findViewById(R.id.setting_pulldown);
            this.window = new PopupWindow(root);
            this.window.setContentView(view);
            this.window.setWidth(-2);
            this.window.setHeight(-2);
            // Outside-touchable plus focusable lets a tap outside the popup or the back key close
            // it.
            this.window.setOutsideTouchable(true);
            this.window.setFocusable(true);
            if (this.window.isShowing()) {
                this.window.dismiss();
            } else {
                this.window.showAsDropDown(root, 0, 0);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registered as a field initializer so registration happens during construction, before the
     * activity is started, as ActivityResultLauncher registration requires.
     */
    public final ActivityResultLauncher<ScanOptions> receptionLauncher = registerForActivityResult(new ScanContract(), new QrResultHandler(this, 0));

    public final void launchReception(List<EventInfo> events) {
        // Events are keyed by title, which holds the event id, so two selected events with the
        // same id end up as one entry in the map.
        HashMap<String, EventInfo> m = new HashMap<String, EventInfo>();
        for (EventInfo evt : events) {
            m.put(evt.title, evt);
        }
        Intent i = new Intent();
        i.setClass(this, AssistantReceptionActivity.class);
        EventMap evtMap = new EventMap(m);
        // The reception screen reads the selected events from the "checked_event_info_list_map"
        // extra.
        i.putExtra("checked_event_info_list_map", evtMap);
        startActivity(i);
    }

    // インナークラス
    public class EventListAdapter extends ArrayAdapter<EventInfo> {
        public final LayoutInflater inflater;
        public final int layoutResId;

        public EventListAdapter(Context context, int resource, List<EventInfo> list) {
            super(context, resource, list);
            inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
            layoutResId = resource;
        }

        /**
         * Records the row in pendingPosition before leaving, so onResume can refresh that row's
         * caution count and status when the user comes back.
         */
        public final void openEvent(int position) {
            Context context = EventListUtil.appContext;
            pendingPosition = position;
            TicketRepository repo = sessionManager;
            // The event id is recorded through EventListUtil before the reception screen opens.
            EventListUtil.addOrganizerEventId(getApplicationContext(), events.get(position).title);

            EventInfo evt = events.get(position);
            launchReception(Arrays.asList(evt));
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // Recycled row views are reused, so every visibility and text below has to be set on
            // each call to clear the previous row's state.
            if (v == null) {
                v = this.inflater.inflate(this.layoutResId, null);
            }
            if (events.get(position) != null) {
                ((TextView) v.findViewById(R.id.event_open_text)).setText(events.get(position).type.label);
                v.findViewById(R.id.assistant_qr_layout).setVisibility(View.GONE);

                // A cautionCount of -1 is treated as not yet counted: the repository is queried
                // once and the result cached on the EventInfo.
                int caution = -1;
                if (events.get(position).cautionCount == -1) {
                    caution = sessionManager.countCheckedInByEvent(events.get(position).title);
                    events.get(position).cautionCount = caution;
                } else {
                    caution = events.get(position).cautionCount;
                }
                final ImageView img = (ImageView) v.findViewById(R.id.caution_imageview);
                if (caution > 0) {
                    img.setVisibility(View.VISIBLE);
                } else {
                    img.setVisibility(View.GONE);
                }

                // The requested flag makes the status request go out only the first time a row is
                // drawn; the error paths in onFailure clear it so a later redraw retries.
                if (events.get(position).requested == false) {
                    eventStatusRequests[position].setAssistantCode(events.get(position).assistantCode);
                    eventStatusRequests[position].setGroup("ticket");
                    eventStatusRequests[position].setResultCount(0);
                    eventStatusRequests[position].success = true;
                    eventStatusRequests[position].submit();

                    EventInfo evtInfo = events.get(position);
                    evtInfo.requested = true;
                    events.set(position, evtInfo);
                }

                // Single-shot cards show event id, title, dates, location and counts; permanent
                // cards show facility id and name and hide those sections.
                if (events.get(position).type.equals(EventType.SINGLE_SHOT)) {
                    ((TextView) v.findViewById(R.id.text_event_card_id)).setText(events.get(position).title);
                    ((TextView) v.findViewById(R.id.event_title_text)).setText(events.get(position).subtitle);
                    v.findViewById(R.id.layout_time_location).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.table_ticket_sales).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.table_reception_status).setVisibility(View.VISIBLE);

                    ((TextView) v.findViewById(R.id.event_duration_text)).setText(events.get(position).duration);
                    ((TextView) v.findViewById(R.id.event_location_text)).setText(events.get(position).locationName);
                    ((TextView) v.findViewById(R.id.ticket_buy_num_text)).setText(Formatter.formatNumber(events.get(position).ticketCount));
                    ((TextView) v.findViewById(R.id.checkin_count_text)).setText(Formatter.formatNumber(events.get(position).checkinCount));
                    // The total is shown as "/" + formatted totalCount + the nin string resource,
                    // placed beside the check-in count.
                    String str_total = "/" + Formatter.formatNumber(events.get(position).totalCount) + getResources().getString(R.string.nin);
                    ((TextView) v.findViewById(R.id.total_count_text)).setText(str_total);
                    ((TextView) v.findViewById(R.id.ticket_order_price_text)).setText(Formatter.formatNumber(events.get(position).orderPrice));

                    // Sections made visible above are hidden again here, so single-shot cards end
                    // up showing the location block and ticket-sales table but not the
                    // reception-status table or price row.
                    v.findViewById(R.id.table_reception_status).setVisibility(View.GONE);
                    v.findViewById(R.id.table_row_ticket_sales_price).setVisibility(View.GONE);
                    // The manage area stays INVISIBLE (keeping its space) until a positive total
                    // was restored or the status result arrived; e.g. a saved total of 5 shows it
                    // at once, a new event with total 0 waits for countLoaded.
                    if (events.get(position).totalCount <= 0 && events.get(position).countLoaded == false) {
                        v.findViewById(R.id.partylist_manage_layout).setVisibility(View.INVISIBLE);
                    }
                    else {
                        v.findViewById(R.id.partylist_manage_layout).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.partylist_manage_layout).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.partylist_manage_layout) {
                                            openEvent(position);
                                            return;
                                        }
                                    }
                                });
                    }
                } else if (events.get(position).type.equals(EventType.PERMANENT)) {
                    ((TextView) v.findViewById(R.id.text_event_card_id)).setText(events.get(position).facilityId);
                    ((TextView) v.findViewById(R.id.event_title_text)).setText(events.get(position).facilityName);
                    v.findViewById(R.id.layout_time_location).setVisibility(View.GONE);
                    v.findViewById(R.id.table_ticket_sales).setVisibility(View.GONE);
                    v.findViewById(R.id.table_reception_status).setVisibility(View.GONE);

                    // Same visibility rule as single-shot rows: a positive total or a loaded
                    // status result reveals the manage area that opens the event.
                    if (events.get(position).totalCount <= 0 && events.get(position).countLoaded == false) {
                        v.findViewById(R.id.partylist_manage_layout).setVisibility(View.INVISIBLE);
                    }
                    else {
                        v.findViewById(R.id.partylist_manage_layout).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.partylist_manage_layout).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.partylist_manage_layout) {
                                            openEvent(position);
                                            return;
                                        }
                                    }
                                });
                    }
                }

                final CheckBox cb = (CheckBox)v.findViewById(R.id.check_box_dashboard);
                cb.setClickable(true);
                cb.setFocusable(false);
                cb.setFocusableInTouchMode(false);
                // The old listener is removed before setChecked so restoring the state of a
                // recycled view does not fire the listener of the row it showed before.
                cb.setOnCheckedChangeListener(null);
                // Checked state is rebuilt from checkedEvents on every draw, so it survives
                // scrolling and view recycling.
                cb.setChecked(checkedEvents.containsValue(events.get(position)));
                cb.setOnCheckedChangeListener(
                        new ItemCheckedListener(this, events.get(position), position, 0));
            }
            return v;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are not selectable as list items; interaction goes through the checkbox and the
            // manage area inside each row.
            return false;
        }
    }
}
