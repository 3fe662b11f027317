/*
 * Turns the optional sdk, versionCode and time sections of a notice's JSON into one value that can
 * travel in a Bundle or Intent as a Parcelable. from() leaves a field null when its section is
 * absent, and the bounds stay boxed so a missing bound remains null. Parcelling writes the three
 * ranges as Serializable objects, and CREATOR reads them back in the same order. Equality and
 * hashing cover all three fields.
 */
package app.update3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** When a notice applies: {"sdk": {min, max, list}, "versionCode": {min, max, list}, "time": {start, end}}, each optional. */
public class DisplayCondition implements Parcelable {
    public final SdkRange sdkRange;
    public final VersionCodeRange versionCodeRange;
    public final TimeRange timeRange;

    public DisplayCondition(SdkRange sdkRange, VersionCodeRange versionCodeRange, TimeRange timeRange) {
        this.sdkRange = sdkRange;
        this.versionCodeRange = versionCodeRange;
        this.timeRange = timeRange;
    }

    /** null for a notice without conditions. */
    public static DisplayCondition from(JSONObject json) throws JSONException {
        if (json == null) return null;
        // optJSONObject gives null for a missing key or a non-object value, so a section written
        // as a number counts as absent instead of failing.
        JSONObject sdk = json.optJSONObject("sdk");
        JSONObject code = json.optJSONObject("versionCode");
        JSONObject time = json.optJSONObject("time");
        // A time bound that cannot be read as a number makes getLong throw JSONException, and
        // from() passes that exception to its caller.
        return new DisplayCondition(
                sdk == null ? null : new SdkRange(intOrNull(sdk, "min"), intOrNull(sdk, "max"), intList(sdk)),
                code == null ? null : new VersionCodeRange(intOrNull(code, "min"), intOrNull(code, "max"), intList(code)),
                time == null ? null : new TimeRange(time.has("start") ? time.getLong("start") : null,
                        time.has("end") ? time.getLong("end") : null));
    }

    private static Integer intOrNull(JSONObject json, String key) throws JSONException {
        // has() is also true for an explicit JSON null, and getInt then throws, so "min": null
        // fails while a missing "min" gives null.
        return json.has(key) ? json.getInt(key) : null;
    }

    private static List<Integer> intList(JSONObject json) throws JSONException {
        JSONArray array = json.optJSONArray("list");
        // An empty "list" array gives an empty list, which is not equal to the null of a missing
        // one.
        if (array == null) return null;
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getInt(i));
        return list;
    }

    public static final Creator<DisplayCondition> CREATOR = new Creator<DisplayCondition>() {
        @Override
        public DisplayCondition createFromParcel(Parcel in) {
            // The reads must match writeToParcel's order: sdk, versionCode, then time.
            return new DisplayCondition((SdkRange) in.readSerializable(), (VersionCodeRange) in.readSerializable(),
                    (TimeRange) in.readSerializable());
        }

        @Override
        public DisplayCondition[] newArray(int size) {
            return new DisplayCondition[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(sdkRange);
        dest.writeSerializable(versionCodeRange);
        dest.writeSerializable(timeRange);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DisplayCondition)) return false;
        DisplayCondition that = (DisplayCondition) o;
        return Objects.equals(sdkRange, that.sdkRange) && Objects.equals(versionCodeRange, that.versionCodeRange)
                && Objects.equals(timeRange, that.timeRange);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sdkRange, versionCodeRange, timeRange);
    }
}
