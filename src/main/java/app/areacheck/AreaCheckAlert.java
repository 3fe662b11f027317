/*
 * Wraps one alert description built from two string resources, a keep-dialog flag fixed to false
 * and a fixed URL. The nested AlertConfig is an immutable value whose equality, hash and text form
 * cover all four fields. Its Parcelable support writes and reads the fields in one fixed order, so
 * the two sides must change together.
 */
package app.areacheck;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import jp.co.weltalin.android.psmorganizer.R;

public final class AreaCheckAlert {
    public final AlertConfig alert;

    public AreaCheckAlert(Context appContext) {
        // A null context fails here with an exception before any resource lookup. The strings are
        // resolved once, at construction, and are not refreshed later.
        Intrinsics.checkNotNullParameter(appContext, "context");
        this.alert = new AlertConfig(
            appContext.getString(R.string.yrequiredcondition_available_area_dialog_title),
            appContext.getString(R.string.yrequiredcondition_available_area_dialog_message),
            false,
            "https://privacy.example/areacheck/error.html"
        );
    }

    public static final class AlertConfig implements Parcelable {
        public static final Parcelable.Creator<AlertConfig> CREATOR = new Parcelable.Creator<AlertConfig>() {
            @Override
            public AlertConfig createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Arguments are evaluated left to right, matching writeToParcel: title, message,
                // an int where any non-zero value means true, then url.
                return new AlertConfig(parcel.readString(), parcel.readString(), parcel.readInt() != 0, parcel.readString());
            }

            @Override
            public AlertConfig[] newArray(int size) {
                return new AlertConfig[size];
            }
        };

        public final String title;
        public final String message;
        public final boolean keepDialog;
        public final String url;

        /**
         * No field is checked, so any of the strings may be null; equals, hashCode and toString
         * all accept that.
         */
        public AlertConfig(String title, String message, boolean keepDialog, String url) {
            this.title = title;
            this.message = message;
            this.keepDialog = keepDialog;
            this.url = url;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof AlertConfig)) return false;
            AlertConfig that = (AlertConfig) other;
            if (!Intrinsics.areEqual(this.title, that.title)) return false;
            if (!Intrinsics.areEqual(this.message, that.message)) return false;
            if (this.keepDialog != that.keepDialog) return false;
            if (!Intrinsics.areEqual(this.url, that.url)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Each field is folded in with a factor of 31, with nulls counting as 0 and the flag
            // as 1 or 0. With only keepDialog true and the rest null, the result is
            // ((0*31+0)*31+1)*31+0 = 31.
            int result = 0;
            result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
            result = result * 31 + (this.message != null ? this.message.hashCode() : 0);
            result = result * 31 + (this.keepDialog ? 1 : 0);
            result = result * 31 + (this.url != null ? this.url.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "AlertConfig(" +
                "title=" + this.title +
                ", message=" + this.message +
                ", keepDialog=" + this.keepDialog +
                ", url=" + this.url +
                ')';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.writeString(this.title);
            out.writeString(this.message);
            out.writeInt(this.keepDialog ? 1 : 0);
            out.writeString(this.url);
        }
    }
}
