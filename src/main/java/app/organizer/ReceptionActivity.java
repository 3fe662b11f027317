/*
 * Runs a ticket reception screen for a set of checked events, passed in through the intent as an
 * EventMap. onCreate resolves an account key from the user type and events, runs the subclass's
 * prepareData, and forces offline mode on when checked-in counts exist. onResume rebuilds the
 * sound player and shared counters and, unless offline mode or sortRestored is set, asks the
 * subclass to refresh tickets. reloadTickets builds one SQL query from the tab, branch filter,
 * expiration day, search text and sort order, loads up to 200 rows into ticketList, and notifies
 * the adapter. Tab and search changes reload and reset the selection; checkinSelected writes the
 * selection's status locally.
 */
package app.organizer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.account2.DateTimeUtils;
import storage.PreferenceStore;
import app.database.TicketRepository;
import dialog.DialogPositiveListener;
import app.helper.ExpirationDayUtil;
import app.helper.FilterSettingUtil;
import app.helper.ScreenViewUpdater;
import app.helper.SoundEffectPlayer;
import app.helper.TicketFilterUtil;
import app.helper.TicketToast;
import app.mode.AppMode;
import app.model.EventType;
import app.model.SortOrder;


import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.psmorganizer.CameraPermissionActivity;
import jp.co.weltalin.android.psmorganizer.ContinuousQRCodeScanActivity;
import jp.co.weltalin.android.psmorganizer.ParticipantRecyclerView;
import jp.co.weltalin.android.psmorganizer.R;

/**
 * Abstract base for the reception screen: subclasses provide data preparation, ticket and event
 * refresh, tab handling and the update action, while this class also listens to the offline toggle
 * through onCheckedChanged.
 */
public abstract class ReceptionActivity extends OrganizerLoginBase implements CompoundButton.OnCheckedChangeListener {
    /**
     * Backing list handed to TicketListAdapter in setupRecyclerView; reloadTickets clears and
     * refills this same instance, so it must never be replaced or the adapter would show stale
     * rows.
     */
    public final List<TicketInfo2> ticketList = new ArrayList();
    public int pendingCount = 0;
    /**
     * When true, the next back-style key press in onKeyDown resets the search views and clears
     * this flag instead of leaving the screen.
     */
    public boolean exitArmed = false;
    public TicketListAdapter adapter = null;
    public String searchText = "";
    public int tabIndex;
    /**
     * Mirrors the number shown in selected_num_text; every path that clears selectedTickets also
     * sets this to 0 and rewrites that text.
     */
    public int selectedCount = 0;
    /**
     * Currently selected tickets; checkinSelected writes status 2 for all of them, and
     * updateBottomButtons enables the bottom buttons only when this map is non-empty.
     */
    public HashMap<String, TicketInfo2> selectedTickets = new HashMap<>();
    public SoundEffectPlayer soundManager = null;
    public List<String> eventIds = new ArrayList();
    /**
     * Tickets that checkinSelected writes with status 1, and only for an organizer and only when
     * the map is non-empty.
     */
    public HashMap<String, TicketInfo2> pendingTickets = new HashMap<>();
    /**
     * Shared repository used by every query here; it must be ready before onCreate's
     * countCheckedInByEvents call, which runs right after prepareData.
     */
    public static TicketRepository database;
    public ParticipantRecyclerView participantList = null;
    /**
     * Its orderBy text ends the query in reloadTickets, and the sort spinner replaces it by
     * matching an item's text against each value's label.
     */
    public SortOrder sortOrder = SortOrder.TICKET_ID_ASC;
    /**
     * Replaced in onCreate by the map from the intent; keys are event ids, and reloadTickets reads
     * each row's event name from the subtitle of the entry for that row's event_id.
     */
    public HashMap<String, EventInfo> checkedEvents = new HashMap<>();
    public int scrollCount = 0;
    public int listState = 0;
    public HashMap<String, String> eventNames = null;
    public HashMap<String, String> eventKeys = null;
    public HashMap<String, HashMap<String, TicketInfo2>> ticketsByEvent = null;
    public HashMap<String, HashMap<String, TicketInfo2>> pendingByEvent = null;
    public HashMap<String, String> branchKeys = null;
    /**
     * onCreate fills this with one null entry per checked event id.
     */
    public HashMap<String, List<String>> eventBranches = new HashMap();
    public int loadedCount = 0;
    public ProgressDialog progressDialog2 = null;
    public int syncPending = 0;
    public int checkedInCount = 0;
    public int cancelledCount = 0;
    public int pendingUpdates = 0;
    public int totalCount = 0;
    public boolean firstLoad = true;
    /**
     * Resolved in onCreate from the organizer or assistant name of the checked events, and left
     * empty for other user types; it keys the offline-mode and expiration-day settings.
     */
    public String accountKey = "";
    /**
     * Counts selection callbacks so the first one, which Spinner delivers on initial layout, is
     * ignored.
     */
    public int spinnerSelectCount = 0;
    /**
     * When true, onResume skips the call to refreshTickets.
     */
    public boolean sortRestored = false;

    /**
     * Called by handleExitAction in mode 2 when no checked-in tickets are counted for the events.
     */
    public abstract void executeUpdate();

    /**
     * Called in onCreate before the database is queried and again on every onResume.
     */
    public abstract void prepareData();

    public abstract void refreshEvents(List<String> list, boolean z);

    /**
     * Called from onResume and from the sort spinner when offline mode is off, with the event ids
     * and the current sort order.
     */
    public abstract void refreshTickets(List<String> list, SortOrder sortOrder);

    public abstract void onTabSelected(int i);

    @Override
    public void onCameraPermissionGranted() {
        // Passes the user type and the checked events under the same extra key that onCreate
        // reads, so the scanner screen receives the same event set.
        startActivity(new Intent(this, ContinuousQRCodeScanActivity.class).putExtra("user_type", CameraPermissionActivity.userType).putExtra("checked_event_info_list_map", new EventMap(this.checkedEvents)));
    }

    // mode 1: leave the screen, mode 2: run the update
    public void handleExitAction(int mode) {
        // A positive count asks the user first; DialogButtonListener gets the mode plus 0 for the
        // positive and 1 for the negative button. With no such tickets, mode 1 finishes and mode 2
        // updates directly; any other mode does nothing.
        if (database.countCheckedInByEvents(this.eventIds) > 0) {
            new AlertDialog.Builder(this).setTitle("未同期データの同期を行いますか？").setPositiveButton("はい", new DialogButtonListener(this, mode, 0)).setNegativeButton("いいえ", new DialogButtonListener(this, mode, 1)).show();
        } else if (mode == 1) {
            finish();
        } else if (mode == 2) {
            executeUpdate();
        }
    }

    /**
     * Marks the selected tickets as checked in locally, adjusts the shared Counts, then reloads
     * the list and resets the selection; nothing below runs unless the first status write returns
     * true.
     */
    public void checkinSelected() {
        if (this.selectedTickets.size() == 0) {
            return;
        }
        // Status 2 is read by reloadTickets as checked in and unsynced.
        if (database.updateTicketStatus(2, this.selectedTickets, true)) {
            // Status 1 is read by reloadTickets as checked in without the unsynced mark.
            if (this.pendingTickets.size() > 0 && CameraPermissionActivity.userType == AppMode.ORGANIZER) {
                database.updateTicketStatus(1, this.pendingTickets, true);
            }
            // The adjustments use this.selectedCount before it is reset below, so the order
            // matters; with 5 selected, a total of 40 and 10 done become 35 and 15, while
            // selectedCount is recounted from the database.
            Counts counts = Counts.INSTANCE;
            counts.selectedCount = database.countCheckedInByEvents(this.eventIds);
            counts.totalCount -= this.selectedCount;
            counts.doneCount += this.selectedCount;
            this.selectedCount = 0;
            ((TextView) findViewById(R.id.selected_num_text)).setText(String.valueOf(this.selectedCount));
            // Reloading happens before updateSyncProgress and before the selection is cleared, so
            // the list reflects the new statuses first.
            reloadTickets();
            ScreenViewUpdater.updateSyncProgress(this);
            this.selectedTickets.clear();
            updateBottomButtons();
            TicketToast.showResultToast(this, 0, "オフラインモードでの参加者の受付が完了しました。");
            // soundManager is created in onResume, so this assumes the activity has resumed.
            this.soundManager.playSound(1);
        }
    }

    /**
     * Rebuilds ticketList from the local table in one query and updates the counter views; the
     * caller is expected to have set tabIndex, sortOrder and searchText already, and ticket filter
     * ids are only looked up when the account has an expiration day.
     */
    public void reloadTickets() {
        this.ticketList.clear();
        List filterIds = new ArrayList();
        if (ExpirationDayUtil.hasExpirationDay(this.accountKey)) {
            // Collects the ticket codes of all checked events and lets the repository narrow them
            // for this account; the result later becomes an IN condition on ticket_filter_id.
            filterIds = database.filterAvailableTickets((List) TicketFilterUtil.collectAllTickets(new ArrayList<>(this.checkedEvents.values())).stream().map(PropertyFunction.EXTRACT_TICKET_CODE).collect(Collectors.toList()), this.accountKey);
        }
        TicketRepository ticketRepository = database;
        int tab = this.tabIndex;
        SortOrder order = this.sortOrder;
        String search = this.searchText;
        HashMap<String, EventInfo> events = this.checkedEvents;
        ArrayList<TicketInfo2> loadedTickets = new ArrayList<>();
        // A helper is opened for this call and closed in the finally block, so each reload uses
        // its own connection.
        SQLiteOpenHelper openHelper = ticketRepository.openHelper(ticketRepository.source);
        SQLiteDatabase writableDatabase = openHelper.getWritableDatabase();
        try {
            String selectClause = "SELECT event_id, ticket_serial_number, ticket_name, buyer_name, ticket_status, seat_number, checkin_seed, order_time,event_kind,ticket_kind_name,CASE WHEN event_kind = 'permanent' THEN ticket_kind_name WHEN event_kind = 'single_shot' THEN ticket_name END AS ticket_name_for_sort FROM "
                    + ticketRepository.tableName;
            String statusCondition;
            boolean hasWhere;
            // Tab 2 lists statuses 0 and 3 (not checked in), tab 3 lists statuses 1 and 2 (checked
            // in), and any other tab has no status filter; hasWhere records whether a WHERE has
            // been written so later clauses start with AND instead.
            if (tab == 2) {
                statusCondition = " WHERE ticket_status IN (0, 3)";
                hasWhere = true;
            } else if (tab != 3) {
                statusCondition = "";
                hasWhere = false;
            } else {
                statusCondition = " WHERE ticket_status IN (1, 2)";
                hasWhere = true;
            }
            String baseQuery = selectClause + statusCondition;
            AppMode source = ticketRepository.source;
            String filterKey;
            // The filter key is chosen by the repository's mode, and an empty key is used for any
            // other mode.
            if (source == AppMode.ORGANIZER) {
                filterKey = FilterSettingUtil.resolveOrganizerName(new ArrayList<>(events.values()));
            } else if (source == AppMode.ASSISTANT) {
                filterKey = FilterSettingUtil.resolveAssistantName(new ArrayList<>(events.values()));
            } else {
                filterKey = "";
            }
            // restrict to the checked events, and to their selected branches when a branch filter is set
            String eventCondition = "";
            // Entries with a null or empty branch list add nothing. With tab 2 and a filter of
            // event A with branches b1 and b2, the text becomes " AND ( (event_id = 'A' AND
            // ticket_branch_id IN ('b1', 'b2'))", and a second entry continues with " OR (event_id
            // = ...".
            if (TicketFilterUtil.hasTicketFilter(filterKey)) {
                for (Map.Entry<String, List<String>> entry : TicketFilterUtil.parseFilterTargets(filterKey).entrySet()) {
                    if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                        String prefix;
                        if (eventCondition.equals("")) {
                            if (hasWhere) {
                                prefix = eventCondition + " AND (";
                            } else {
                                prefix = eventCondition + " WHERE (";
                                hasWhere = true;
                            }
                        } else {
                            prefix = eventCondition + " OR";
                        }
                        String eventClause = prefix + " (event_id = '" + entry.getKey() + "'";
                        String branchIds = "";
                        for (String branchId : entry.getValue()) {
                            if (!branchIds.equals("")) {
                                branchIds = branchIds + ", ";
                            }
                            branchIds = branchIds + "'" + branchId + "'";
                        }
                        eventCondition = eventClause + " AND ticket_branch_id IN (" + branchIds + "))";
                    }
                }
            } else {
                // Without a branch filter, every checked event is OR-ed: for events E1 and E2 on
                // tab 1 this builds " WHERE ( (event_id = 'E1') OR (event_id = 'E2')", closed by
                // the parenthesis added next.
                for (String eventId : new ArrayList<>(events.keySet())) {
                    String prefix;
                    if (eventCondition.equals("")) {
                        if (hasWhere) {
                            prefix = eventCondition + " AND (";
                        } else {
                            prefix = eventCondition + " WHERE (";
                            hasWhere = true;
                        }
                    } else {
                        prefix = eventCondition + " OR";
                    }
                    eventCondition = prefix + " (event_id = '" + eventId + "')";
                }
            }
            // This closing parenthesis balances the one opened before the first event clause.
            String condition = eventCondition + ")";
            // A ticket matches when its validity range, with both stored bounds shifted by nine
            // hours, overlaps the day from dayStart to dayEnd; single_shot tickets match
            // regardless of dates.
            if (ExpirationDayUtil.hasExpirationDay(filterKey)) {
                ZonedDateTime baseDate = ExpirationDayUtil.getExpirationDay(filterKey);
                ZonedDateTime dayStart = ExpirationDayUtil.startOfDay(baseDate);
                ZonedDateTime dayEnd = ExpirationDayUtil.endOfDay(baseDate);
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                String dayStartText = dayStart.format(formatter);
                condition = condition + " AND ((datetime(expire_date_start,'+9 hours') <= '" + dayEnd.format(formatter) + "' AND '"
                        + dayStartText + "' <= datetime(expire_date_end,'+9 hours')) OR event_kind = 'single_shot')";
            }
            if (!filterIds.isEmpty()) {
                condition = condition + " AND " + ticketRepository.buildInClause("ticket_filter_id", filterIds);
            }
            String filteredQuery = baseQuery + condition;
            // Search text matches as a substring of the serial number or buyer name, joined with
            // AND when a WHERE exists and starting its own WHERE otherwise; the sort order always
            // comes last.
            String query = (!search.equals("")
                    ? filteredQuery + (hasWhere ? " AND (ticket_serial_number LIKE '%" + search + "%' OR buyer_name LIKE '%" + search + "%')"
                    : " WHERE (ticket_serial_number LIKE '%" + search + "%' OR buyer_name LIKE '%" + search + "%')") : filteredQuery)
                    + " ORDER BY " + order.orderBy;
            Cursor countCursor = writableDatabase.rawQuery("SELECT count(1) FROM " + ticketRepository.tableName + statusCondition + condition, null);
            countCursor.moveToFirst();
            countCursor.close();
            // one row more than shown, to detect that the limit is exceeded
            Cursor cursor = writableDatabase.rawQuery(query + " LIMIT 201", null);
            for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
                TicketInfo2 ticket = new TicketInfo2();
                ticket.eventId = cursor.getString(0);
                // The event name comes from the checked event's subtitle, not from the table.
                ticket.eventName = events.get(cursor.getString(0)).subtitle;
                ticket.ticketSerialNumber = cursor.getString(1);
                ticket.ticketName = cursor.getString(2);
                ticket.buyerName = cursor.getString(3);
                // Status mapping: 1 is checked in, 2 is checked in and unsynced, 3 is not checked
                // in and unsynced, and 0 or any other value is not checked in.
                if (cursor.getInt(4) != 1 && cursor.getInt(4) != 2) {
                    ticket.checkedIn = false;
                    if (cursor.getInt(4) == 3) {
                        ticket.unsynced = true;
                    }
                } else {
                    ticket.checkedIn = true;
                    if (cursor.getInt(4) == 2) {
                        ticket.unsynced = true;
                    }
                }
                ticket.seatNumber = cursor.getString(5);
                ticket.checkinSeed = cursor.getString(6);
                ticket.orderTime = cursor.getString(7);
                // Only permanent tickets get a kind name; other event kinds leave eventType at its
                // default.
                if ("permanent".equals(cursor.getString(8))) {
                    ticket.eventType = EventType.PERMANENT;
                    ticket.ticketKindName = cursor.getString(9);
                } else if ("single_shot".equals(cursor.getString(8))) {
                    ticket.eventType = EventType.SINGLE_SHOT;
                }
                loadedTickets.add(ticket);
            }
            cursor.close();
        } finally {
            openHelper.close();
        }
        // Rows are added only after the cursor and helper are closed, so a failing query leaves
        // ticketList empty.
        this.ticketList.addAll(loadedTickets);
        // More than 200 rows means the limit was hit: with 201 rows, the last is dropped, 200 is
        // shown with the "more than" suffix and the footer appears; otherwise the exact count is
        // shown and the footer hidden.
        if (this.ticketList.size() > 200) {
            List<TicketInfo2> list = this.ticketList;
            list.remove(list.size() - 1);
            findViewById(R.id.footer_exceed_limit).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_ticket_counter)).setText(String.valueOf(200));
            ((TextView) findViewById(R.id.text_ticket_counter_type)).setText("件以上");
        } else {
            findViewById(R.id.footer_exceed_limit).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.text_ticket_counter)).setText(String.valueOf(this.ticketList.size()));
            ((TextView) findViewById(R.id.text_ticket_counter_type)).setText("件");
        }
        TicketListAdapter participantAdapter = this.adapter;
        // The adapter may not exist yet if this runs before setupRecyclerView.
        if (participantAdapter != null) {
            participantAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only toggles the enabled or disabled look of both buttons by whether anything is selected;
     * visibility is decided in showTab.
     */
    public void updateBottomButtons() {
        if (this.selectedTickets.size() == 0) {
            findViewById(R.id.cancel_bottom_layout).setBackground(getResources().getDrawable(R.drawable.shape_red_disable));
            findViewById(R.id.checkin_bottom_layout).setBackground(getResources().getDrawable(R.drawable.shape_emerald_disable));
            return;
        }
        findViewById(R.id.cancel_bottom_layout).setBackground(getResources().getDrawable(R.drawable.shape_red));
        findViewById(R.id.checkin_bottom_layout).setBackground(getResources().getDrawable(R.drawable.shape_emerald));
    }

    public void setupRecyclerView() {
        this.participantList = (ParticipantRecyclerView) findViewById(R.id.participant_recycler_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(1, false);
        this.participantList.setLayoutManager(linearLayoutManager);
        this.participantList.setHasFixedSize(true);
        this.participantList.setEmptyView(findViewById(R.id.empty_list));
        // The adapter wraps ticketList itself, which is why reloadTickets refills that list in
        // place and then calls notifyDataSetChanged.
        TicketListAdapter participantAdapter = new TicketListAdapter(this.ticketList);
        this.adapter = participantAdapter;
        // QrResultHandler with argument 2 receives the adapter's item events.
        participantAdapter.listener = new app.organizer.QrResultHandler(this, 2);
        findViewById(R.id.participant_recycler_list).setOnTouchListener(new HideKeyboardTouchListener(this));
        this.participantList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, new LinearLayoutManager(1, false).mOrientation));
        this.participantList.setAdapter(this.adapter);
    }

    public void setupSearch() {
        // The hint is built by appending the hint resource to the field's current text, after
        // which the text is cleared.
        EditText editText = (EditText) findViewById(R.id.search_edit_text);
        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) editText.getText();
        spannableStringBuilder.append(getResources().getString(R.string.search_edit_text_hint));
        editText.setHint(spannableStringBuilder);
        editText.setText("");
        editText.setOnFocusChangeListener(new SearchFocusListener(this));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text changes before the list adapter exists are ignored, so no reload runs
                // during setup.
                if (ReceptionActivity.this.adapter == null) {
                    return;
                }
                // escape quotes, then strip the surrounding quotes added by sqlEscapeString
                String sql = DatabaseUtils.sqlEscapeString(editable.toString());
                ReceptionActivity reception = ReceptionActivity.this;
                String myString = sql.substring(1);
                reception.searchText = myString.substring(0, myString.length() - 1);
                // Any text change reloads the list and then clears the selection, because selected
                // tickets may no longer be shown.
                ReceptionActivity.this.reloadTickets();
                reception.selectedCount = 0;
                ((TextView) reception.findViewById(R.id.selected_num_text)).setText(String.valueOf(reception.selectedCount));
                reception.selectedTickets.clear();
                reception.updateBottomButtons();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this change, so the clear icon
                // follows the latest edit rather than the total text length.
                if (count == 0) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back_primary, 0, 0, 0);
                } else {
                    editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back_primary, 0, R.drawable.btn_searchdelete, 0);
                }
            }
        });
    }

    /**
     * Fills the sort spinner with a placeholder at index 0 followed by one entry per SortOrder
     * value, in declaration order.
     */
    public void setupSortSpinner() {
        List<String> list = (List) Stream.of(SortOrder.values()).map(PropertyFunction.EXTRACT_COUNT).collect(Collectors.toList());
        list.add(0, "    並び替え");
        Spinner spinner = (Spinner) findViewById(R.id.spinner_sort);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, list) {
            @Override
            public View getDropDownView(int position, View row, ViewGroup separator) {
                View view;
                if (position == 0) {
                    // hide the placeholder entry in the drop-down list
                    TextView hiddenView = new TextView(getContext());
                    view = hiddenView;
                    hiddenView.setVisibility(View.GONE);
                    hiddenView.setHeight(0);
                } else {
                    view = super.getDropDownView(position, null, separator);
                }
                // Turns off the vertical scroll bar of the drop-down's parent view for every row.
                separator.setVerticalScrollBarEnabled(false);
                return view;
            }
        };
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View row, int position, long l) {
                ReceptionActivity reception = ReceptionActivity.this;
                reception.spinnerSelectCount++;
                // Selected text is matched against each SortOrder's label; offline mode re-sorts
                // the local rows, otherwise the subclass refreshes, and text matching no label
                // throws.
                if (reception.spinnerSelectCount > 1) {
                    String selected = adapter.getItemAtPosition(position).toString();
                    for (SortOrder sortOrder : SortOrder.values()) {
                        if (sortOrder.label.equals(selected)) {
                            reception.sortOrder = sortOrder;
                            if (FilterSettingUtil.isOfflineModeEnabled(reception.accountKey)) {
                                reception.reloadTickets();
                                return;
                            } else {
                                reception.refreshTickets(reception.eventIds, reception.sortOrder);
                                return;
                            }
                        }
                    }
                    throw new IllegalArgumentException("undefined name : " + selected);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * tab is 1-based: 1 is left, 2 center, 3 right. This method does not change tabIndex, so
     * reloadTickets filters by whatever tabIndex the caller has already set.
     */
    public void showTab(int tab) {
        AppMode appMode = AppMode.ASSISTANT;
        AppMode appMode2 = AppMode.ORGANIZER;
        int tabPosition = tab - 1;
        // Left tab: organizers get both buttons, assistants only check-in.
        if (tabPosition == 0) {
            if (CameraPermissionActivity.userType == appMode2) {
                findViewById(R.id.checkin_bottom_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.cancel_bottom_layout).setVisibility(View.VISIBLE);
            } else if (CameraPermissionActivity.userType == appMode) {
                findViewById(R.id.checkin_bottom_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.cancel_bottom_layout).setVisibility(View.GONE);
            }
            findViewById(R.id.tab_left).setBackgroundResource(R.drawable.shape_tab_left_on);
            findViewById(R.id.partylist_tab_left_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.tab_center).setBackgroundResource(R.drawable.shape_tab_center);
            findViewById(R.id.partylist_tab_center_bottom).setVisibility(View.INVISIBLE);
            findViewById(R.id.tab_right).setBackgroundResource(R.drawable.shape_tab_right);
            findViewById(R.id.partylist_tab_right_bottom).setVisibility(View.INVISIBLE);
        } else if (tabPosition == 1) {
            if (CameraPermissionActivity.userType == appMode2) {
                findViewById(R.id.checkin_bottom_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.cancel_bottom_layout).setVisibility(View.GONE);
            } else if (CameraPermissionActivity.userType == appMode) {
                findViewById(R.id.checkin_bottom_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.cancel_bottom_layout).setVisibility(View.GONE);
            }
            findViewById(R.id.tab_center).setBackgroundResource(R.drawable.shape_tab_center_on);
            findViewById(R.id.partylist_tab_center_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.tab_left).setBackgroundResource(R.drawable.shape_tab_left);
            findViewById(R.id.partylist_tab_left_bottom).setVisibility(View.INVISIBLE);
            findViewById(R.id.tab_right).setBackgroundResource(R.drawable.shape_tab_right);
            findViewById(R.id.partylist_tab_right_bottom).setVisibility(View.INVISIBLE);
        } else if (tabPosition == 2) {
            if (CameraPermissionActivity.userType == appMode2) {
                findViewById(R.id.checkin_bottom_layout).setVisibility(View.GONE);
                findViewById(R.id.cancel_bottom_layout).setVisibility(View.VISIBLE);
            } else if (CameraPermissionActivity.userType == appMode) {
                findViewById(R.id.checkin_bottom_layout).setVisibility(View.GONE);
                findViewById(R.id.cancel_bottom_layout).setVisibility(View.GONE);
            }
            findViewById(R.id.tab_right).setBackgroundResource(R.drawable.shape_tab_right_on);
            findViewById(R.id.partylist_tab_right_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.tab_left).setBackgroundResource(R.drawable.shape_tab_left);
            findViewById(R.id.partylist_tab_left_bottom).setVisibility(View.INVISIBLE);
            findViewById(R.id.tab_center).setBackgroundResource(R.drawable.shape_tab_center);
            findViewById(R.id.partylist_tab_center_bottom).setVisibility(View.INVISIBLE);
        }
        // Every tab switch reloads and clears the selection, since selected rows may not belong to
        // the new tab.
        reloadTickets();
        this.selectedCount = 0;
        ((TextView) findViewById(R.id.selected_num_text)).setText(String.valueOf(this.selectedCount));
        this.selectedTickets.clear();
        updateBottomButtons();
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
        // isPressed limits this to user taps, so the setChecked call in onCreate does not open
        // these dialogs.
        if (compoundButton.getId() == R.id.offline_togglebutton && compoundButton.isPressed()) {
            if (isChecked) {
                // Turning offline mode on only asks for confirmation; DialogPositiveListener with
                // 3 handles the confirmation and CheckedDialogListener with 0 handles cancelling.
                new AlertDialog.Builder(this).setTitle(getString(R.string.change_offline_title)).setMessage(getString(R.string.change_offline_text)).setPositiveButton("設定", new DialogPositiveListener(this, 3)).setNegativeButton("キャンセル", new CheckedDialogListener(compoundButton, 0)).show();
                return;
            }
            TicketRepository ticketRepository = database;
            List list = this.eventIds;
            SQLiteOpenHelper openHelper = ticketRepository.openHelper(ticketRepository.source);
            SQLiteDatabase readableDatabase = openHelper.getReadableDatabase();
            boolean hasUnsynced = true;
            try {
                // Counts tickets with status 2 or 3, the unsynced ones, across the checked events;
                // count(*) always returns one row, so moveToFirst is not checked.
                Cursor rawQuery = readableDatabase.rawQuery("SELECT rowid as _id, count(*) as count FROM " + ticketRepository.tableName + " WHERE ticket_status IN (2, 3) AND event_id IN (" + ticketRepository.joinQuoted(list) + ")", null);
                int count = 0;
                rawQuery.moveToFirst();
                // hasUnsynced ends false whenever the count is zero or less.
                if (rawQuery.getInt(1) <= 0) {
                    hasUnsynced = false;
                }
                if (hasUnsynced) {
                    count = rawQuery.getInt(1);
                }
                if (count <= 0) {
                    hasUnsynced = false;
                }
                rawQuery.close();
            } finally {
                openHelper.close();
            }
            // With nothing unsynced, offline mode is turned off at once and the list reloads;
            // otherwise a dialog with only a positive button is shown, handled by
            // CheckedDialogListener with 1.
            if (!hasUnsynced) {
                FilterSettingUtil.setOfflineModeEnabled(this.accountKey, false);
                reloadTickets();
                Toast.makeText(this, "オフラインモードを解除しました。", Toast.LENGTH_SHORT).show();
                return;
            }
            new AlertDialog.Builder(this).setTitle(getString(R.string.change_online_title)).setMessage(getString(R.string.change_online_text_permanent)).setPositiveButton("はい", new CheckedDialogListener(compoundButton, 1)).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("受付管理");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The intent must carry this EventMap, and eventIds is filled from its keys, so both
        // describe the same events.
        this.checkedEvents = ((EventMap) getIntent().getSerializableExtra("checked_event_info_list_map")).events;
        this.eventIds.addAll(new ArrayList(this.checkedEvents.keySet()));
        if (CameraPermissionActivity.userType == AppMode.ORGANIZER) {
            this.accountKey = FilterSettingUtil.resolveOrganizerName(new ArrayList<>(this.checkedEvents.values()));
        } else if (CameraPermissionActivity.userType == AppMode.ASSISTANT) {
            this.accountKey = FilterSettingUtil.resolveAssistantName(new ArrayList<>(this.checkedEvents.values()));
        }
        // prepareData runs before the first database call, and the offline flag is forced on when
        // checked-in tickets are counted for these events.
        prepareData();
        if (database.countCheckedInByEvents(this.eventIds) > 0) {
            FilterSettingUtil.setOfflineModeEnabled(this.accountKey, true);
        }
        // Every event starts with a null branch list.
        for (String eventId : this.eventIds) {
            this.eventBranches.put(eventId, null);
        }
        this.tabIndex = 1;
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.activity_reception);
        // The listener is attached before setChecked, but onCheckedChanged ignores changes that
        // are not pressed, so restoring the saved state opens no dialog.
        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.offline_togglebutton);
        toggleButton.setOnCheckedChangeListener(this);
        toggleButton.setChecked(FilterSettingUtil.isOfflineModeEnabled(this.accountKey));
        String key = this.accountKey;
        // refresh the expiration day once the stored update day is no longer today
        boolean dayChanged = true;
        // The check runs only when the account has an expiration day and a nonzero stored update
        // time; otherwise dayChanged is false.
        boolean hasUpdateTime = ExpirationDayUtil.hasExpirationDay(key) && PreferenceStore.open(ExpirationDayUtil.appContext, key).getLong("expiration_day_update_time", 0L) != 0L;
        if (hasUpdateTime) {
            ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"));
            ZonedDateTime fromEpochSeconds = DateTimeUtils.fromUnixTime(PreferenceStore.open(ExpirationDayUtil.appContext, key).getLong("expiration_day_update_time", 0L));
            // Dates are compared in the Asia/Tokyo zone: an update time from today leaves the
            // expiration day alone, while one from an earlier day stores the current time's epoch
            // seconds as the new expiration day.
            if (now.toLocalDate().isEqual(fromEpochSeconds.toLocalDate())) {
                dayChanged = false;
            }
        } else {
            dayChanged = false;
        }
        if (dayChanged) {
            ZonedDateTime now2 = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"));
            ExpirationDayUtil.setExpirationDay(this.accountKey, now2.toEpochSecond());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu2) {
        getMenuInflater().inflate(R.menu.menu_reception, menu2);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only one key code is handled here; others fall through to the default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // The armed press only resets the search views; otherwise mode 1 asks about unsynced data
        // or leaves the screen, and false is returned in both cases.
        if (this.exitArmed) {
            ScreenViewUpdater.initSearchViews(this);
            this.exitArmed = false;
        } else {
            handleExitAction(1);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The update menu item goes through mode 2, so unsynced check-ins are offered for sync
        // before executeUpdate.
        if (menuItem.getItemId() == R.id.execute_update) {
            handleExitAction(2);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sound pool is released on every pause and a new player is built in onResume, and the
        // selection is cleared as well.
        if (this.soundManager.soundPool != null) {
            this.soundManager.soundPool.release();
        }
        this.selectedCount = 0;
        ((TextView) findViewById(R.id.selected_num_text)).setText(String.valueOf(this.selectedCount));
        this.selectedTickets.clear();
        updateBottomButtons();
    }

    @Override
    public void onResume() {
        // Rebuilds sound, data and filter views, then recomputes the shared checked-in count and
        // may fetch tickets from the subclass.
        super.onResume();
        this.soundManager = new SoundEffectPlayer();
        this.soundManager.loadSounds();
        prepareData();
        ScreenViewUpdater.updateFilterViews(this, this.accountKey, new ArrayList<>(this.checkedEvents.values()));
        updateBottomButtons();
        TicketRepository ticketRepository = database;
        List<String> list = this.eventIds;
        SQLiteOpenHelper openHelper = ticketRepository.openHelper(ticketRepository.source);
        SQLiteDatabase writableDatabase = openHelper.getWritableDatabase();
        // GROUP BY yields one row per event id that has stored tickets.
        String query = new StringBuilder("SELECT event_id FROM ").append(ticketRepository.tableName).append(" WHERE event_id IN (").append(ticketRepository.joinQuoted(list)).append(") GROUP BY event_id").toString();
        // true when every checked event already has tickets stored locally
        boolean allEventsStored;
        try {
            Cursor groupCursor = writableDatabase.rawQuery(query, null);
            // With three checked events of which two have stored tickets, the cursor has two rows
            // and the result is false.
            allEventsStored = groupCursor.getCount() == list.size();
            groupCursor.close();
        } catch (SQLiteException e) {
            allEventsStored = false;
        } finally {
            openHelper.close();
        }
        // Counts.selectedCount is only touched when every event is stored, and set to the
        // checked-in count or to 0.
        if (allEventsStored) {
            int countCheckedInByEvents = database.countCheckedInByEvents(this.eventIds);
            if (countCheckedInByEvents > 0) {
                Counts.INSTANCE.selectedCount = countCheckedInByEvents;
                ScreenViewUpdater.updateSyncProgress(this);
            } else {
                Counts.INSTANCE.selectedCount = 0;
            }
        }
        // Fetching through the subclass happens only when sortRestored is false and offline mode
        // is off.
        if (!this.sortRestored && !FilterSettingUtil.isOfflineModeEnabled(this.accountKey)) {
            refreshTickets(this.eventIds, this.sortOrder);
        }
    }
}
