/*
 * Handles the result of a QR scan for two screens chosen by mode: mode 0 checks an assistant code
 * on the assistant dashboard and starts a server request behind a cancellable progress dialog, and
 * any other mode passes the code to MainActivity. It also acts as the OkHttp EventListener.Factory
 * and as a ticket adapter callback, in both roles exposing its target; ItemCheckedListener reads
 * that target as the owning activity.
 */
package app.organizer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import java.util.Iterator;

import app.api.EventAmodeRequest;
import app.database.TicketRepository;
import dialog.DialogCancelListener;
import com.journeyapps.barcodescanner.ScanIntentResult;
import jp.co.weltalin.android.psmorganizer.AssistantDashboardActivity;
import jp.co.weltalin.android.psmorganizer.MainActivity;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 *　タイトル：QrResultHandler
 *　概要： QRコード読み取り結果の処理、およびEventListener.Factory
 */
public final class QrResultHandler implements ActivityResultCallback, TicketListAdapter.AdapterCallback, EventListener.Factory {

    public final int mode;
    /**
     * Its type must fit every role the instance is used in: the activity for scan results, and an
     * EventListener when used as a factory.
     */
    public final Object target;

    /**
     * QrResultHandlerのコンストラクタ
     * mode0：アシスタントダッシュボードでのQR読み取り結果
     * それ以外：メイン画面でのQR読み取り結果
     * @param target ターゲット
     * @param mode モード
     */
    public QrResultHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (mode) {
            case 0: {
                AssistantDashboardActivity activity = (AssistantDashboardActivity) target;
                ScanIntentResult scanResult = (ScanIntentResult) result;
                TicketRepository ticketRepository = AssistantDashboardActivity.sessionManager;

                String contents = scanResult.getContents();
                // A null result means no code was read, for example after a cancelled scan; only
                // the missing camera permission case gets a message.
                if (contents == null) {
                    Intent intent = scanResult.getOriginalIntent();
                    if (intent != null && intent.hasExtra("MISSING_CAMERA_PERMISSION")) {
                        Toast.makeText(activity, "カメラの権限がありません", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An empty string still counts as a read, so it is rejected here before the
                    // duplicate search and the request.
                    if (contents.equals("")) {
                        Toast.makeText(activity, "正しいアシスタントQRコードを読み取ってください", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Linear search: a code counts as already scanned when it equals the assistantCode of
                    // any event already listed.
                    boolean alreadyScanned = false;
                    Iterator<EventInfo> iterator = activity.events.iterator();

                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }

                        EventInfo item = iterator.next();
                        if (contents.equals(item.assistantCode)) {
                            alreadyScanned = true;
                            break;
                        }

                        continue;
                    }

                    if (alreadyScanned) {
                        Toast.makeText(activity, "すでに読み取り済みのアシスタントQRコードです", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //QRコード確認中ダイアログの処理
                    activity.progressDialog = (new ProgressDialog(activity));
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    ProgressDialog progressDialog = activity.progressDialog;
                    progressDialog.setMessage("QRコードを確認しています...");


                    // The dialog can be cancelled with back, and DialogCancelListener in mode 1
                    // then reacts on the activity.
                    progressDialog.setCancelable(true);
                    activity.progressDialog.setOnCancelListener(
                            new DialogCancelListener(activity, 1));


                    activity.progressDialog.show();


                    // pendingCode holds the code being checked; the request object is kept on the
                    // activity and receives the same code before it is submitted.
                    activity.pendingCode = contents;
                    activity.eventInfo = new EventAmodeRequest(activity) ;
                    activity.eventInfo.setAssistantCode(activity.pendingCode);
                    activity.eventInfo.success = true ;
                    activity.eventInfo.submit() ;
                }
                return;
            }

            default: {
                MainActivity mainActivity = (MainActivity) target;
                ScanIntentResult scanResult = (ScanIntentResult) result;
                int noValue = MainActivity.NO_VALUE;

                String contents = scanResult.getContents();
                if (contents == null) {
                    Intent intent = scanResult.getOriginalIntent();
                    if (intent != null && intent.hasExtra("MISSING_CAMERA_PERMISSION")) {
                        Toast.makeText(mainActivity, "カメラの権限がありません", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Any non-null text, the empty string included, goes straight to
                    // startAssistantCheck.
                    mainActivity.startAssistantCheck(contents);
                }
                return;
            }
        }
    }

    @Override
    public final EventListener create(Call call) {
        // Returns the same target for every call, so one listener observes every call made through
        // this factory; the target must implement EventListener.
        return (EventListener) target;
    }
}
