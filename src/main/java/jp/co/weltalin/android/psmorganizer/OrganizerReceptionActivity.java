/*
 * Runs the organizer's reception screen: it pulls ticket lists from the server into the local
 * TicketRepository, checks in or rolls back the selected tickets, and uploads check-ins and
 * rollbacks stored while offline. Requests are submitted with this activity as their callback and
 * with their array or list index, and onSuccess and onFailure use that index to find the request
 * again. Shared counters tie the steps together. pendingCount marks the list phase (1 count fetch,
 * 2 online sync, 3 offline download), listState counts failures, and syncPending and
 * checkedInCount count outstanding check-in and rollback responses. Whenever a token refresh is
 * needed, syncHandler resumes the interrupted step.
 */
package jp.co.weltalin.android.psmorganizer;

import app.organizer.Counts;
import app.organizer.DismissListener;
import app.organizer.ReceptionActivity;
import app.organizer.TicketInfo2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.api.ApiCallback;
import app.api.CheckinTicketRequest;
import app.api.OrderTicketListRequest;
import app.api.RollbackCheckinTicketRequest;

import app.database.TicketRepository;

import factory.TicketRequestFactory;

import app.helper.ExpirationDayUtil;
import app.helper.DialogHelper;
import app.helper.FilterSettingUtil;
import app.helper.GroupedTextBuilder;
import app.helper.ScreenViewUpdater;
import app.helper.TicketFilterUtil;
import app.helper.TicketToast;

import app.mode.AppMode;
import app.model.SortOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialog.DialogPositiveListener;

import app.model.CheckinResult;

/**
 * Each request built here gets an index that comes back as the third callback argument. The
 * callbacks use it to look up ticketRequests, participantRequests, checkinRequests or
 * cancelRequests, so an array must not be replaced while its responses are still arriving.
 */
public class OrganizerReceptionActivity extends ReceptionActivity implements View.OnClickListener, ApiCallback {

	/**
	 * Both callbacks hold this lock for their whole body, so the counters and listState are never
	 * changed by two responses at once.
	 */
	public final Object dataLock = new Object();

	//参加者一覧取得リクエスト
	public List<OrderTicketListRequest> participantRequests;
	/**
	 * Filled by refreshEvents with one request per event. startOfflineTicketDownload later reads
	 * each request's totalResultsAvailable to plan its pages.
	 */
	public OrderTicketListRequest[] ticketRequests;
	//参加者受付リクエスト
	public CheckinTicketRequest[] checkinRequests;
	//参加者受付取り消しリクエスト
	public RollbackCheckinTicketRequest[] cancelRequests;
	//受付対象の開催数、同期中のリクエスト数、ダウンロードの進捗
	public int ticketReceptionTargetEventCount;
	/**
	 * Set to the number of list requests. Only successful responses decrement it, so it reaches
	 * zero only when every request has succeeded.
	 */
	public int mSyncTargetCount;
	/**
	 * Sum of totalResultsAvailable over the events in the offline download. It is the progress
	 * maximum, and online_checked_participants (rows actually returned) is measured against it.
	 */
	public int online_total_participants;
	public int online_checked_participants;

	/**
	 * Passing 0 to the dispatch methods leaves the request's ticketCount or retryCount at whatever
	 * the request already holds.
	 */
	public static final int DEFAULT_ARG = 0;

	/**
	 * Resumes work after a token refresh. The arg1 values match the codes this class passes to
	 * refreshTokenAsync: 1 event fetch, 17 ticket sync, 2–5 check-in and 6–9 rollback.
	 */
	public final Handler syncHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch(message.what) {
			// Only what == 2 is acted on; any other message is ignored.
			case 2:
				if(message.arg1 == 1) {
					//トークンリフレッシュ後のイベントリフレッシュ
					refreshEvents(eventIds, false);
				}
				if(message.arg1 == 17) {
					//トークンリフレッシュ後の同期
					refreshTickets(eventIds, sortOrder);
				}
				if(message.arg1 == 2) {
					//トークンリフレッシュ後の受付
					dispatchCheckinRequests(DEFAULT_ARG);
				}
				// Code 2 comes from the check-in button and code 3 from a sync with clickedId 0.
				// Both resume with the default argument.
				if(message.arg1 == 3) {
					//トークンリフレッシュ後の受付
					dispatchCheckinRequests(DEFAULT_ARG);
				}
				// Code 4 comes from clickedId 1, so the request gets ticketCount 1, which makes a
				// fully successful offline sync finish this activity.
				if(message.arg1 == 4) {
					//トークンリフレッシュ後の受付
					dispatchCheckinRequests(1);
				}
				// Code 5 comes from clickedId 2, so the request gets ticketCount 2, which triggers
				// executeUpdate once the rollbacks have also returned.
				if(message.arg1 == 5) {
					//トークンリフレッシュ後の受付
					dispatchCheckinRequests(2);
				}
				if(message.arg1 == 6) {
					//トークンリフレッシュ後の取り消し
					dispatchCancelRequests(DEFAULT_ARG);
				}
				if(message.arg1 == 7) {
					//トークンリフレッシュ後の取り消し
					dispatchCancelRequests(DEFAULT_ARG);
				}
				if(message.arg1 == 8) {
					//トークンリフレッシュ後の取り消し
					dispatchCancelRequests(1);
				}
				if(message.arg1 == 9) {
					//トークンリフレッシュ後の取り消し
					dispatchCancelRequests(2);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The organizer mode is set before the base class runs its own setup.
		CameraPermissionActivity.userType = AppMode.ORGANIZER;

		super.onCreate(savedInstanceState);

		// Every view registered here is handled by onClick, which tells them apart by id.
		findViewById(R.id.partylist_sync_layout).setOnClickListener(this); //同期
		findViewById(R.id.checkin_bottom_layout).setOnClickListener(this);
		findViewById(R.id.cancel_bottom_layout).setOnClickListener(this);
		findViewById(R.id.tab_left).setOnClickListener(this);
		findViewById(R.id.tab_center).setOnClickListener(this);
		findViewById(R.id.tab_right).setOnClickListener(this);
		findViewById(R.id.checkin_qr_scan).setOnClickListener(this);
		findViewById(R.id.btn_add_case).setOnClickListener(this);
		findViewById(R.id.btn_reception_target).setOnClickListener(this);
		findViewById(R.id.text_reset_target).setOnClickListener(this);
		findViewById(R.id.btn_clear_search_text).setOnClickListener(this);
		findViewById(R.id.btn_search_finish).setOnClickListener(this);

		setupSearch();
		setupSortSpinner();
		setupRecyclerView();
		// Fills the list once all views and adapters exist.
		reloadTickets();
	}

	//***************************************************************************


	@Override
	public void prepareData() {
		CameraPermissionActivity.userType = AppMode.ORGANIZER;
		// The repository is bound to the application context and to the organizer user type just
		// set.
		database = new TicketRepository(CameraPermissionActivity.appContext, CameraPermissionActivity.userType);
	}

	@Override
	public void refreshEvents(List<String> eventIdList, boolean forceRefresh) {
		// pendingCount 1 tells the callbacks that these responses are per-event count fetches.
		sortRestored = true;
		pendingCount = 1;
		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog2.setMessage(getResources().getString(R.string.check_participant_message));
		progressDialog2.setCancelable(false);
		progressDialog2.show();

		//受付対象の開催数
		ticketReceptionTargetEventCount = this.checkedEvents.size();

		// Request i is created with index i, so ticketRequests[i] in onSuccess is the request that
		// answered.
		this.ticketRequests = new OrderTicketListRequest[eventIdList.size()];
		//開催ごとにリクエストを投げる
		for (int i = 0; i < eventIdList.size(); i++) {
			this.ticketRequests[i] = new OrderTicketListRequest(this, i);
			this.ticketRequests[i].addParam("Authorization", "Bearer " + this.accessToken);
			this.ticketRequests[i].setEventId(this.eventIds.get(i));
			this.ticketRequests[i].setGroup("ticket");
			this.ticketRequests[i].setSort("update", true);
			// No rows are requested. Only totalResultsAvailable from each response is used later,
			// to size the offline paging.
			this.ticketRequests[i].setResultCount(0);
			this.ticketRequests[i].success = true;
			this.ticketRequests[i].tag = forceRefresh;
			this.ticketRequests[i].submit();
		}
	}

	@Override
	public void refreshTickets(List<String> eventIdList, SortOrder order) {
		//ソート選択復元用フラグ設定
		sortRestored = true;
		//同期モード
		pendingCount = 2;
		//処理量のカウント初期化
		online_total_participants = 0;
		online_checked_participants = 0;
		participantRequests = new ArrayList<>();
		int j = 0;
		//ステータス・拡張条件設定を取得して、リクエストを振り分け
		HashMap<String, List<String>> statusMap = TicketFilterUtil.parseFilterTargets(accountKey);
		for (String id : eventIdList) {
			//古い受付ステータスデータを削除
			database.deleteDisabledDays(id);
			//リクエスト初期化
			List<String> statusParams = statusMap.get(id);
			// Each event gets two requests, types 2 and 3. j keeps the index equal to the list
			// position; for events A and B, A gets 0 and 1, B gets 2 and 3, and mSyncTargetCount
			// becomes 4.
			participantRequests.add(TicketRequestFactory.createTicketListRequest(this, this.accessToken, 2, id, statusParams, order, j++, 201));
			participantRequests.add(TicketRequestFactory.createTicketListRequest(this, this.accessToken, 3, id, statusParams, order, j++, 201));
		}
		mSyncTargetCount = participantRequests.size();
		//同期が必要な対象なければ何もしない
		if(participantRequests.size() > 0) {
			progressDialog2 = new ProgressDialog(this);
			progressDialog2.setMessage(getResources().getString(R.string.get_participant_info_message_online));
			progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog2.setCancelable(false);
			// The maximum is the request count; onSuccess sets the progress to the number of
			// requests finished.
			progressDialog2.setMax(mSyncTargetCount);
			progressDialog2.setProgress(0);
			progressDialog2.show();
			for (OrderTicketListRequest participantRequest : participantRequests) {
				participantRequest.submit();
			}
		}
	}

	//***************************************************************************

	@Override
	public void onTabSelected(int clickedId) {
		// This bar doubles as a busy flag: onClick ignores sync taps while it is visible, and the
		// check-in and rollback callbacks hide it when a batch completes.
		findViewById(R.id.offline_sync_progressbar).setVisibility(View.VISIBLE);

		//未同期の受付・取り消しデータを取得
		CheckinResult results = database.loadCheckinsByEvents(this.eventIds);
		eventNames = (HashMap) results.checkedInSeeds;
		ticketsByEvent = (HashMap) results.checkedInTickets;
		eventKeys = (HashMap) results.notYetSeeds;
		pendingByEvent = (HashMap) results.notYetTickets;
		branchKeys = (HashMap) results.checkinTimes;

		//未同期データがなければ進捗表示を戻す
		if(ticketsByEvent.size() == 0 && pendingByEvent.size() == 0) {
			findViewById(R.id.offline_sync_progressbar).setVisibility(View.INVISIBLE);
		}

		//受付リクエスト送信処理
		if(ticketsByEvent.size() > 0) {
			if (isLoggedIn()) {
				dispatchCheckinRequests(clickedId);
			} else {
				// clickedId 0, 1 and 2 map to codes 3, 4 and 5, which syncHandler turns back into
				// the dispatch arguments 0, 1 and 2.
				int state = 3;
				if(clickedId == 1) {
					state = 4;
				} else if(clickedId == 2) {
					state = 5;
				}
				refreshTokenAsync(syncHandler, state, true);
			}
		}
		//取り消しリクエスト送信処理
		if(pendingByEvent.size() > 0) {
			if (isLoggedIn()) {
				dispatchCancelRequests(clickedId);
			} else {
				// Same mapping for rollbacks: clickedId 0, 1 and 2 become codes 7, 8 and 9.
				int state = 7;
				if(clickedId == 1) {
					state = 8;
				} else if(clickedId == 2) {
					state = 9;
				}
				refreshTokenAsync(syncHandler, state, true);
			}
		}
	}

	/**
	 * 参加者一覧の取得、更新用
	 */
	@Override
	public void executeUpdate() {
		// Offline mode first fetches per-event counts and then downloads pages; online mode syncs
		// the ticket lists directly. When a token refresh is already loading, nothing is started.
		if (FilterSettingUtil.isOfflineModeEnabled(accountKey)) {
			if(isLoggedIn()) {
				refreshEvents(eventIds, false);
			} else if (!loading) {
				refreshTokenAsync(syncHandler, 1, true);
			}
		} else {
			if(isLoggedIn()) {
				refreshTickets(eventIds, sortOrder);
			} else if (!loading) {
				refreshTokenAsync(syncHandler, 17, true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.partylist_sync_layout) {
			//表示更新中は処理しない
			if(findViewById(R.id.offline_sync_progressbar).getVisibility() == View.VISIBLE) {
				return;
			}
			onTabSelected(0);
		} else if (v.getId() == R.id.checkin_bottom_layout) {
			//受付一括処理
			//表示更新中は処理しない
			if(findViewById(R.id.checkin_bottom_progressbar).getVisibility() == View.VISIBLE) {
				return;
			}
			if(selectedTickets.size() == 0) {
				Toast.makeText(this, "参加者が選択されていません。", Toast.LENGTH_SHORT).show();
				return;
			}
			//LocalDBから受付済みデータを取得して確認
			pendingTickets = database.filterTicketsByStatus(selectedTickets, 3);
			scrollCount = pendingTickets.size();
			if (FilterSettingUtil.isOfflineModeEnabled(accountKey)) {
				checkinSelected();
			} else {
				//オンライン処理の場合はデータの送信を実行
				if(scrollCount > 0) {
					//すでに受付済みで未同期のリクエストが存在している場合は処理しない。
					String message = CameraPermissionActivity.appContext.getString(R.string.exists_unsynchronized_cancel);
					DialogHelper.showAlertDialog(this, "", message);
				} else {
					//未同期のユーザーが存在していなければ一括受付リクエストを送信
					findViewById(R.id.checkin_bottom_progressbar).setVisibility(View.VISIBLE);
					if(isLoggedIn()) {
						dispatchCheckinRequests(DEFAULT_ARG);
					}else if (!loading) {
						refreshTokenAsync(syncHandler, 2, true);
					}
				}
			}
		} else if (v.getId() == R.id.cancel_bottom_layout) {
			//表示更新中は処理しない
			if(findViewById(R.id.cancel_bottom_progressbar).getVisibility() == View.VISIBLE) {
				return;
			}
			if(selectedTickets.size() == 0) {
				Toast.makeText(this, "参加者が選択されていません。", Toast.LENGTH_SHORT).show();
				return;
			}
			//LocalDBから受付済みデータを取得して確認
			pendingTickets = database.filterTicketsByStatus(selectedTickets, 2);
			scrollCount = pendingTickets.size();
			if (FilterSettingUtil.isOfflineModeEnabled(accountKey)) {
				// Every selected ticket gets status 3 first, and those that were in status 2 then
				// go back to 0. The rest runs only when the first update returns true.
				if(selectedTickets.size() != 0
						&& database.updateTicketStatus(3, selectedTickets, false)) {
					if (pendingTickets.size() > 0) {
						database.updateTicketStatus(0, pendingTickets, false);
					}
					// Counts is a shared singleton. The activity's selectedCount moves from done
					// back to total; for 3 tickets, totalCount rises by 3 and doneCount falls by
					// 3, and only then is the count cleared.
					Counts counts = Counts.INSTANCE;
					counts.selectedCount = database.countCheckedInByEvents(this.eventIds);
					counts.totalCount += selectedCount;
					counts.doneCount -= selectedCount;
					selectedCount = 0;
					((TextView) findViewById(R.id.selected_num_text)).setText(String.valueOf(selectedCount));
					reloadTickets();
					ScreenViewUpdater.updateSyncProgress(this);
					selectedTickets.clear();
					this.updateBottomButtons();
					TicketToast.showResultToast(this, 2, "オフラインモードでの参加者の受付取り消しが完了しました。");
					soundManager.playSound(1);
				}
			} else {
				if(scrollCount > 0) {
					//すでに受付済みで未同期のリクエストが存在している場合は処理しない。
					String message = CameraPermissionActivity.appContext.getString(R.string.exists_unsynchronized_checkin);
					DialogHelper.showAlertDialog(this, "", message);
				} else {
					//未同期のユーザーが存在していなければ一括処理のリクエストを送信
					findViewById(R.id.cancel_bottom_progressbar).setVisibility(View.VISIBLE);
					if(isLoggedIn()) {
						dispatchCancelRequests(DEFAULT_ARG);
					}else if (!loading) {
						refreshTokenAsync(syncHandler, 6, true);
					}
				}
			}
		} else if (v.getId() == R.id.btn_clear_search_text) {
			EditText editext = (EditText)findViewById(R.id.search_edit_text);
			editext.setText("");
			//これで空に
			editext.getEditableText().clear();
		} else if (v.getId() == R.id.btn_search_finish) {
			ScreenViewUpdater.initSearchViews(this);
			exitArmed = false;
		} else if (v.getId() == R.id.tab_left) {
			// The three tabs are numbered 1 to 3 and stored in tabIndex before showTab.
			tabIndex = 1;
			showTab(tabIndex);
		} else if (v.getId() == R.id.tab_center) {
			tabIndex = 2;
			showTab(tabIndex);
		} else if (v.getId() == R.id.tab_right) {
			tabIndex = 3;
			showTab(tabIndex);
		} else if (v.getId() == R.id.checkin_qr_scan) {
			requestCameraPermission();
		} else if (v.getId() == R.id.btn_add_case
				|| v.getId() == R.id.text_reset_target) {
			//フィルタ変更画面を開く。
			Intent intent = new Intent();
			intent.setClass(this, ReceptionFilterActivity.class);
			//選択されている開催を引き継ぐ
			intent.putExtra("reception_target_event_list", new ArrayList(checkedEvents.values()));
			startActivity(intent);
		} else if (v.getId() == R.id.btn_reception_target) {
			//開催設定画面を開く
			Intent intent = new Intent();
			intent.setClass(this, ReceptionTargetListActivity.class);
			//選択されている開催を引き継ぐ
			intent.putExtra("reception_target_event_list", new ArrayList(checkedEvents.values()));
			// The receiving screen also gets the current user type.
			intent.putExtra("user_type", CameraPermissionActivity.userType);
			startActivity(intent);
		}
	}

	/**
	 * チケット情報取得APIのコールバック
	 */
	@Override
	public void onSuccess(String path, Object callData, int i) {
		synchronized (dataLock) {
			// Only the ticket list endpoint is handled here; everything else is completed in
			// onFailure.
			if (path.equals("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketList")) {
				// In phase 1, every response lowers the event counter and a failed one adds to
				// listState.
				if (pendingCount == 1) {
					if (ticketRequests[i].failed) {
						listState++;
					}
					ticketReceptionTargetEventCount--;
				}
				if (pendingCount == 2
						|| pendingCount == 3) {
					// In phases 2 and 3, a response that did not fail is saved when it has at
					// least one result and lowers mSyncTargetCount. A failed one only raises
					// listState.
					if (!participantRequests.get(i).failed) {
						if (participantRequests.get(i).totalResultsAvailable >= 1) {
							database.saveTickets(participantRequests.get(i).eventId, participantRequests.get(i).results);
							database.saveAvailability(participantRequests.get(i).results);
						}
						mSyncTargetCount--;
						online_checked_participants += participantRequests.get(i).totalResultsReturned;
						// Phase 3 measures progress in rows against online_total_participants, and
						// phase 2 in requests; with 4 requests and mSyncTargetCount 3, the bar
						// shows 1.
						if (pendingCount == 3) { // the offline download: the mode is set when it ends
							progressDialog2.setProgress(online_checked_participants);
						} else {
							progressDialog2.setProgress(participantRequests.size() - mSyncTargetCount);
						}
					} else {
						listState++;
					}
				}
			}
		}
	}

	/**
	 * チケット情報取得APIのコールバック
	 */
	@Override
	public void onFailure(String path, Object callData, int i) {
		synchronized (dataLock) {
			if (path.equals("https://psm.yahooapis.jp/PsmWebService/V1/getOrderTicketList")) {
				// Acts only after every count response has arrived. With no failures, the paged
				// download starts; otherwise the user is told to retry, and the dialog and
				// listState are reset.
				if (pendingCount == 1
						&& ticketReceptionTargetEventCount == 0) {
					if (listState == 0) {
						startOfflineTicketDownload();
					} else {
						Toast.makeText(this, "更新に一部失敗したものがあります。\n" + "" + "お手数ですが更新ボタンより再度更新してください。", Toast.LENGTH_SHORT).show();
						//オンラインモードの表示
						ToggleButton modeChange = (ToggleButton) findViewById(R.id.offline_togglebutton);
						boolean isOffline = FilterSettingUtil.isOfflineModeEnabled(accountKey);
						modeChange.setChecked(isOffline);
						//進捗状況を非表示化
						if (progressDialog2 != null) {
							progressDialog2.dismiss();
						}
						sortRestored = false;
						listState = 0;
					}
				}
				if (pendingCount == 2
						|| pendingCount == 3) {
					// Zero means every list request succeeded. An offline download then switches
					// the account to offline mode, and either phase closes the dialog and reloads
					// the list.
					if (mSyncTargetCount == 0) {
						if (pendingCount == 3) {
							if (!FilterSettingUtil.isOfflineModeEnabled(accountKey)) {
								Toast.makeText(this, "オフラインモードに設定しました。", Toast.LENGTH_SHORT).show();
							}
							//オフラインモードに切り替える
							FilterSettingUtil.setOfflineModeEnabled(accountKey, true);
							((ToggleButton) findViewById(R.id.offline_togglebutton)).setChecked(true);
						}
						if (progressDialog2 != null) {
							progressDialog2.dismiss();
						}
						sortRestored = false;
						reloadTickets();
					} else {
						// While requests are still outstanding, the selection is cleared. A
						// failure recorded so far is reported at once, and the dialog and
						// listState are reset.
						selectedCount = 0;
						((TextView) findViewById(R.id.selected_num_text)).setText(String.valueOf(selectedCount));
						selectedTickets.clear();
						this.updateBottomButtons();
						if (listState > 0) {
							Toast.makeText(this, "一部のデータのダウンロードに失敗しました。\n" + "もう一度更新ボタンより更新してください。", Toast.LENGTH_SHORT).show();
							listState = 0;
							//オンラインモードの表示
							ToggleButton modeChange = (ToggleButton) findViewById(R.id.offline_togglebutton);
							boolean isOffline = FilterSettingUtil.isOfflineModeEnabled(accountKey);
							modeChange.setChecked(isOffline);
							//進捗状況を非表示化
							if (progressDialog2 != null) {
								progressDialog2.dismiss();
							}
							sortRestored = false;
							return;
						}
					}
				}
			}
			if (path.equals(CheckinTicketRequest.URL)) {
				// A successful check-in sets status 1. pageNumber 1 marks an online check-in of
				// the event's selected tickets, and pageNumber 2 marks an upload of stored offline
				// check-ins.
				if (!checkinRequests[i].failed && checkinRequests[i].checkedIn) {
					//チェックインステータスデータを更新
					if (checkinRequests[i].pageNumber == 1) {
						if (selectedTickets.size() != 0) {
							database.updateTicketStatus(1, checkinRequests[i].ticketsByName, true);
						}
					}
					if (checkinRequests[i].pageNumber == 2) {
						database.updateTicketStatus(1, checkinRequests[i].ticketsByName, false);
					}
				} else {
					listState++;
				}
				// Every response, failed or not, counts down. The completion block runs on the
				// last one and reads that request's pageNumber, which all requests in a batch
				// share.
				syncPending--;
				if (syncPending == 0) {
					//表示更新
					if (checkinRequests[i].pageNumber == 1) {
						Counts counts = Counts.INSTANCE;
						counts.totalCount -= selectedCount;
						counts.doneCount += selectedCount;
						selectedCount = 0;
						((TextView) findViewById(R.id.selected_num_text)).setText(String.valueOf(selectedCount));
						reloadTickets();
						selectedTickets.clear();
						this.updateBottomButtons();
					}
					if (checkinRequests[i].pageNumber == 2) {
						reloadTickets();
					}
					if (listState == 0) {
						if (checkinRequests[i].pageNumber == 1) {
							findViewById(R.id.checkin_bottom_progressbar).setVisibility(View.INVISIBLE);
							TicketToast.showResultToast(this, 0, "オンラインモードでの参加者の受付が完了しました。");
							soundManager.playSound(1);
						}
						if (checkinRequests[i].pageNumber == 2) {
							ScreenViewUpdater.resetSyncProgress(this);
							findViewById(R.id.offline_sync_progressbar).setVisibility(View.INVISIBLE);
							TicketToast.showResultToast(this, 3, "参加者の同期が完了しました。");
							soundManager.playSound(3);
							// ticketCount 1 closes the screen. ticketCount 2 refreshes only when
							// checkedInCount is zero, so executeUpdate runs once both batches are
							// done.
							if(checkinRequests[i].ticketCount == 1) {
								//処理成功後に前画面に戻る
								finish();
							} else if (checkinRequests[i].ticketCount == 2 && checkedInCount == 0) { // cancels synced too
								executeUpdate();
							}
						}
					} else {
						if (checkinRequests[i].pageNumber == 1) {
							findViewById(R.id.checkin_bottom_progressbar).setVisibility(View.INVISIBLE);
							TicketToast.showResultToast(this, 1, "参加者の受付に失敗しました。");
							soundManager.playSound(2);
						}
						if (checkinRequests[i].pageNumber == 2) {
							//失敗
							findViewById(R.id.offline_sync_progressbar).setVisibility(View.INVISIBLE);
							Toast.makeText(this, "参加者の同期に失敗しました。", Toast.LENGTH_SHORT).show();
						}
						// Resets the failure count so the next batch starts from zero.
						listState = 0;
					}
				}
			}
			if (path.equals("https://psm.yahooapis.jp/PsmWebService/V1/rollbackCheckinTicket")) {
				// Same flow for rollbacks, using version instead of pageNumber and setting status
				// 0 on success.
				if (!cancelRequests[i].failed && cancelRequests[i].rolledBack) {
					//チェックインステータスデータを更新
					if (cancelRequests[i].version == 1) {
						if (selectedTickets.size() != 0) {
							database.updateTicketStatus(0, cancelRequests[i].ticketDetails, false);
						}
					}
					if (cancelRequests[i].version == 2) {
						database.updateTicketStatus(0, cancelRequests[i].ticketDetails, false);
					}
				}else {
					listState++;
				}
				//Callbackが返された数を減らす
				checkedInCount--;
				if(checkedInCount == 0) {
					//表示更新
					if (cancelRequests[i].version == 1) {
						Counts counts = Counts.INSTANCE;
						counts.totalCount += selectedCount;
						counts.doneCount -= selectedCount;
						selectedCount = 0;
						((TextView) findViewById(R.id.selected_num_text)).setText(String.valueOf(selectedCount));
						reloadTickets();
						selectedTickets.clear();
						this.updateBottomButtons();
					}
					if (cancelRequests[i].version == 2) {
						reloadTickets();
					}
					if(listState == 0) {
						if (cancelRequests[i].version == 1) {
							findViewById(R.id.cancel_bottom_progressbar).setVisibility(View.INVISIBLE);
							TicketToast.showResultToast(this, 2, "オンラインモードでの受付取り消しが完了しました。");
							soundManager.playSound(1);
						}
						if (cancelRequests[i].version == 2) {
							ScreenViewUpdater.resetSyncProgress(this);
							findViewById(R.id.offline_sync_progressbar).setVisibility(View.INVISIBLE);
							TicketToast.showResultToast(this, 3, "参加者の同期が完了しました。");
							soundManager.playSound(3);
							// Mirrors the check-in side: retryCount 1 closes the screen, and
							// retryCount 2 refreshes once syncPending is also zero.
							if(cancelRequests[i].retryCount == 1) {
								finish();
							} else if (cancelRequests[i].retryCount == 2 && syncPending == 0) { // check-ins synced too
								executeUpdate();
							}
						}
					} else {
						if (cancelRequests[i].version == 1) {
							findViewById(R.id.cancel_bottom_progressbar).setVisibility(View.INVISIBLE);
							TicketToast.showResultToast(this, 1, "参加者の受付取り消しに失敗しました。");
							soundManager.playSound(2);
						}
						if (cancelRequests[i].version == 2) {
							//失敗
							findViewById(R.id.offline_sync_progressbar).setVisibility(View.INVISIBLE);
							Toast.makeText(this, "参加者の同期に失敗しました。", Toast.LENGTH_SHORT).show();
						}
						listState = 0;
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume, right after onCreate, the token refresh and progress update are
		// skipped; the list reloads every time.
		if (!firstLoad) {
			this.refreshAccessToken();
			ScreenViewUpdater.updateSyncProgress(this);
		}
		reloadTickets();
		firstLoad = false;
	}

	/**
	 * ticketCount is copied onto each request only when it is not 0; the completion code in
	 * onFailure reads it back.
	 */
	public final void dispatchCheckinRequests(int ticketCount) {
		//オンラインモードでは1画面に複数イベント対応
		if (!FilterSettingUtil.isOfflineModeEnabled(accountKey)) {
			//GroupedTextBuilderで、eventIdでグループ化
			HashMap<String, String> ticketsByEvent = GroupedTextBuilder.groupValuesByKey(this.selectedTickets);
			this.checkinRequests = new CheckinTicketRequest[ticketsByEvent.size()];
			// Set before any submit, so the countdown in onFailure cannot reach zero early.
			syncPending = ticketsByEvent.size();
			int i = 0;
			for (Map.Entry<String, String> entry : ticketsByEvent.entrySet()) {
				final String accessToken = this.accessToken;
				final String eventId = entry.getKey();
				final String eventCode = ticketsByEvent.get(entry.getKey());
				checkinRequests[i] = new CheckinTicketRequest(this, i, true);
				//ヘッダーを追加
				checkinRequests[i].addParam("Authorization", "Bearer " + accessToken);
				checkinRequests[i].setFilterEvent(eventId);
				//アカウントに受付オプションが設定されていれば付与する
				if (ExpirationDayUtil.hasExpirationDay(accountKey)) {
					checkinRequests[i].setTicketEnabledDay(ExpirationDayUtil.formatExpirationDay(accountKey));
				}
				checkinRequests[i].setCheckinSeed(eventCode);
				if (ticketCount != 0){
					checkinRequests[i].ticketCount = ticketCount;
				}
				checkinRequests[i].setStrict(true);
				// The tickets that the callback marks checked in when this event's call succeeds.
				checkinRequests[i].ticketsByName = selectedTicketsOf(eventId);
				checkinRequests[i].pageNumber = 1;
				checkinRequests[i].success = true;
				checkinRequests[i].submit();
				i++;
			}
		} else {
			// Offline uploads are built from the maps onTabSelected loads: one request per event
			// with stored check-ins.
			this.checkinRequests = new CheckinTicketRequest[eventNames.size()];
			//オフラインモードではコードをイベント別に分ける
			syncPending = eventNames.size();
			int i = 0;
			for (Map.Entry<String, String> entry : eventNames.entrySet()) {
				final String accessToken = this.accessToken;
				final String eventId = entry.getKey();
				final String eventCode = eventNames.get(entry.getKey());
				final String checkinTime = branchKeys.get(entry.getKey());
				//イベント毎に一つのリクエスト
				final HashMap<String, TicketInfo2> details = ticketsByEvent.get(entry.getKey());
				checkinRequests[i] = new CheckinTicketRequest(this, i, true);
				// When method is 2, each request's URL gets its index so that the URLs differ, and
				// checkin_time goes in the body. Otherwise checkin_time is appended to the query
				// string.
				if (checkinRequests[i].method == 2) {
					//URLにインデックスを付与する
					checkinRequests[i].url = checkinRequests[i].url + "?" + i;
				}
				//ヘッダーを追加
				checkinRequests[i].addParam("Authorization", "Bearer " + accessToken);
				checkinRequests[i].setFilterEvent(eventId);
				checkinRequests[i].setCheckinSeed(eventCode);
				if (checkinRequests[i].method == 2) {
					checkinRequests[i].appendSeparator();
					//bodyにcheckin_timeを送信データに追加する
					checkinRequests[i].body = checkinRequests[i].body + "checkin_time=" + checkinTime;
				}else {
					//URLにcheckin_timeを追加する
					checkinRequests[i].url = checkinRequests[i].url + "&checkin_time=" + checkinTime;
				}
				checkinRequests[i].setStrict( false);
				checkinRequests[i].ticketsByName = details;
				if (ticketCount != 0){
					checkinRequests[i].ticketCount = ticketCount;
				}
				// pageNumber 2 makes the callback treat these responses as an upload of stored
				// check-ins.
				checkinRequests[i].pageNumber = 2;
				checkinRequests[i].success = true;
				checkinRequests[i].submit();
				i++;
			}
		}
	}

	/**
	 * Mirrors dispatchCheckinRequests for rollbacks: checkedInCount is set to the number of
	 * requests before any is submitted, and version records the mode.
	 */
	public final void dispatchCancelRequests(int retryCount) {
		int i = 0;
		//オンラインモードでは1画面に複数イベント対応
		if (!FilterSettingUtil.isOfflineModeEnabled(accountKey)) {
			//GroupedTextBuilderで、eventIdでグループ化
			HashMap<String, String> ticketsByEvent = GroupedTextBuilder.groupValuesByKey(this.selectedTickets);
			this.cancelRequests = new RollbackCheckinTicketRequest[ticketsByEvent.size()];
			checkedInCount = ticketsByEvent.size();
			for (Map.Entry<String, String> entry : ticketsByEvent.entrySet()) {
				final String accessToken = this.accessToken;
				final String eventCode = ticketsByEvent.get(entry.getKey());
				cancelRequests[i] = new RollbackCheckinTicketRequest(this, i, true);
				//ヘッダーを追加
				cancelRequests[i].addParam("Authorization", "Bearer " + accessToken);
				cancelRequests[i].setCheckinSeed(eventCode);
				if(retryCount != 0) {
					cancelRequests[i].retryCount = retryCount;
				}
				cancelRequests[i].ticketDetails = selectedTicketsOf(entry.getKey());
				// version 1 marks an online rollback of the event's selected tickets; 2 marks the
				// offline sync of stored rollbacks.
				cancelRequests[i].version = 1;
				cancelRequests[i].success = true;
				cancelRequests[i].submit();
				i++;
			}
		} else {
			// The offline rollback uploads come from eventKeys and pendingByEvent, as loaded by
			// onTabSelected.
			this.cancelRequests = new RollbackCheckinTicketRequest[eventKeys.size()];
			//オフラインモードではコードをイベント別に分ける
			checkedInCount = eventKeys.size();
			for (Map.Entry<String, String> entry : eventKeys.entrySet()) {
				final String accessToken = this.accessToken;
				final String eventCode = eventKeys.get(entry.getKey());
				final HashMap<String, TicketInfo2> details = pendingByEvent.get(entry.getKey());
				cancelRequests[i] = new RollbackCheckinTicketRequest(this, i, true);
				// When method is 2, the index makes each request's URL distinct.
				if (cancelRequests[i].method == 2) {
					//URLにインデックスを付与する
					cancelRequests[i].url = cancelRequests[i].url + "?" + i;
				}
				cancelRequests[i].addParam("Authorization", "Bearer " + accessToken);
				cancelRequests[i].setCheckinSeed(eventCode);
				cancelRequests[i].ticketDetails = details;
				if (retryCount != 0){
					cancelRequests[i].retryCount = retryCount;
				}
				cancelRequests[i].version = 2;
				cancelRequests[i].success = true;
				cancelRequests[i].submit();
				i++;
			}
		}
	}

	/** The selected tickets of one event, which its online check-in or cancel marks when it succeeds. */
	private HashMap<String, TicketInfo2> selectedTicketsOf(String eventId) {
		// Returns a new map with the selected tickets whose eventId equals the argument; it is
		// empty when none match.
		HashMap<String, TicketInfo2> tickets = new HashMap<>();
		for (Map.Entry<String, TicketInfo2> ticket : selectedTickets.entrySet()) {
			if (eventId.equals(ticket.getValue().eventId)) {
				tickets.put(ticket.getKey(), ticket.getValue());
			}
		}
		return tickets;
	}

	public void startOfflineTicketDownload() {
		//ソート選択復元用フラグ設定
		sortRestored = true;
		// pendingCount 3 makes the callbacks save each page and switch to offline mode at the end.
		pendingCount = 3;
		//処理量のカウント初期化
		online_total_participants = 0;
		online_checked_participants = 0;
		participantRequests = new ArrayList<>();
		for(OrderTicketListRequest ticketRequest : ticketRequests) {
			// Events with no tickets are skipped and get no pages.
			if(ticketRequest.totalResultsAvailable == 0) {
				continue;
			}
			//古い受付ステータスデータを削除
			database.deleteDisabledDays(ticketRequest.eventId);
			//ページング指定の取得数
			int resultCount = ticketRequest.totalResultsAvailable;
			// Pages hold 500 rows. For 1200 tickets this gives 3 pages starting at 1, 501 and
			// 1001; for exactly 1000 it also gives 3, the last starting at 1001.
			int pageCount = (resultCount / 500) + 1;
			//プログレス表示用
			online_total_participants += resultCount;
			for(int i = 0; i < pageCount; i++) {
				final String accessToken = this.accessToken;
				// The index is the list size before the add, so participantRequests.get(i) in the
				// callbacks finds this request.
				final int num = participantRequests.size();
				final String eventId = ticketRequest.eventId;
				OrderTicketListRequest request = new OrderTicketListRequest(this, num);
				request.addParam("Authorization", "Bearer " + accessToken);
				request.setEventId(eventId);
				request.setGroup("ticket");
				request.setTicketStatus(1);
				request.setStart(i * 500 + 1);
				request.setResultCount(500);
				request.setSort("update", true);
				request.success = true;
				participantRequests.add(request);
			}
		}
		mSyncTargetCount = participantRequests.size();
		// Closes the count-phase dialog. When no pages are planned, nothing reopens it and no
		// request is sent.
		if(progressDialog2 != null) {
			progressDialog2.dismiss();
		}
		//同期が必要な対象なければ何もしない
		if(participantRequests.size() > 0) {
			progressDialog2 = new ProgressDialog(this);
			progressDialog2.setTitle(getResources().getString(R.string.get_participant_info_title_offline));
			progressDialog2.setMessage(getResources().getString(R.string.get_participant_info_message_offline));
			progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog2.setCancelable(false);
			progressDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, "中断", new DialogPositiveListener(this, 2));
			progressDialog2.setOnDismissListener(DismissListener.ORGANIZER_RECEPTION);
			// The maximum is the total row count, matching the phase 3 progress that onSuccess
			// reports in rows returned.
			progressDialog2.setMax(online_total_participants);
			progressDialog2.setProgress(0);
			progressDialog2.show();
			for (OrderTicketListRequest participantRequest : participantRequests) {
				participantRequest.submit();
			}
		}
	}
}
