/*
 * Loads, shows and checks in the tickets of the events the assistant picked, and every call
 * carries that event's assistant code. Offline, refreshEvents first counts each event's tickets;
 * once every count is in, startOfflineTicketDownload fetches the tickets in pages into the local
 * database. Online, refreshTickets fetches a first batch per ticket status. Both callbacks share
 * their counters under dataLock: onSuccess stores each answer, and onFailure counts completions
 * and, after the last one, moves to the next phase or ends with a toast and reloadTickets.
 * dispatchCheckinRequests sends check-ins, either the selected tickets or the ones kept locally,
 * and onFailure also closes those, updating local status and counts.
 */
package jp.co.weltalin.android.psmorganizer;

import app.api.ApiCallback;
import app.api.AssistantCheckinTicketRequest;
import app.api.OrderTicketListAmodeRequest;
import app.database.TicketRepository;
import app.helper.ExpirationDayUtil;
import app.helper.FilterSettingUtil;
import app.helper.GroupedTextBuilder;
import app.helper.ScreenViewUpdater;
import app.helper.TicketToast;
import app.mode.AppMode;
import app.model.CheckinResult;
import app.model.SortOrder;
import app.organizer.Counts;
import app.organizer.DismissListener;
import app.organizer.ReceptionActivity;
import app.organizer.TicketInfo2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialog.DialogPositiveListener;

/**
 * 受付管理(アシスタント): the participants of the events chosen on the assistant dashboard. The assistant reads and
 * checks in tickets with each event's assistant code (getOrderTicketListAmode, checkinTicketAmode); assistants do not
 * cancel check-ins. Offline check-ins are kept locally and synced later, as on the organizer's screen.
 */
public class AssistantReceptionActivity extends ReceptionActivity implements View.OnClickListener, ApiCallback {

	/** No follow-up after a sync (the dispatch argument; 1 leaves the screen, 2 updates). */
	public static final int STATE_NONE = 0;

	/**
	 * Both callbacks hold this lock, so remainingRequests, downloadedCount, syncPending and
	 * listState are changed by one answer at a time.
	 */
	public final Object dataLock = new Object();
	//開催ごとの件数取得、参加者一覧取得、受付リクエスト
	public OrderTicketListAmodeRequest[] ticketRequests = new OrderTicketListAmodeRequest[0];
	/**
	 * Page or status requests of the current download. A request's index is its position here, and
	 * onSuccess uses it to find the request again when pendingCount is not 1.
	 */
	public List<OrderTicketListAmodeRequest> participantRequests = new ArrayList<>();
	/**
	 * One request per event in the latest dispatch, each at the index passed to its constructor;
	 * onFailure reads the answer from here.
	 */
	public AssistantCheckinTicketRequest[] checkinRequests;
	//未完了のリクエスト数、ダウンロード済みの参加者数
	public int remainingRequests;
	/**
	 * Tickets stored so far in an offline download. It is the progress shown against the summed
	 * totals of all events' counts.
	 */
	public int downloadedCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the mode is already ASSISTANT while the superclass is
		// created. prepareData sets it again before building the repository with it.
		CameraPermissionActivity.userType = AppMode.ASSISTANT;
		super.onCreate(savedInstanceState);
		for (int id : new int[]{R.id.partylist_sync_layout, R.id.checkin_bottom_layout, R.id.tab_left, R.id.tab_center,
				R.id.tab_right, R.id.checkin_qr_scan, R.id.btn_add_case, R.id.btn_reception_target, R.id.text_reset_target,
				R.id.btn_clear_search_text, R.id.btn_search_finish}) {
			findViewById(id).setOnClickListener(this);
		}
		setupSearch();
		setupSortSpinner();
		setupRecyclerView();
		reloadTickets();
	}

	@Override
	public void prepareData() {
		CameraPermissionActivity.userType = AppMode.ASSISTANT;
		database = new TicketRepository(CameraPermissionActivity.appContext, CameraPermissionActivity.userType);
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume, straight after onCreate, the sync progress is not refreshed; on
		// later resumes it is refreshed before the list reloads.
		if (!firstLoad) {
			ScreenViewUpdater.updateSyncProgress(this);
		}
		reloadTickets();
		firstLoad = false;
	}

	/** A ticket list request of one event, made with the event's assistant code. */
	public final OrderTicketListAmodeRequest listRequest(String eventId, int index) {
		// index is the request's position in ticketRequests or participantRequests; the callbacks
		// get it back and look the request up by it. eventId must be a key of checkedEvents, since
		// the assistant code is read from there.
		OrderTicketListAmodeRequest request = new OrderTicketListAmodeRequest(this, index);
		request.setAssistantCode(checkedEvents.get(eventId).assistantCode);
		request.eventId = eventId;
		request.setGroup("ticket");
		request.success = true;
		return request;
	}

	/** Offline mode: counts each event's tickets, then startOfflineTicketDownload fetches them in pages of 500. */
	@Override
	public void refreshEvents(List<String> eventIdList, boolean forceRefresh) {
		sortRestored = true;
		// Phase 1. The callbacks read pendingCount to tell the counting answers (1) from the
		// offline download (3) and the online list (2).
		pendingCount = 1;
		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setMessage(getResources().getString(R.string.check_participant_message));
		progressDialog2.setCancelable(false);
		progressDialog2.show();
		// Sized to the event list, so onFailure starts the download only after every event's count
		// has answered.
		ticketRequests = new OrderTicketListAmodeRequest[eventIdList.size()];
		remainingRequests = eventIdList.size();
		for (int i = 0; i < eventIdList.size(); i++) {
			ticketRequests[i] = listRequest(eventIdList.get(i), i);
			ticketRequests[i].setSort("update", true);
			// No rows are asked for; startOfflineTicketDownload uses only each answer's
			// totalResultsAvailable.
			ticketRequests[i].setResultCount(0);
			ticketRequests[i].submit();
		}
	}

	public void startOfflineTicketDownload() {
		// Phase 3. Progress now follows downloadedCount against the summed totals, instead of the
		// number of finished requests.
		pendingCount = 3;
		downloadedCount = 0;
		int total = 0;
		participantRequests = new ArrayList<>();
		for (OrderTicketListAmodeRequest counted : ticketRequests) {
			// Events with no tickets get no requests, and their disabled days are left in the
			// database.
			if (counted.totalResultsAvailable == 0) {
				continue;
			}
			database.deleteDisabledDays(counted.eventId);
			total += counted.totalResultsAvailable;
			// Pages of 500 start at 1, 501, 1001 and so on. For 1200 tickets, 1200 / 500 + 1 gives
			// 3 pages; for exactly 1000 it also gives 3 pages, starting at 1, 501 and 1001.
			for (int page = 0; page < counted.totalResultsAvailable / 500 + 1; page++) {
				// participantRequests.size(), read before the add, is the index this request will
				// have in the list.
				OrderTicketListAmodeRequest request = listRequest(counted.eventId, participantRequests.size());
				request.setTicketStatus(1);
				request.setStart(page * 500 + 1);
				request.setResultCount(500);
				request.setSort("update", true);
				participantRequests.add(request);
			}
		}
		// The counting dialog is replaced by a horizontal bar whose maximum is the number of
		// tickets, not the number of requests.
		progressDialog2.dismiss();
		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setTitle(getResources().getString(R.string.get_participant_info_title_offline));
		progressDialog2.setMessage(getResources().getString(R.string.get_participant_info_message_offline));
		progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog2.setCancelable(false);
		progressDialog2.setMax(total);
		progressDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, "中断", new DialogPositiveListener(this, 2));
		progressDialog2.setOnDismissListener(DismissListener.ASSISTANT_RECEPTION);
		submitParticipantRequests();
	}

	/** Online mode: the first 201 waiting and checked-in tickets of each event, in the chosen order. */
	@Override
	public void refreshTickets(List<String> eventIdList, SortOrder order) {
		sortRestored = true;
		// Phase 2. Progress counts finished requests out of participantRequests.size().
		pendingCount = 2;
		participantRequests = new ArrayList<>();
		for (String id : eventIdList) {
			database.deleteDisabledDays(id);
			// Two requests are made per event, one for ticket status 2 and one for status 3; three
			// events give six requests.
			for (int status = 2; status <= 3; status++) {
				OrderTicketListAmodeRequest request = listRequest(id, participantRequests.size());
				request.setTicketStatus(status);
				request.setSort(order.sortField, order.ascending);
				request.setResultCount(201);
				participantRequests.add(request);
			}
		}
		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setMessage(getResources().getString(R.string.get_participant_info_message_online));
		progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog2.setCancelable(false);
		progressDialog2.setMax(participantRequests.size());
		submitParticipantRequests();
	}

	public final void submitParticipantRequests() {
		// Set before any submit, so each completion in onFailure counts down from the full number.
		remainingRequests = participantRequests.size();
		// With nothing to fetch, the dialog is never shown and no callback comes, so sortRestored
		// is cleared here instead of in onFailure.
		if (remainingRequests == 0) {
			sortRestored = false;
			return;
		}
		progressDialog2.setProgress(0);
		progressDialog2.show();
		for (OrderTicketListAmodeRequest request : participantRequests) {
			request.submit();
		}
	}

	/** Sends the offline check-ins kept locally; clickedId 1 then leaves the screen, 2 updates the list. */
	@Override
	public void onTabSelected(int clickedId) {
		// The check-ins kept locally, by event: their seeds, their tickets and their check-in
		// times, all later read by dispatchCheckinRequests.
		CheckinResult results = database.loadCheckinsByEvents(this.eventIds);
		eventNames = (HashMap) results.checkedInSeeds;
		ticketsByEvent = (HashMap) results.checkedInTickets;
		branchKeys = (HashMap) results.checkinTimes;
		// With no kept check-in, nothing is sent and the sync progress bar stays hidden.
		if (eventNames.size() > 0) {
			findViewById(R.id.offline_sync_progressbar).setVisibility(View.VISIBLE);
			dispatchCheckinRequests(clickedId, true);
		}
	}

	@Override
	public void executeUpdate() {
		// The current offline setting picks the refresh: the counted, paged download or the online
		// first batch.
		if (FilterSettingUtil.isOfflineModeEnabled(accountKey)) {
			refreshEvents(eventIds, false);
		} else {
			refreshTickets(eventIds, sortOrder);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.partylist_sync_layout) {
			// A sync tap is ignored while a sync is running, which the visible progress bar shows.
			if (findViewById(R.id.offline_sync_progressbar).getVisibility() != View.VISIBLE) {
				onTabSelected(STATE_NONE);
			}
		} else if (id == R.id.checkin_bottom_layout) {
			// A check-in tap is likewise ignored while earlier check-ins are still awaited.
			if (findViewById(R.id.checkin_bottom_progressbar).getVisibility() == View.VISIBLE) {
				return;
			}
			if (selectedTickets.size() == 0) {
				Toast.makeText(this, "参加者が選択されていません。", Toast.LENGTH_SHORT).show();
			} else if (FilterSettingUtil.isOfflineModeEnabled(accountKey)) {
				// Offline, checkinSelected checks in the selected tickets instead of the service.
				checkinSelected();
			} else {
				findViewById(R.id.checkin_bottom_progressbar).setVisibility(View.VISIBLE);
				dispatchCheckinRequests(STATE_NONE, false);
			}
		} else if (id == R.id.btn_clear_search_text) {
			((EditText) findViewById(R.id.search_edit_text)).getEditableText().clear();
		} else if (id == R.id.btn_search_finish) {
			ScreenViewUpdater.initSearchViews(this);
			exitArmed = false;
		} else if (id == R.id.tab_left || id == R.id.tab_center || id == R.id.tab_right) {
			// The left, center and right tabs map to 1, 2 and 3.
			tabIndex = id == R.id.tab_left ? 1 : id == R.id.tab_center ? 2 : 3;
			showTab(tabIndex);
		} else if (id == R.id.checkin_qr_scan) {
			requestCameraPermission();
		} else if (id == R.id.btn_add_case || id == R.id.text_reset_target) {
			startActivity(new Intent(this, ReceptionFilterActivity.class)
					.putExtra("reception_target_event_list", new ArrayList(checkedEvents.values())));
		} else if (id == R.id.btn_reception_target) {
			startActivity(new Intent(this, ReceptionTargetListActivity.class)
					.putExtra("reception_target_event_list", new ArrayList(checkedEvents.values()))
					.putExtra("user_type", CameraPermissionActivity.userType));
		}
	}

	/**
	 * One request per event: online the selected tickets (pageNumber 1), or the offline check-ins kept locally with
	 * their times (pageNumber 2). followUp is handed back as ticketCount.
	 */
	public final void dispatchCheckinRequests(int followUp, boolean offlineSync) {
		// Both maps go from event id to that event's seeds. The online map is built from the
		// selected tickets grouped by event.
		Map<String, String> seedsByEvent = offlineSync ? eventNames : GroupedTextBuilder.groupValuesByKey(this.selectedTickets);
		checkinRequests = new AssistantCheckinTicketRequest[seedsByEvent.size()];
		// syncPending counts the answers still due; onFailure acts once it reaches zero.
		syncPending = seedsByEvent.size();
		int i = 0;
		for (Map.Entry<String, String> entry : seedsByEvent.entrySet()) {
			// i is both this request's slot in checkinRequests and the index the callback hands
			// back.
			AssistantCheckinTicketRequest request = new AssistantCheckinTicketRequest(this, i, true);
			request.setAssistantCode(checkedEvents.get(entry.getKey()).assistantCode);
			request.setFilterEvent(entry.getKey());
			request.setCheckinSeed(entry.getValue());
			if (offlineSync) {
				// A sync request also carries its check-in times in the body, plus the tickets to
				// mark locally once it succeeds.
				request.appendSeparator();
				request.body = request.body + "checkin_time=" + branchKeys.get(entry.getKey());
				request.ticketsByName = ticketsByEvent.get(entry.getKey());
				request.pageNumber = 2;
			} else if (ExpirationDayUtil.hasExpirationDay(accountKey)) {
				request.setTicketEnabledDay(ExpirationDayUtil.formatExpirationDay(accountKey));
			}
			// Strict is set only online, and the expiration day is sent only with online
			// check-ins.
			request.setStrict(!offlineSync);
			// followUp travels in ticketCount, so onFailure can act on it after the last answer.
			request.ticketCount = followUp;
			request.success = true;
			checkinRequests[i++] = request;
			request.submit();
		}
	}

	/** Per response, on the request's thread: keeps the downloaded tickets. */
	@Override
	public void onSuccess(String path, Object callData, int i) {
		synchronized (dataLock) {
			// Only ticket-list answers are handled here; check-in answers are handled in
			// onFailure.
			if (!path.startsWith("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketListAmode")) {
				return;
			}
			// In phase 1 the index points into ticketRequests; in the other phases it points into
			// participantRequests.
			OrderTicketListAmodeRequest request = pendingCount == 1 ? ticketRequests[i] : participantRequests.get(i);
			if (request.failed) {
				// listState counts the failed requests of the current batch. Any nonzero value
				// ends the batch with an error toast.
				listState++;
			} else if (pendingCount != 1 && request.totalResultsAvailable >= 1) {
				database.saveTickets(request.eventId, request.results);
				database.saveAvailability(request.results);
				downloadedCount += request.totalResultsReturned;
			}
		}
	}

	/** Completion of each request, on the main thread. */
	@Override
	public void onFailure(String path, Object callData, int i) {
		synchronized (dataLock) {
			if (path.startsWith("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketListAmode")) {
				// Each list request reaches here once. The bar shows finished requests in phase 2
				// or stored tickets in phase 3; with 6 requests and 2 still due, phase 2 shows 4.
				remainingRequests--;
				if (pendingCount != 1) {
					progressDialog2.setProgress(pendingCount == 3 ? downloadedCount : participantRequests.size() - remainingRequests);
				}
				if (remainingRequests > 0) {
					return;
				}
				// A counting phase with no failures goes on to the download. A counting phase with
				// failures falls through to the error toast and ends.
				if (listState == 0 && pendingCount == 1) {
					startOfflineTicketDownload();
					return;
				}
				if (listState > 0) {
					Toast.makeText(this, "一部のデータのダウンロードに失敗しました。\n" + "もう一度更新ボタンより更新してください。", Toast.LENGTH_SHORT).show();
				} else if (pendingCount == 3) {
					Toast.makeText(this, "オフラインモードに設定しました。", Toast.LENGTH_SHORT).show();
					FilterSettingUtil.setOfflineModeEnabled(accountKey, true);
				}
				((ToggleButton) findViewById(R.id.offline_togglebutton)).setChecked(FilterSettingUtil.isOfflineModeEnabled(accountKey));
				progressDialog2.dismiss();
				// The batch is over, so its state is cleared before the reload and the next
				// refresh starts from zero.
				sortRestored = false;
				listState = 0;
				reloadTickets();
			}
			if (path.equals(AssistantCheckinTicketRequest.URL)) {
				AssistantCheckinTicketRequest request = checkinRequests[i];
				if (!request.failed && request.checkedIn) {
					// A successful check-in marks tickets with status 1 locally: the selected
					// tickets for an online check-in, or the request's own kept tickets for a
					// sync.
					database.updateTicketStatus(1, request.pageNumber == 1 ? selectedTickets : request.ticketsByName, request.pageNumber == 1);
				} else {
					listState++;
				}
				if (--syncPending > 0) {
					return;
				}
				// All requests of one dispatch share a pageNumber, so the last answer tells which
				// progress bar to hide and which result to report.
				int bar = request.pageNumber == 1 ? R.id.checkin_bottom_progressbar : R.id.offline_sync_progressbar;
				findViewById(bar).setVisibility(View.INVISIBLE);
				if (request.pageNumber == 1 && listState == 0) {
					// Only a fully successful online check-in moves the shared counts by
					// selectedCount and clears the selection. For example, 3 selected takes 3 from
					// totalCount and adds 3 to doneCount.
					Counts.INSTANCE.totalCount -= selectedCount;
					Counts.INSTANCE.doneCount += selectedCount;
					selectedCount = 0;
					((TextView) findViewById(R.id.selected_num_text)).setText(String.valueOf(selectedCount));
					selectedTickets.clear();
					updateBottomButtons();
					TicketToast.showResultToast(this, 0, "オンラインモードでの参加者の受付が完了しました。");
					soundManager.playSound(1);
				} else if (listState == 0) {
					ScreenViewUpdater.resetSyncProgress(this);
					TicketToast.showResultToast(this, 3, "参加者の同期が完了しました。");
					soundManager.playSound(3);
				} else if (request.pageNumber == 1) {
					TicketToast.showResultToast(this, 1, "参加者の受付に失敗しました。");
					soundManager.playSound(2);
				} else {
					Toast.makeText(this, "参加者の同期に失敗しました。", Toast.LENGTH_SHORT).show();
				}
				reloadTickets();
				// The follow-up runs only after a successful sync: 1 finishes the screen and 2
				// refreshes the list. An online check-in or a failure never triggers it.
				boolean synced = listState == 0 && request.pageNumber == 2;
				listState = 0;
				if (synced && request.ticketCount == 1) {
					finish();
				} else if (synced && request.ticketCount == 2) {
					executeUpdate();
				}
			}
		}
	}
}
