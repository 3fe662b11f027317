/*
 * Carries one update-notice button between components as a Parcelable. writeToParcel writes label,
 * url and action in that order, and CREATOR reads them back in the same order, so the two must
 * change together. equals and hashCode compare all three fields, and any of them may be null.
 */
package app.update3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/** A button of the update notice: its label, the URL it opens, and its action ("dismiss" or "link"). */
public class ButtonInfo implements Parcelable {
    public final String label;
    public final String url;
    public final String action;

    public ButtonInfo(String label, String url, String action) {
        this.label = label;
        this.url = url;
        this.action = action;
    }

    public static final Creator<ButtonInfo> CREATOR = new Creator<ButtonInfo>() {
        @Override
        public ButtonInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readString calls yield label,
            // url and action, matching the write order.
            return new ButtonInfo(in.readString(), in.readString(), in.readString());
        }

        @Override
        public ButtonInfo[] newArray(int size) {
            return new ButtonInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(url);
        dest.writeString(action);
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ButtonInfo)) return false;
        ButtonInfo that = (ButtonInfo) o;
        return Objects.equals(label, that.label) && Objects.equals(url, that.url) && Objects.equals(action, that.action);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, url, action);
    }

    @Override
    public String toString() {
        return "ButtonInfo{label='" + label + "', url='" + url + "', action='" + action + "'}";
    }
}
