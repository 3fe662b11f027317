/*
 * Builds custom-layout toasts for check-in results. showCheckInToast fills a success layout with
 * the buyer, ticket and optional seat details. If the activity has a success animation view, it
 * also fades that view out over two seconds. showResultToast picks a success or failure layout,
 * plus an icon and heading, by status code. Both methods inflate their layouts without a parent
 * and hand them to a new Toast.
 */
package app.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.weltalin.android.psmorganizer.R;

public class TicketToast {
    public static void showCheckInToast(Activity activity, final String buyerName, final String ticketNumber, final String seatNumber) {
        // Toast表示用のレイアウトを取得
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent because the Toast owns this view, not the activity's view
        // hierarchy.
        View layout = inflater.inflate(R.layout.toast_layout, null);

        ImageView imageView = layout.findViewById(R.id.toast_image);
        imageView.setImageResource(R.drawable.ico_qrcheck);

        final TextView textView = layout.findViewById(R.id.toast_text);
        textView.setText("チェックイン成功");

        // toast_layout holds both a success and a failure section, and only the success section is
        // shown here.
        layout.findViewById(R.id.success_layout).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.failed_layout).setVisibility(View.GONE);

        TextView buyerNameText = layout.findViewById(R.id.toast_buyer_name_text);
        buyerNameText.setText(buyerName);
        // Each detail is held to one line with a trailing ellipsis, so a long value cannot make
        // the toast taller.
        buyerNameText.setEllipsize(TextUtils.TruncateAt.END);
        buyerNameText.setMaxLines(1);

        TextView ticketNumberText = layout.findViewById(R.id.toast_ticket_number_text);
        ticketNumberText.setText(ticketNumber);
        ticketNumberText.setEllipsize(TextUtils.TruncateAt.END);
        ticketNumberText.setMaxLines(1);

        // An empty seat number leaves the seat row at whatever visibility the layout gives it; any
        // non-empty value makes the row visible and fills it in.
        if (!seatNumber.equals("")) {
            // 座席番号のレイアウトを表示
            layout.findViewById(R.id.seat_number_layout).setVisibility(View.VISIBLE);
            TextView seatNumberText = layout.findViewById(R.id.toast_seat_number_text);
            seatNumberText.setText(seatNumber);

            seatNumberText.setEllipsize(TextUtils.TruncateAt.END);
            seatNumberText.setMaxLines(1);
        }

        // The animation view is looked up in the activity, not in the toast, and the animation is
        // skipped when the activity has no such view.
        final LinearLayout successAnimationView = activity.findViewById(R.id.success_animation_view);
        if (successAnimationView != null) {
            successAnimationView.setVisibility(View.VISIBLE);
            // Fades from fully opaque to transparent over 2000 ms. Without fillAfter the view
            // would snap back to full opacity once the fade ends, so the listener sets it GONE at
            // that point.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(2000L);
            animation.setFillBefore(true);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    successAnimationView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            successAnimationView.startAnimation(animation);
        }

        // Toastオブジェクトを生成
        Toast toast = new Toast(activity);

        // 表示期間、レイアウト、表示位置を設定してToastを表示
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        // Anchored to the bottom edge and stretched across the full width, with no offset.
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }

    /**
     * @param activity 表示元のActivity
     * @param status   0 = 受付成功
     *                 2 = 受付取り消し成功
     *                 3 = データの同期成功
     *                 それ以外 = エラー
     * @param code     表示するメッセージ
     */
    public static void showResultToast(Activity activity, int status, String code) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout;
        // Statuses 0, 2 and 3 share the success layout, and every other value, such as 1 or -1,
        // gets the failure layout. The branch below must pick the same case so the icon and
        // heading match the layout.
        if (status == 0) {
            layout = inflater.inflate(R.layout.toast_layout_success, null);
        } else if (status == 2){
            layout = inflater.inflate(R.layout.toast_layout_success, null);
        } else if (status == 3) {
            layout = inflater.inflate(R.layout.toast_layout_success, null);
        } else {
            layout = inflater.inflate(R.layout.toast_layout_failed, null);
        }

        ImageView imageView = layout.findViewById(R.id.toast_image);
        TextView textView = layout.findViewById(R.id.toast_text);
        TextView codeTextView = layout.findViewById(R.id.msg_text);
        if (status == 0) {
            imageView.setImageResource(R.drawable.ico_qrcheck);
            textView.setText("受付ました");
            codeTextView.setText(code);
        } else if (status == 2) {
            imageView.setImageResource(R.drawable.ico_qrrecheck);
            textView.setText("受付取り消し成功");
            codeTextView.setText(code);
        } else if (status == 3) {
            imageView.setImageResource(R.drawable.ico_qrcheck);
            textView.setText("データの同期成功");
            codeTextView.setText(code);
        } else {
            imageView.setImageResource(R.drawable.ico_qrerror);
            textView.setText("エラー");
            codeTextView.setText(code);
        }

        // Toastオブジェクトを生成
        Toast toast = new Toast(activity.getApplicationContext());

        // レイアウトを設定してToastを表示
        toast.setView(layout);
        // Unlike showCheckInToast, this toast is built on the application context and sets no
        // duration or gravity, so Toast's defaults apply.
        toast.show();
    }
}
