/*
 * Click listener that opens a mail composer through an ACTION_SENDTO intent with a "mailto:" URI
 * and no recipient. The composer is prefilled with a fixed subject and with a body built from the
 * event name, app code and QR text given at construction. The body is a run of text blocks
 * separated by blank lines: the event name, an instruction line and a launch URL carrying the app
 * code. Then come two sections, each opened by a dashed rule, one holding an install URL and one
 * holding the QR text.
 */
package app.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;


public final class ShareMailClickListener implements View.OnClickListener {
    public final Context context;

    public final String eventName;

    public final String appCode;

    public final String qrText;

    public ShareMailClickListener(Context context, String eventName, String appCode, String qrText) {
        this.context = context;
        this.eventName = eventName;
        this.appCode = appCode;
        this.qrText = qrText;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        String eventName = this.eventName;
        String appCode = this.appCode;
        String qrText = this.qrText;

        String intentAction = "android.intent.action.SENDTO";
        Uri intentUri = Uri.parse("mailto:");

        String intentExtra1 = "android.intent.extra.SUBJECT";
        String intentValue1 = "【PassMarket】アシスタントになりましょう";

        String intentExtra2 = "android.intent.extra.TEXT";
        String intentValue2 = "イベント名：" + eventName;

        // 区切り記号 など挟みつつ連結
        String SEP = "\n\n";
        String line1 = "以下のURLをクリックしてアシスタントになってください。";
        // The app code is concatenated directly after acode= and followed by a fixed t=a
        // parameter.
        String url1 = "https://tickets.example/main/appli/launch?acode=" + appCode + "&t=a";
        String rule = "-----\n";
        String line2 = "PassMarket受付アプリのダウンロードはこちら";
        String url2 = "https://tickets.example/main/appli/install";
        String line3 = "パソコンからアシスタントQRコードを表示する場合はこちら";

        // 全部まとめて連結 → url1とqrTextは直接足す
        String joined = intentValue2 + SEP;
        joined = joined + line1;
        joined = joined + SEP + url1;
        joined = joined + SEP;
        joined = joined + rule;
        joined = joined + line2;
        joined = joined + SEP;
        joined = joined + url2;
        joined = joined + SEP;
        joined = joined + rule;
        joined = joined + line3;
        // qrText comes last, after its heading line and a blank line, with nothing after it.
        joined = joined + SEP + qrText;

        // SENDTO with a bare mailto: URI limits the choice to apps that handle mail addresses,
        // leaving the recipient for the user to fill in.
        Intent intent = new Intent(intentAction, intentUri);
        intent.putExtra(intentExtra1, intentValue1);
        intent.putExtra(intentExtra2, joined);

        // startActivity throws ActivityNotFoundException when no app handles the intent; the tap
        // then does nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No mail app is installed.
        }
    }
}
