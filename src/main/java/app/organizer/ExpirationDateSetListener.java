/*
 * Date picker callback that stores the chosen day as the user's filter expiration, as epoch
 * seconds at midnight in Asia/Tokyo, and shows it on the filter screen together with its weekday.
 */
package app.organizer;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import java.util.Locale;

import app.account2.DateTimeUtils;
import app.helper.ExpirationDayUtil;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.android.psmorganizer.ReceptionFilterActivity;

/**
 * タイトル： 終了日設定リスナー
 * 概要：　終了日設定時の処理
 */
public final class ExpirationDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final ReceptionFilterActivity activity;

    /**
     * ExpirationDateSetListenerの設定
     * @param activity Activity
     */
    public ExpirationDateSetListener(ReceptionFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        ReceptionFilterActivity activity = this.activity;
        int defaultValue = ReceptionFilterActivity.defaultValue;

        // DatePicker months run from 0, so one is added; for the third month the picker passes 2
        // and ZonedDateTime gets 3.
        ZonedDateTime expirationDate = ZonedDateTime.of(year, month + 1, day, 0, 0, 0, 0, ZoneId.of("Asia/Tokyo"));

        // Passes activity.userKey with the value, the same key FilterClickListener uses when it
        // clears the expiration day.
        ExpirationDayUtil.setExpirationDay(activity.userKey, expirationDate.toEpochSecond());
        ((TextView) activity.findViewById(R.id.text_filter_expiration_day))
                .setText(String.format(Locale.JAPAN, "%d/%02d/%02d (%s)", year, month + 1, day,
                        DateTimeUtils.formatDayOfWeek(expirationDate)));
    }
}
