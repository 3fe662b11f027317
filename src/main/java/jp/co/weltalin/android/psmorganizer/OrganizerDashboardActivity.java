/*
 * Drives the organizer dashboard: it fetches the organizer's events, shows them in a list with two
 * tabs, and opens the reception screen for one or several chosen events. fetchEventList sends the
 * first request. The results come back through onStart, which fills `events`, then asks for order
 * summaries and per-event ticket lists, and shows the list through EventListAdapter. The list,
 * paging counters, footer view and tab caches are shared fields, and resetEventList returns them
 * to their initial state. Each tab's list is also saved to a file when a single event is opened,
 * and reloaded when the screen resumes or a first-page request fails.
 */
package jp.co.weltalin.android.psmorganizer;

import requests.RequestFactory;

import app.api.AssistantQrCodeRequest;
import app.api.EventListRequest;
import app.api.OrderSummaryRequest;
import app.api.PermanentEventListRequest;
import app.api.ProgressListener;
import app.api.ApiCallback;
import app.api.TicketListRequest;

import app.database.TicketRepository;

import app.helper.AssistantQrDisplay;
import app.helper.EventListUtil;
import app.helper.FilterSettingUtil;

import app.organizer.DashboardClickListener;
import app.organizer.DashboardButtonListener;
import app.organizer.DashboardTouchListener;
import app.organizer.DismissListener;
import app.organizer.EventGroups;
import app.organizer.EventInfo;
import app.organizer.EventItemClickListener;
import app.organizer.EventMap;
import app.organizer.ItemCheckedListener;
import app.organizer.ListItemClickListener;
import app.organizer.OrganizerLoginBase;
import app.organizer.TicketInfo;
import app.organizer.TicketTypePredicate;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.mode.AppMode;
import model.EventListCache;
import app.model.EventType;

import app.parser.StateGenerator;

import storage.PreferenceStore;

import app.compat2.Formatter;


import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.preferences.OrganizerPreferencesEditor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dialog.DialogCancelListener;

public class OrganizerDashboardActivity
        extends OrganizerLoginBase
        implements View.OnClickListener, ProgressListener, ApiCallback {
    /**
     * Application context, set once in the static initializer at class load, and used to open the
     * saved list file and build the repository.
     */
    public static final Context appContext2;
    /**
     * Check-in store, shared by all instances and recreated on every onCreate; getView and
     * onResume read per-event check-in counts from it.
     */
    public static TicketRepository dataStore;
    public ListView eventListView;
    public ArrayAdapter<EventInfo> listAdapter = null;
    public View loadMoreView = null;
    public View footerView = null;
    /**
     * Backing list of the adapter; it is cleared and refilled in place and never replaced, so the
     * adapter keeps pointing at it.
     */
    public final List<EventInfo> events = new ArrayList();
    /**
     * False while the left tab is shown and true for the right tab; it decides which request chain
     * fetchEventList starts and which saved group is read back.
     */
    public boolean permanentMode = false;
    /**
     * Paging counters: loadedCount and pageStart move in steps of 10, and totalCount holds the
     * server total, so hasMoreEvents compares totalCount with loadedCount.
     */
    public int loadedCount = 10;
    public int totalCount = 0;
    public int pageStart = 1;
    public boolean loadingMore = false;
    /**
     * Per-tab snapshots: slot 0 holds the left-tab list (permanentMode false) and slot 1 the right
     * tab. A null slot means that tab has not been loaded yet.
     */
    public EventListCache[] listCaches = new EventListCache[2];
    /**
     * Tab and row of the event opened by openSingleReception. They stay -1 except between opening
     * that event and the next onResume, which uses them and clears them.
     */
    public int pendingTab = -1;
    public int pendingPosition = -1;
    /**
     * Number of ticket-list requests not yet answered; the progress dialog is dismissed when it
     * reaches zero.
     */
    public int pendingTicketCount = 0;
    /**
     * Indexed by the transaction id each TicketListRequest was created with, so a response can
     * find its own request.
     */
    public TicketListRequest[] ticketRequests = null;
    public int failedTicketCount = 0;
    /**
     * Guards the ticket counters when ticket-list responses are handled.
     */
    public final Object lock = new Object();
    /**
     * Events ticked for multi-event reception, keyed by event title; getView also reads it to
     * restore checkbox state.
     */
    public HashMap<String, EventInfo> selectedEvents = new HashMap();
    public OrderSummaryRequest orderSummaryRequest = null;
    /**
     * Order-summary arguments saved when a token refresh has to run first; the handler below sends
     * them once it gets arg1 13.
     */
    public String pendingEventIds = "";
    public boolean pendingFlag = false;
    public EventListRequest eventListRequest = null;
    public PermanentEventListRequest permanentListRequest = null;
    public ProgressDialog loadingDialog = null;
    public ProgressDialog ticketDialog = null;
    public PopupWindow popupMenu;
    public AssistantQrCodeRequest qrRequest = null;
    public String assistantQrGuid = "";
    
    /**
     * Continues requests that had to wait for a token refresh. For what 2, arg1 13 sends the saved
     * order-summary request (the code passed to refreshTokenAsync in this file) and arg1 14 sends
     * the assistant QR request.
     */
    public final Handler messageHandler3 = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        if (msg.what == 2) {
          if (msg.arg1 == 14) {
            qrRequest = RequestFactory.requestAssistantQrCode(
                    OrganizerDashboardActivity.this,
                    accessToken,
                    assistantQrGuid);
          }
          
          if (msg.arg1 == 13) {
            orderSummaryRequest = RequestFactory.requestOrderSummary(
                    OrganizerDashboardActivity.this,
                    accessToken,
                    pendingEventIds,
                    pendingFlag);
          }
        }
        
      }
    };
    
    /**
     * Menu action that drops the saved list file and refetches from the server. Resetting before
     * fetching matters because fetchEventList reads permanentMode and pageStart, which the reset
     * sets back to false and 1.
     */
    public static void onClearCacheClick(OrganizerDashboardActivity activity, View view) {
        activity.popupMenu.dismiss();
        activity.deleteFile("EventInfoList.dat");
        activity.resetEventList();
        activity.fetchEventList();
    }
    
    /**
     * Returns every list, paging and tab field to its initial state and drops in-flight request
     * references, so responses that arrive later for those requests are ignored by onStart's null
     * checks. If the right tab was active, its visual highlight is moved back to the left tab
     * before permanentMode is cleared.
     */
    private void resetEventList() {
        this.eventListRequest = null;
        this.permanentListRequest = null;
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        this.loadingDialog = null;
        this.events.clear();
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }
        
        this.listAdapter = null;
        if (this.eventListView != null) {
            // Must run before eventListView is set to null; otherwise the old footer would stay
            // attached to the ListView.
            this.eventListView.removeFooterView(this.footerView);
        }
        
        this.eventListView = null;
        this.loadMoreView = null;
        if (this.permanentMode) {
            this.findViewById(R.id.event_tab_left).setBackgroundResource(R.drawable.shape_event_tab_on);
            this.findViewById(R.id.event_tab_left_bottom).setVisibility(View.VISIBLE);
            this.findViewById(R.id.event_tab_right).setBackgroundResource(R.drawable.shape_event_tab_off);
            this.findViewById(R.id.event_tab_right_bottom).setVisibility(View.INVISIBLE);
        }
        
        this.permanentMode = false;
        this.footerView = null;
        this.loadedCount = 10;
        this.totalCount = 0;
        this.pageStart = 1;
        this.loadingMore = false;
        this.listCaches = new EventListCache[2];
        this.pendingTab = -1;
        this.pendingPosition = -1;
        this.selectedEvents = new HashMap();
        this.events.clear();
    }
    
    /**
     * Reloads the event list unless the user is not registered or the saved list is less than an hour old.
     **/
    @Override
    public void onLoginComplete() {
        // Maps the login flags to a state: not registered gives -1; registered but not
        // organizerMyself gives -2, which is treated the same as 1 below.
        int userState = !organizerRegistered ? -1 : !organizerMyself ? -2 : 1;
        if (userState == -1) {
            Toast toast = Toast.makeText(this, "ログインユーザは利用登録がされていません。利用登録を完了してください。", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        
        // Keep the saved list if it was updated within the last hour
        if (EventListUtil.hasEventInfoFile(this)) {
            // Seconds since the epoch are compared, so a save at t=1000 keeps the file until now
            // reaches 4600. Once an hour has passed, the code falls through and refetches; a
            // stored value of 0 always refetches.
            Context context = FilterSettingUtil.appContext;
            long lastUpdate = PreferenceStore.open(context, "xml_organizer")
                    .getLong("organizer_last_event_update_time_key", 0L);
            if (lastUpdate != 0L
                    && ZonedDateTime.now(ZoneId.of("Asia/Tokyo")).toEpochSecond() < lastUpdate + 3600L) {
                return;
            }
        }
        
        // The refresh time is written after the fetch is started, not after it succeeds, so a
        // failed fetch still postpones the next automatic refresh by an hour.
        deleteFile("EventInfoList.dat");
        resetEventList();
        fetchEventList();
        SharedPreferences.Editor editor = PreferenceStore.open(FilterSettingUtil.appContext, "xml_organizer").edit();
        long now = ZonedDateTime.now(ZoneId.of("Asia/Tokyo")).toEpochSecond();
        ((OrganizerPreferencesEditor) editor).putLong("organizer_last_event_update_time_key", now).commit();
    }

    @Override
    public void onFailure(String url, Object response, int transactionId) {
        // Handles each finished ticket-list request, identified by transactionId. A failed request
        // only counts toward the error toast. A successful one with at least one result has its
        // parsed tickets attached to the EventInfo it was built for.
        synchronized (this.lock) {
            if (url.equals("https://psm.yahooapis.jp/PsmWebService/V1/getTicketList")) {
                if (this.ticketRequests[transactionId].failed) {
                    ++this.failedTicketCount;
                } else {
                    if (this.ticketRequests[transactionId].totalResultsAvailable >= 1) {
                        EventInfo info = this.ticketRequests[transactionId].ticketInfo;
                        info.tickets = StateGenerator.parseTickets(this.ticketRequests[transactionId].results, info);
                    }
                }
                
                // When the last outstanding request comes back, a single toast reports any
                // failures, the failure counter is reset for the next batch, and the ticket
                // progress dialog closes.
                --this.pendingTicketCount;
                if (this.pendingTicketCount == 0) {
                    if (this.failedTicketCount != 0) {
                        Toast toast = Toast.makeText(
                                this,
                                "イベント詳細情報の取得に失敗しました。",
                                Toast.LENGTH_SHORT);
                        toast.show();
                        this.failedTicketCount = 0;
                    }
                    
                    if (this.ticketDialog != null) {
                        this.ticketDialog.dismiss();
                    }
                }
            }
            
        }
    }
    
    @Override
    public void onFinish(String url) {
    }
    
    /**
     * Starts loading the list for the current tab, and does nothing without masterOrganizerGuid.
     * With permanentMode false, it first sends the permanent-list request by hand; onStart later
     * follows it with the event-list request. With permanentMode true, it sends the event-list
     * request for page pageStart, 10 items at a time.
     */
    public final void fetchEventList() {
        if (!TextUtils.isEmpty(this.masterOrganizerGuid)) {
            this.loadingDialog = new ProgressDialog(this);
            this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.loadingDialog.setMessage("イベントリストを取得しています...");
            this.loadingDialog.setCancelable(false);
            // The dialog is not cancelable, so this listener only matters if cancelation is
            // enabled elsewhere.
            this.loadingDialog.setOnCancelListener(new DialogCancelListener(this, 2));
            this.loadingDialog.show();
            boolean currentMode = this.permanentMode;
            if (!currentMode) {
                String staffGuid = this.masterOrganizerGuid;
                PermanentEventListRequest request = new PermanentEventListRequest(this);
                // Method 2 carries parameters in the body, joined by appendSeparator. The other
                // method appends them to the URL's query string, which already has a leading
                // parameter, hence the '&'.
                if (request.method == 2) {
                    request.appendSeparator();
                    StringBuilder sb = new StringBuilder();
                    sb.append(request.body);
                    sb.append("staff_guid=");
                    sb.append(staffGuid);
                    request.body = sb.toString();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(request.url);
                    sb.append("&staff_guid=");
                    sb.append(staffGuid);
                    request.url = sb.toString();
                }
                
                request.setSearchList("0");
                request.setLocalLimitedTicketIncludeFlag(true);
                request.setExistsTicket(true);
                if (request.method == 2) {
                    request.appendSeparator();
                    StringBuilder sb = new StringBuilder();
                    sb.append(request.body);
                    sb.append("event_sort=");
                    sb.append("+");
                    sb.append("facilityName");
                    request.body = sb.toString();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(request.url);
                    sb.append("&event_sort=");
                    sb.append("+");
                    sb.append("facilityName");
                    request.url = sb.toString();
                }
                
                request.setResultCount2(10000000);
                // The request is kept in permanentListRequest only after submit; onStart ignores
                // its response while that field is null.
                request.success = true;
                request.submit();
                this.permanentListRequest = request;
            } else {
                this.eventListRequest = RequestFactory.requestEventList(
                        this,
                        this.masterOrganizerGuid,
                        currentMode,
                        this.pageStart,
                        10);
            }
        }
        
    }
    
    /**
     * True while the server reports more events than have been paged in; for example, totalCount
     * 25 with loadedCount 20 leaves the footer visible.
     */
    public final boolean hasMoreEvents() {
        String.valueOf(this.totalCount);
        String.valueOf(this.loadedCount);
        boolean moreEvents = this.totalCount > this.loadedCount;
        return moreEvents;
    }
    
    /**
     * Events are keyed by title, so two events with the same title collapse to the later one
     * before the map is passed to the reception screen.
     */
    public final void openReceptionScreen(List<EventInfo> events) {
            HashMap events1 = new HashMap();
            Iterator iterator = events.iterator();
            
            while(iterator.hasNext()) {
               EventInfo info = (EventInfo)iterator.next();
               events1.put(info.title, info);
            }
            
            Intent intent = new Intent();
            intent.setClass(this, OrganizerReceptionActivity.class);
            intent.putExtra("checked_event_info_list_map", new EventMap(events1));
            startActivity(intent);
    }
         
    /**
     * Replaces `events` with the saved group for the current tab: second for permanentMode, first
     * otherwise. A null group leaves the list empty. Any read or cast error is only printed, which
     * can also leave `events` cleared.
     */
    public final void loadEventListFromFile() {
        try (FileInputStream fis = appContext2.openFileInput("EventInfoList.dat");
             ObjectInputStream objectInputStream = new ObjectInputStream(fis)) {
            this.events.clear();
            EventGroups groups = (EventGroups)objectInputStream.readObject();
            Iterator<EventInfo> iterator;
            EventInfo event;
            if(this.permanentMode) {
               if(groups.second != null) {
                  iterator = groups.second.iterator();

                  while(iterator.hasNext()) {
                     event = iterator.next();
                     // -1 tells getView to recount check-ins from dataStore the next time the row
                     // is drawn; selection is also dropped, because selectedEvents is not saved.
                     event.cautionCount = -1;
                     event.selected = false;
                     this.events.add(event);
                  }
               }
            } else if(groups.first != null) {
               iterator = groups.first.iterator();

               while(iterator.hasNext()) {
                  event = iterator.next();
                  event.cautionCount = -1;
                  event.selected = false;
                  this.events.add(event);
               }
            }

            // Only events accepted by DEFAULT_FILTER count toward loadedCount, so paging state
            // reflects those entries alone.
            this.loadedCount = (int)this.events.stream().filter(TicketTypePredicate.DEFAULT_FILTER).count();
            if(this.listAdapter == null) {
               this.listAdapter = new EventListAdapter(this, R.layout.eventlist_row, this.events);
            }

            this.eventListView = (ListView)this.findViewById(R.id.event_list_view);
            this.eventListView.setEmptyView(this.findViewById(R.id.empty));
            this.eventListView.setAdapter(this.listAdapter);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Binds the adapter to the ListView, then adds or removes the load-more footer based on
     * hasMoreEvents. The item click listener is attached only when a new footer is added.
     */
    public final void showEventListView() {
        if (listAdapter == null) {
            listAdapter = new EventListAdapter(this, R.layout.eventlist_row, events);
        }

        eventListView = (ListView)this.findViewById(R.id.event_list_view);
        eventListView.setEmptyView(findViewById(R.id.empty));
        eventListView.setAdapter(this.listAdapter);
        if (!hasMoreEvents()) {
            eventListView.removeFooterView(footerView);
            footerView = null;
        } else if (footerView == null) {
            footerView = this.getLayoutInflater().inflate(R.layout.eventlist_footer, null);
            eventListView.addFooterView(footerView);
            eventListView.setOnItemClickListener(new ListItemClickListener(this, 0));
        }

    }

    /**
     * Saves the current list and paging state into a tab slot, flips permanentMode, then restores
     * the other slot. tab=true gives index 0, so the left-tab list goes into slot 0 and slot 1 is
     * restored. If slot 1 is still null, the paging is reset and fetched instead.
     */
    public final void switchTab(boolean tab) {
        int index = !tab ? 1 : 0;

        if (listCaches[index] == null) {
            listCaches[index] = new EventListCache();
        }

        listCaches[index].events.clear();
        Iterator<EventInfo> iterator = events.iterator();

        while(iterator.hasNext()) {
            EventInfo event = iterator.next();
            listCaches[index].events.add(event);
        }

        listCaches[index].loadedCount = loadedCount;
        listCaches[index].totalCount = totalCount;
        listCaches[index].pageStart = pageStart;
        listCaches[index].hasMore = hasMoreEvents();
        permanentMode = !permanentMode;
        // Only the switch to the right tab can reach an empty cache here. The left tab's slot 0 is
        // filled before the first switch to the right, so switching back always finds it.
        if (tab && listCaches[1] == null) {
            // No cached list for this tab yet: start over and fetch it
            events.clear();
            if (footerView != null) {
                eventListView.removeFooterView(footerView);
                footerView = null;
                loadMoreView = null;
            }

            // Reset to the first page before fetchEventList, which now takes the event-list path
            // because permanentMode was just flipped to true.
            loadedCount = 10;
            totalCount = 0;
            pageStart = 1;

            fetchEventList();
            return;
        }

        int other;
        if (index == 1) {
            other = 0;
        } else {
            other = 1;
        }

        this.events.clear();
        
        Iterator<EventInfo> cachedIterator = listCaches[other].events.iterator();
        while(cachedIterator.hasNext()) {
            EventInfo event = cachedIterator.next();
            // Restored rows start unticked because onClick cleared selectedEvents just before
            // switching.
            event.selected = false;
            this.events.add(event);
        }

        loadedCount = listCaches[other].loadedCount;
        totalCount = listCaches[other].totalCount;
        pageStart = listCaches[other].pageStart;

        // The footer follows the restored tab's hasMore flag: it is added or removed only when its
        // presence differs from what that tab had.
        if (footerView == null && listCaches[other].hasMore) {
            footerView = getLayoutInflater().inflate(R.layout.eventlist_footer, null);
            eventListView.addFooterView(footerView);
        } else if (footerView != null && !listCaches[other].hasMore) {
            eventListView.removeFooterView(footerView);
            footerView = null;
        }

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // A tab press is ignored when that tab is already active or while a load-more page is in
        // flight, so the shared paging fields are not swapped mid-request.
        if (view.getId() == R.id.event_tab_left) {
            if (permanentMode && !loadingMore) {
                selectedEvents.clear();
                switchTab(false);
                findViewById(R.id.event_tab_left).setBackgroundResource(R.drawable.shape_event_tab_on);
                findViewById(R.id.event_tab_left_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.event_tab_right).setBackgroundResource(R.drawable.shape_event_tab_off);
                findViewById(R.id.event_tab_right_bottom).setVisibility(View.INVISIBLE);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }

                ((TextView)findViewById(R.id.selected_num_text)).setText(String.valueOf(selectedEvents.size()));
            }
        } else if (view.getId() == R.id.event_tab_right) {
            if (!permanentMode && !loadingMore) {
                selectedEvents.clear();
                switchTab(true);
                findViewById(R.id.event_tab_left).setBackgroundResource(R.drawable.shape_event_tab_off);
                findViewById(R.id.event_tab_left_bottom).setVisibility(View.INVISIBLE);
                findViewById(R.id.event_tab_right).setBackgroundResource(R.drawable.shape_event_tab_on);
                findViewById(R.id.event_tab_right_bottom).setVisibility(View.VISIBLE);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }

                ((TextView)findViewById(R.id.selected_num_text)).setText(String.valueOf(selectedEvents.size()));
            }
        } else if (view.getId() == R.id.btn_start_multi_checkin) {
            // Multi-event reception needs at least two ticked events: zero and one each show their
            // own toast, and two or more open the reception screen.
            if (selectedEvents.size() == 0) {
                Toast.makeText(this, "受付管理の対象が選択されていません。", Toast.LENGTH_SHORT).show();
            } else if (selectedEvents.size() < 2) {
                Toast.makeText(this, "受付する対象を２つ以上選択してください。", Toast.LENGTH_SHORT).show();
            } else {
                openReceptionScreen(new ArrayList<>(selectedEvents.values()));
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may already read the user type; the repository below is
        // built for that same type.
        CameraPermissionActivity.userType = AppMode.ORGANIZER;
        super.onCreate(savedInstanceState);
        dataStore = new TicketRepository(appContext2, CameraPermissionActivity.userType);
        this.setContentView(R.layout.activity_organizer_dashboard);
        setTitle("ダッシュボード");

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        this.findViewById(R.id.event_tab_left).setOnClickListener(this);
        this.findViewById(R.id.event_tab_right).setOnClickListener(this);
        this.findViewById(R.id.btn_start_multi_checkin).setOnClickListener(this);
        this.findViewById(R.id.multi_checkin_bar).setOnTouchListener(DashboardTouchListener.DASHBOARD_TOUCH);
        String.valueOf(EventListUtil.hasEventInfoFile(this));
        // A saved list shows immediately. Its single-shot event ids, joined by EventListUtil, are
        // then sent for fresh order summaries, or parked in pendingEventIds until a token refresh
        // completes if not logged in and no refresh is running.
        if (EventListUtil.hasEventInfoFile(this)) {
            this.loadEventListFromFile();
            if (this.events.size() > 0) {
                String ids = EventListUtil.joinSingleShotIds(this.events);
                if (!ids.equals("")) {
                    if (this.isLoggedIn()) {
                        this.orderSummaryRequest = RequestFactory.requestOrderSummary(
                                this,
                                this.accessToken,
                                ids,
                                true);
                    } else if (!this.loading) {
                        this.pendingEventIds = ids;
                        this.pendingFlag = true;
                        this.refreshTokenAsync(this.messageHandler3, 13, false);
                    }
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent drops all list state and restarts the login flow, so onLoginComplete
        // decides whether to reuse the file or refetch.
        this.resetEventList();
        startLogin(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.setting_pulldown) {
            // Prepare a popup menu
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes to its two buttons.
            View view = inflater.inflate(R.layout.popup_dashboard_organizer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            view.findViewById(R.id.popup_update_eventlist).setOnClickListener(new DashboardButtonListener(this, 0));
            view.findViewById(R.id.popup_acount_info).setOnClickListener(new DashboardButtonListener(this, 1));


         // A new PopupWindow anchored to the menu item's view is built on each selection and shown
         // as a dropdown below it.
         View pullView = this.findViewById(R.id.setting_pulldown);
         this.popupMenu = new PopupWindow(pullView);
         this.popupMenu.setContentView(view);
         this.popupMenu.setWidth(-2);
         this.popupMenu.setHeight(-2);
         this.popupMenu.setOutsideTouchable(true);
         this.popupMenu.setFocusable(true);
         if (this.popupMenu.isShowing()) {
            this.popupMenu.dismiss();
         } else {
            this.popupMenu.showAsDropDown(pullView, 0, 0);
         }
      }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onResume() {
        // Refreshes the rows and the selected-count label, then reloads the saved list, which
        // overwrites `events` with the file's contents for the current tab.
        if (this.listAdapter != null) {
           this.listAdapter.notifyDataSetChanged();
        }

        ((TextView)this.findViewById(R.id.selected_num_text)).setText(String.valueOf(this.selectedEvents.size()));
        if (EventListUtil.hasEventInfoFile(this)) {
           this.loadEventListFromFile();
           if (this.events.size() > 0) {
              String ids = EventListUtil.joinSingleShotIds(this.events);
              if (!ids.equals("")) {
                 if (this.isLoggedIn()) {
                    this.orderSummaryRequest = RequestFactory.requestOrderSummary(this, this.accessToken, ids, true);
                 } else if (!this.loading) {
                    this.pendingEventIds = ids;
                    this.pendingFlag = true;
                    this.refreshTokenAsync(this.messageHandler3, 13, false);
                 }
              }
           }
        }

        // Returning from a single-event reception: that row's check-in count is refreshed from
        // dataStore. For a single-shot event, its order summary is requested again, keyed by the
        // event title. The pending markers are then cleared so this runs once per return.
        if (this.pendingTab != -1 && this.pendingPosition != -1) {
           int checkinCount = dataStore.countCheckedInByEvent(this.events.get(this.pendingPosition).title);
           String.valueOf(checkinCount);
           this.events.get(this.pendingPosition).cautionCount = checkinCount;
           this.refreshAccessToken();
           if (this.events.get(this.pendingPosition).type.equals(EventType.SINGLE_SHOT)) {
              if (this.isLoggedIn()) {
                 this.orderSummaryRequest = RequestFactory.requestOrderSummary(this, this.accessToken, this.events.get(this.pendingPosition).title, true);
              } else if (!this.loading) {
                 this.pendingEventIds = this.events.get(this.pendingPosition).title;
                 this.pendingFlag = true;
                 this.refreshTokenAsync(this.messageHandler3, 13, false);
              }
           }

           this.pendingTab = -1;
           this.pendingPosition = -1;
        }

        super.onResume();
     }

    @Override
    public void onStart(String url) {
        String ids;
        // Dispatches every finished request by its URL, and runs for each of the four request
        // kinds. Event-list results are appended without duplicates. Their comma-joined ids, for
        // example "E1,E2", drive the order-summary request. Events passing ALTERNATE_FILTER also
        // get one ticket-list request each.
        if (url.equals("https://psm.yahooapis.jp/PsmWebService/V1/getEventList") && this.eventListRequest != null) {
            if (!this.eventListRequest.failed) {
                this.totalCount = this.eventListRequest.totalResultsAvailable;
                if (this.eventListRequest.totalResultsReturned > 0) {
                    JSONArray jsonArray = this.eventListRequest.results;
                    List<EventInfo> receptionList = this.events;
                    ids = "";

                    for(int i = 0; i < jsonArray.length(); ++i) {
                         try {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            EventInfo eventInfo = new EventInfo();

                            eventInfo.title = jsonObj.getString("EventId");
                            eventInfo.subtitle = jsonObj.getString("Title");
                            eventInfo.type = EventType.SINGLE_SHOT;
                            eventInfo.duration = Formatter.formatDateRange(jsonObj.getString("EventStart"),jsonObj.getString("EventEnd"));
                            eventInfo.locationName = jsonObj.getString("LocationName");
                            
                            Formatter.isWithinDateRange(jsonObj.getString("EventStart"), jsonObj.getString("EventEnd"));
                            // Duplicates are detected with EventInfo's equals through indexOf.
                            // Only newly added events contribute ids, so a page repeating known
                            // events sends no summary request.
                            if (receptionList.indexOf(eventInfo) == -1) {
                               receptionList.add(eventInfo);
                               if (!ids.equals("")) {
                                  ids = ids + ",";
                               }

                               ids = ids + jsonObj.getString("EventId");
                            }
                         } catch (JSONException exception) {
                            exception.printStackTrace();
                         }
                    }
                } else {
                    ids = "";
                }

                if (!ids.equals("")) {
                    if (this.isLoggedIn()) {
                        this.orderSummaryRequest = RequestFactory.requestOrderSummary(this, this.accessToken, ids, false);
                    } else if (!this.loading) {
                        this.pendingEventIds = ids;
                        this.pendingFlag = false;
                        this.refreshTokenAsync(this.messageHandler3, 13, false);
                    }

                    // The ticket dialog is shown before the requests are sent, and onFailure
                    // dismisses it when pendingTicketCount counts down to zero.
                    this.ticketDialog = new ProgressDialog(this);
                    this.ticketDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    this.ticketDialog.setMessage("イベント詳細情報を取得しています...");
                    this.ticketDialog.setCancelable(false);
                    this.ticketDialog.show();
                    // Every event in `events` that passes the filter is included, not only this
                    // page's, so earlier pages are requested again.
                    List<EventInfo> filteredList = (List)this.events.stream().filter(TicketTypePredicate.ALTERNATE_FILTER).collect(Collectors.toList());
                    this.pendingTicketCount = filteredList.size();
                    TicketListRequest[] ticketListRequest = new TicketListRequest[filteredList.size()];
                    
                    for(int i = 0; i < filteredList.size(); ++i) {
                         // The index i becomes the transaction id, which onFailure uses to look
                         // the request up in ticketRequests.
                         ticketListRequest[i] = new TicketListRequest(this, i);
                         ticketListRequest[i].setEventId((filteredList.get(i)).title);
                         ticketListRequest[i].ticketInfo = filteredList.get(i);
                         ticketListRequest[i].setSort("name", true);
                         ticketListRequest[i].setResultCount(10000);
                         ticketListRequest[i].success = true;
                         ticketListRequest[i].submit();
                    }

                    this.ticketRequests = ticketListRequest;
                } else {
                    // No new ids: there is nothing more to load, so loading stops and the footer
                    // is removed.
                    if (this.listAdapter != null) {
                       this.listAdapter.notifyDataSetChanged();
                       this.loadingMore = false;
                       this.eventListView.removeFooterView(this.footerView);
                       this.footerView = null;
                       this.loadMoreView = null;
                    }

                    if (this.loadingDialog != null) {
                       this.loadingDialog.dismiss();
                    }
                }
            } else {
                // On a failed page fetch, the paging advance is rolled back by one page (for
                // example, pageStart 11 back to 1), and the footer shows its text again instead of
                // the spinner.
                boolean firstPage = this.pageStart == 1;
                if (this.pageStart != 1) {
                   this.loadedCount -= 10;
                   this.pageStart -= 10;
                   ProgressBar progressBar = this.loadMoreView.findViewById(R.id.eventlist_footer_progress);
                   progressBar.setVisibility(View.GONE);
                   TextView textView1 = this.loadMoreView.findViewById(R.id.eventlist_footer_text);
                   textView1.setVisibility(View.VISIBLE);
                   this.loadingMore = false;
                }

                Toast toast = Toast.makeText(this, "イベントリストの取得に失敗しました。ネットワークの接続を確認してください。", Toast.LENGTH_SHORT);
                toast.show();
                if (this.loadingDialog != null) {
                   this.loadingDialog.dismiss();
                }

                // Only a failed first page falls back to the saved file; later pages keep what is
                // already shown.
                if (firstPage) {
                   this.loadEventListFromFile();
                }
            }
        }

        if (url.equals("https://psm.yahooapis.jp/PsmWebService/V1/getPermanentEventList") && this.permanentListRequest != null) {
            if (!this.permanentListRequest.failed) {
                PermanentEventListRequest requestHandle = this.permanentListRequest;
                if (requestHandle.totalResultsReturned > 0) {
                    JSONArray eventListArr = requestHandle.results;
                    List<EventInfo> eventList = this.events;
                    int i = 0;

                    // Each permanent entry becomes an EventInfo built from its Facility object,
                    // with one TicketInfo per element of its Ticket array. requested and
                    // countLoaded are set up front, since these rows need no order summary.
                    for(EventType type = EventType.PERMANENT; i < eventListArr.length(); ++i) {
                        try {
                            JSONObject eventObj = eventListArr.getJSONObject(i);
                            EventInfo eventInfo = new EventInfo();
                            eventInfo.type = type;
                            JSONObject facilityObj = eventObj.getJSONObject("Facility");
                            eventInfo.facilityId = facilityObj.getString("FacilityId");
                            eventInfo.facilityName = facilityObj.getString("FacilityName");


                            eventInfo.title = eventObj.getString("EventId");
                            eventInfo.requested = true;
                            eventInfo.countLoaded = true;
                            ArrayList<TicketInfo> ticketInfos = new ArrayList();
                            JSONArray ticketArr = eventObj.getJSONArray("Ticket");
                            if (ticketArr != null) {
                               int j = 0;

                               while(j < ticketArr.length()) {
                                  JSONObject ticket = ticketArr.getJSONObject(j);
                                  TicketInfo ticketInfo = new TicketInfo();
                                  ticketInfo.branchId = ticket.getString("TicketBranchId");
                                  ticketInfo.name = ticket.getString("TicketName");
                                  ticketInfo.facilityName = facilityObj.getString("FacilityName");
                                  ticketInfo.eventId = eventObj.getString("EventId");
                                  ticketInfo.type = type;
                                  ticketInfos.add(ticketInfo);
                                  ++j;
                               }
                            }

                            eventInfo.tickets = ticketInfos;
                            // As with the event list, entries already present by equals are
                            // skipped.
                            if (eventList.indexOf(eventInfo) == -1) {
                               eventList.add(eventInfo);
                            }
                         } catch (JSONException exception) {
                            exception.printStackTrace();
                         }
                    }
                    
                    this.showEventListView();
                }

                if (this.listAdapter != null) {
                    this.listAdapter.notifyDataSetChanged();
                }
            } else {
                Toast toast = Toast.makeText(this, "施設情報の取得に失敗しました。ネットワークの接続を確認してください。", Toast.LENGTH_SHORT);
                toast.show();
                if (this.loadingDialog != null) {
                    this.loadingDialog.dismiss();
                }

                // The file fallback only applies while on the first page, matching the event-list
                // failure path.
                if (this.pageStart == 1) {
                    this.loadEventListFromFile();
                }
            }

            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }

            // Facility list done: request the event list next
            this.eventListRequest = RequestFactory.requestEventList(this, this.masterOrganizerGuid, this.permanentMode, this.pageStart, 10);
        }

        if (url.equals("https://psm.yahooapis.jp/PsmWebService/V1/getOrderSummary")) {
            // Order-summary results are merged into `events` by EventId: sales, ticket count and,
            // when TicketStatus is present, the check-in count.
            if (!this.orderSummaryRequest.failed) {
               if (this.orderSummaryRequest.totalResultsAvailable >= 1) {
                    JSONArray jsonArray = this.orderSummaryRequest.results;
                    List<EventInfo> eventList = this.events;
                    if (eventList.size() != 0) {
                        for(int k = 0; k < jsonArray.length(); ++k) {
                            try {
                                JSONObject jsonObj = jsonArray.getJSONObject(k);
                                Iterator eventIter = eventList.iterator();
                                int i = 0;

                                // If no event matches, i ends at the list size and get throws; the
                                // catch below logs it and that result is skipped.
                                while(eventIter.hasNext()) {
                                   EventInfo eventInfo = (EventInfo)eventIter.next();
                                   if (eventInfo.title.equals(jsonObj.getString("EventId"))) {
                                      break;
                                   }

                                   ++i;
                                }

                                EventInfo ticket = eventList.get(i);
                                ticket.orderPrice = jsonObj.getInt("Sales");
                                ticket.ticketCount = jsonObj.getInt("TicketCount");
                                ticket.totalCount = jsonObj.getInt("TicketCount");
                                if (jsonObj.has("TicketStatus")) {
                                   JSONObject tickeStatus = jsonObj.getJSONObject("TicketStatus");
                                   ticket.checkinCount = tickeStatus.getInt("Checkin");
                                   ticket.requested = true;
                                   ticket.countLoaded = true;
                                }

                                eventList.set(i, ticket);
                            } catch (Exception exception) {
                               exception.printStackTrace();
                           }
                       }
                    }

                    // A request with available set only refreshes the rows and returns early,
                    // which skips the footer update, dialog dismissal and tutorial below.
                    if (this.orderSummaryRequest.available) {
                        if (this.listAdapter != null) {
                           this.listAdapter.notifyDataSetChanged();
                        }

                        return;
                    }

                    // On the first page the list view is bound now; on later pages the footer
                    // either stops its spinner or is removed when everything is loaded, and
                    // further load-more is allowed again.
                    if (this.pageStart == 1) {
                        this.showEventListView();
                    } else {
                        if (this.hasMoreEvents()) {
                           ProgressBar etTotal = this.loadMoreView.findViewById(R.id.eventlist_footer_progress);
                           etTotal.setVisibility(View.GONE);
                            TextView footerText = this.loadMoreView.findViewById(R.id.eventlist_footer_text);
                            footerText.setVisibility(View.VISIBLE);
                        } else {
                            this.eventListView.removeFooterView(this.footerView);
                            this.footerView = null;
                            this.loadMoreView = null;
                        }

                        this.loadingMore = false;
                    }
                }

                if (this.listAdapter != null) {
                    this.listAdapter.notifyDataSetChanged();
                }

                if (this.loadingDialog != null) {
                   this.loadingDialog.dismiss();
                }

                // Shows a one-time tutorial overlay when there is at least one event and the
                // first-activation flag is still at its default of true. Feature 1 is
                // Window.FEATURE_NO_TITLE and ColorDrawable(0) is fully transparent, so only the
                // image shows.
                if (this.totalCount > 0 && PreferenceStore.open(FilterSettingUtil.appContext, "xml_common").getBoolean("common_first_activation_dashboard_key", true)) {
                   Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(1);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.setOnDismissListener(DismissListener.DASHBOARD);
                    ImageView imageView = new ImageView(this);
                    imageView.setImageResource(R.drawable.img_db_explain_01);
                    imageView.setOnClickListener(new DashboardClickListener(dialog, 3));
                    dialog.addContentView(imageView, new RelativeLayout.LayoutParams(-1, -1));
                    dialog.show();
                }
            } else if (!this.orderSummaryRequest.available) {
                boolean firstPage = this.pageStart == 1;
                if (this.pageStart != 1) {
                    this.loadedCount -= 10;
                    this.pageStart -= 10;
                    ProgressBar p = this.loadMoreView.findViewById(R.id.eventlist_footer_progress);
                    p.setVisibility(View.GONE);
                    TextView textView1 = (TextView)this.loadMoreView.findViewById(R.id.eventlist_footer_text);
                    textView1.setVisibility(View.VISIBLE);
                    this.loadingMore = false;
                }

                Toast toast = Toast.makeText(this, "イベントリストの取得に失敗しました。ネットワークの接続を確認してください。", Toast.LENGTH_SHORT);
                toast.show();
                if (firstPage) {
                    this.loadEventListFromFile();
                }
            }

            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
        }

        // A QR response is displayed through AssistantQrDisplay. Both a failed request and an
        // exception while displaying it show the same toast.
        if (url.equals(AssistantQrCodeRequest.URL)) {
            if (!this.qrRequest.failed) {
                try {
                    AssistantQrDisplay.showAssistantQr(this, this, this.qrRequest);
                } catch (Exception e) {
                    Toast.makeText(
                            this,
                            "アシスタントQRコードの取得に失敗しました。\nネットワークの接続を確認してください。",
                            Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(
                        this,
                        "アシスタントQRコードの取得に失敗しました。\nネットワークの接続を確認してください。",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onSuccess(String url, Object response, int transactionId) {
    }

    
    /**
     * Adapter over the activity's `events` list that draws one card per event. Rows are never
     * enabled as list items, so all interaction goes through the card's own buttons and checkbox.
     */
    public class EventListAdapter extends ArrayAdapter<EventInfo> {
        public static final int defaultViewType = 0;
        public final LayoutInflater inflater;
        public final int rowLayoutId;
        
        public EventListAdapter(Context context, int id, List<EventInfo> data) {
            super(context, id, data);
            this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
            this.rowLayoutId = id;
        }

        /**
         * Opens reception for the row at position and records pendingTab and pendingPosition for
         * onResume. It then writes both tabs to the saved file: the shown list goes into the slot
         * for the current tab and the other tab's cache, or null, into the other slot.
         */
        public final void openSingleReception(int position) {
            OrganizerDashboardActivity activity = OrganizerDashboardActivity.this;
            int tab = activity.permanentMode ? 1 : 0;
            activity.pendingTab = tab;
            activity.pendingPosition = position;
            EventListUtil.addOrganizerEventId(activity.getApplicationContext(), activity.events.get(position).title);
            EventInfo event = activity.events.get(position);
            activity.openReceptionScreen(Arrays.asList(event));

            // Save both tabs' lists so they can be restored from file
            List<EventInfo> none = null;
            EventGroups groups = activity.permanentMode
                    ? new EventGroups(activity.listCaches[0] != null ? activity.listCaches[0].events : none, activity.events)
                    : new EventGroups(activity.events, activity.listCaches[1] != null ? activity.listCaches[1].events : none);
            try (FileOutputStream fos = EventListUtil.appContext.openFileOutput("EventInfoList.dat", 0);
                 ObjectOutputStream objectOutputStream = new ObjectOutputStream(fos)) {
                objectOutputStream.writeObject(groups);
            } catch (FileNotFoundException exception) {
                exception.printStackTrace();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
               view = this.inflater.inflate(this.rowLayoutId, (ViewGroup)null);
            }

            // A null entry leaves the inflated or recycled view unchanged.
            if (OrganizerDashboardActivity.this.events.get(position) == null) {
               return view;
            } else {
               TextView eventType = (TextView)view.findViewById(R.id.event_open_text);
               eventType.setText(OrganizerDashboardActivity.this.events.get(position).type.label);
               if (OrganizerDashboardActivity.this.permanentMode) {
                  view.findViewById(R.id.assistant_qr_layout).setVisibility(View.GONE);
               } else {
                  view.findViewById(R.id.assistant_qr_layout).setVisibility(View.VISIBLE);
               }

               int checkinCount;
               // -1 marks a count not yet read; the first draw queries dataStore and stores the
               // result, so later draws reuse it until something resets it to -1.
               if (OrganizerDashboardActivity.this.events.get(position).cautionCount == -1) {
                  checkinCount = OrganizerDashboardActivity.dataStore.countCheckedInByEvent(OrganizerDashboardActivity.this.events.get(position).title);
                  OrganizerDashboardActivity.this.events.get(position).cautionCount = checkinCount;
               } else {
                  checkinCount = OrganizerDashboardActivity.this.events.get(position).cautionCount;
               }

               ImageView cautionImageView = (ImageView)view.findViewById(R.id.caution_imageview);
               if (checkinCount > 0) {
                  cautionImageView.setVisibility(View.VISIBLE);
               } else {
                  cautionImageView.setVisibility(View.GONE);
               }

               view.findViewById(R.id.assistant_qr_layout).setOnClickListener(new EventItemClickListener(this, position, 0));
               // Single-shot rows show id, title, time, place and sales figures, and their manage
               // button uses code 2. Permanent rows show facility id and name, hide the sales
               // tables, and use code 1.
               if (OrganizerDashboardActivity.this.events.get(position).type.equals(EventType.SINGLE_SHOT)) {
                  ((TextView)view.findViewById(R.id.text_event_card_id)).setText(OrganizerDashboardActivity.this.events.get(position).title);
                  ((TextView)view.findViewById(R.id.event_title_text)).setText(OrganizerDashboardActivity.this.events.get(position).subtitle);
                  view.findViewById(R.id.layout_time_location).setVisibility(View.VISIBLE);
                  view.findViewById(R.id.table_ticket_sales).setVisibility(View.VISIBLE);
                  view.findViewById(R.id.table_reception_status).setVisibility(View.VISIBLE);
                  ((TextView)view.findViewById(R.id.event_duration_text)).setText(OrganizerDashboardActivity.this.events.get(position).duration);
                  ((TextView)view.findViewById(R.id.event_location_text)).setText(OrganizerDashboardActivity.this.events.get(position).locationName);
                  ((TextView)view.findViewById(R.id.ticket_buy_num_text)).setText(Formatter.formatNumber(OrganizerDashboardActivity.this.events.get(position).ticketCount));
                  ((TextView)view.findViewById(R.id.checkin_count_text)).setText(Formatter.formatNumber(OrganizerDashboardActivity.this.events.get(position).checkinCount));
                  // Built as "/" plus the total and the unit string, for example "/120" followed
                  // by the unit.
                  String ticketCount = "/" + Formatter.formatNumber(OrganizerDashboardActivity.this.events.get(position).totalCount) + OrganizerDashboardActivity.this.getResources().getString(R.string.nin);
                  ((TextView)view.findViewById(R.id.total_count_text)).setText(ticketCount);
                  ((TextView)view.findViewById(R.id.ticket_order_price_text)).setText(Formatter.formatNumber(OrganizerDashboardActivity.this.events.get(position).orderPrice));
                  view.findViewById(R.id.partylist_manage_layout).setVisibility(View.VISIBLE);
                  view.findViewById(R.id.partylist_manage_layout).setOnClickListener(new EventItemClickListener(this, position, 2));
               } else if (OrganizerDashboardActivity.this.events.get(position).type.equals(EventType.PERMANENT)) {
                  ((TextView)view.findViewById(R.id.text_event_card_id)).setText(OrganizerDashboardActivity.this.events.get(position).facilityId);
                  ((TextView)view.findViewById(R.id.event_title_text)).setText(OrganizerDashboardActivity.this.events.get(position).facilityName);
                  view.findViewById(R.id.layout_time_location).setVisibility(View.GONE);
                  view.findViewById(R.id.table_ticket_sales).setVisibility(View.GONE);
                  view.findViewById(R.id.table_reception_status).setVisibility(View.GONE);
                  view.findViewById(R.id.partylist_manage_layout).setVisibility(View.VISIBLE);
                  view.findViewById(R.id.partylist_manage_layout).setOnClickListener(new EventItemClickListener(this, position, 1));
               }

               CheckBox checkBox = (CheckBox)view.findViewById(R.id.check_box_dashboard);
               checkBox.setClickable(true);
               checkBox.setFocusable(false);
               checkBox.setFocusableInTouchMode(false);
               EventInfo pos = OrganizerDashboardActivity.this.events.get(position);
               // The listener is attached before setChecked, so any change from setChecked reaches
               // this row's listener rather than one left on a recycled view.
               checkBox.setOnCheckedChangeListener(new ItemCheckedListener(this, pos, position, 1));
               checkBox.setChecked(OrganizerDashboardActivity.this.events.get(position).selected);
               Iterator entryIterator = OrganizerDashboardActivity.this.selectedEvents.entrySet().iterator();

               // The row is also forced to checked when its title is a key in selectedEvents; this
               // loop can only check a box, never clear it.
               while(entryIterator.hasNext()) {
                  Map.Entry<String, EventInfo> entry = (Map.Entry)entryIterator.next();
                  if (OrganizerDashboardActivity.this.events.get(position).title.equals(entry.getKey())) {
                     checkBox.setChecked(true);
                  }
               }

               return view;
            }
        }
    }

    static {
        // Runs at class load, so SingleEntryApplication.instance must already be set before this
        // activity class is first touched.
        appContext2 = SingleEntryApplication.instance.getApplicationContext();
    }
}
