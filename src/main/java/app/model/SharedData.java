package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** What the SDK's apps share through SharedDataService. */
public class SharedData implements Parcelable {
    public String credential;
    public String snonce;
    public String tokenKey;
    public String fidoLog;

    public SharedData(String credential, String snonce, String tokenKey, String fidoLog) {
        this.credential = credential;
        this.snonce = snonce;
        this.tokenKey = tokenKey;
        this.fidoLog = fidoLog;
    }

    public static final Creator<SharedData> CREATOR = new Creator<SharedData>() {
        @Override
        public SharedData createFromParcel(Parcel in) {
            return new SharedData(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public SharedData[] newArray(int size) {
            return new SharedData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(credential);
        out.writeString(snonce);
        out.writeString(tokenKey);
        out.writeString(fidoLog);
    }
}
