/*
 * Turns JavaScript alerts from the one-tap login page into native actions, with the alert text
 * naming the command: close, toggle settings, switch account, delete stored login data or log in.
 * It holds the ID token, snonce and user ID that the view activity parsed, for use by the login
 * and logout paths. The two login branches share the activity's loginStarted flag, so only the
 * first of them starts a screen.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import app.util.ValueHolder;

public class OneTapLoginChromeClient extends WebChromeClient {
    public final OneTapLoginViewActivity activity;
    public final String token;
    public final String nonce;
    public final String userId;


    public OneTapLoginChromeClient(OneTapLoginViewActivity activity, String token, String nonce, String userId) {
        this.activity = activity;
        this.token = token;
        this.nonce = nonce;
        this.userId = userId;
    }

    // アラートのカスタマイズ
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        int flag = OneTapLoginViewActivity.DEFAULT_FLAG;
        int code = ValueHolder.current.value;

        // Unknown messages do nothing but are still confirmed below.
        switch (message) {
            case "false":
                // 画面を閉じる
                activity.finish();
                break;
            case "true":
                // 設定表示の切り替え
                activity.webView.loadUrl("javascript:tglSetting()");
                break;
            case "change":
                if (!activity.loginStarted) {
                    activity.loginStarted = true;

                    // 別のアカウントでログイン
                    final Intent intent = new Intent(activity.getApplicationContext(), SelectAccountLoginActivity.class);
                    activity.startActivityForResult(intent, OneTapLoginViewActivity.REQUESTCODE_REQUESTLOGIN);
                }
                break;
            case "delete":
                // Only the positive button starts the logout chain; cancel and dismissal leave the
                // stored login untouched.
                new AlertDialog.Builder(activity)
                        .setTitle("確認")
                        .setMessage("端末に保存されているログイン情報が削除されます。\nExample Inc.提供アプリでログインする際に再度IDおよびパスワードの入力が求められます。")
                        .setPositiveButton("削除する", new LogoutConfirmListener(this))
                        .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 何もしない
                            }
                        })
                        .setCancelable(true).create().show();
                break;
            case "login":
                if (!activity.loginStarted) {
                    activity.loginStarted = true;

                    // 通常ログイン
                    final Intent intent = new Intent(activity, OneTapLoginActivity.class);
                    // The nonce is sent under the key "snonce", not "nonce".
                    intent.putExtra("token", token);
                    intent.putExtra("snonce", nonce);
                    activity.startActivityForResult(intent, OneTapLoginViewActivity.REQUESTCODE_REQUESTLOGIN);
                    // Unlike the account-switch branch, this one closes the view at once instead
                    // of waiting for onActivityResult.
                    activity.finish();
                }
                break;
        }

        // Confirming unblocks the page's alert call, and returning true keeps WebView from showing
        // its own dialog.
        result.confirm();

        return true;
    }
}
