/*
 * Builds an update notice either from server JSON, via UpdateResponse, or from a Parcel, and
 * decides through matches whether the notice applies to the running app. The JSON path turns each
 * non-null button into a ButtonInfo and wraps JSON and cast errors in UpdateException.
 * writeToParcel and the Parcel constructor must handle fields in the same order: id, condition,
 * title, message, buttons, then area code. matches applies the caller's filter first, then the
 * SDK, version code and time windows, returning false at the first failing check.
 */
package app.update3;

import android.os.Parcel;
import android.os.Parcelable;

import area.AreaType;
import app.button.ButtonResponse;
import error.UpdateException;
import app.response.UpdateResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/** アップデート通知情報を表す不変オブジェクト。 */
public class UpdateInfo implements Parcelable {
	public UpdateInfo(JSONObject json, AreaType areaType) throws
			UpdateException {
		try {
			this.areaType = areaType;
			UpdateResponse response = new UpdateResponse(json, false);

			this.updateId = response.updateId;
			this.displayCondition = DisplayCondition.from(response.displayCondition);
			this.title = response.title;
			this.message = response.message;

			this.buttons = new ArrayList<>();
			// When the server sends no buttons, a single close button of type dismiss with no URL
			// is added, so such a notice still offers one button.
			if (response.buttons.isEmpty()) {
				this.buttons.add(new ButtonInfo("閉じる", null, "dismiss"));
			} else {
				for (ButtonResponse buttonResponse : response.buttons) {
					ButtonInfo buttonInfo;
					// Null entries yield no ButtonInfo and are skipped by the check below instead
					// of being stored as null.
					if (buttonResponse == null) {
						buttonInfo = null;
					} else {
						try {
							buttonInfo =
									new ButtonInfo(buttonResponse.label, buttonResponse.url, buttonResponse.type);
						} catch (ClassCastException e) {
							// A ClassCastException while building the button is reported as a
							// parse error that carries the offending button's text.
							throw UpdateException.fromParseError("button", buttonResponse.toString(), e);
						}
					}
					if (buttonInfo != null) {
						this.buttons.add(buttonInfo);
					}
				}
			}
		} catch (JSONException e) {
			// Any JSONException raised in the try block becomes a parse error that carries the
			// whole raw JSON.
			throw UpdateException.fromParseError("オブジェクト", json.toString(), e);
		}
	}

	public UpdateInfo(Parcel in) {
		this.updateId = in.readString();
		this.displayCondition = in.readParcelable(DisplayCondition.class.getClassLoader());
		this.title = in.readString();
		this.message = in.readString();
		this.buttons = new ArrayList<>();
		// The list is filled in place; the ButtonInfo class loader is needed to recreate its
		// elements.
		in.readList(this.buttons, ButtonInfo.class.getClassLoader());
		// The area code is written last by writeToParcel, so it is read last here.
		int code = in.readInt();
		AreaType areaType = null;
		for (AreaType e : AreaType.values()) {
			if (e.code == code) {
				areaType = e;
				break;
			}
		}
		// A code that matches no AreaType maps to UNKNOWN, so areaType is never null after
		// unparceling.
		if (areaType == null) areaType = AreaType.UNKNOWN;
		this.areaType = areaType;
	}

	public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
		@Override
		public UpdateInfo createFromParcel(Parcel in) {
			return new UpdateInfo(in);
		}

		@Override
		public UpdateInfo[] newArray(int size) {
			return new UpdateInfo[size];
		}
	};

	/** アップデートID（サーバーにて識別されるアップデート通知固有のID）。 */
	public final String updateId;
	/** アップデート通知の表示条件。 */
	public final DisplayCondition displayCondition;
	/** アップデート通知のタイトル。 */
	public final String title;
	/** アップデート通知のメッセージ。 */
	public final String message;
	/** アップデート通知に表示するボタンの情報。 */
	public final List<ButtonInfo> buttons;


	public interface UpdateFilter {
		/**
		 * {@link #matches(AppVersion, long, UpdateFilter)}メソッドの判断条件を追加できるメソッド。
		 *
		 * @param updateInfo 判断対象のアップデートインスタンス
		 * @return 通知を表示する場合はtrue
		 */
		boolean accept(UpdateInfo updateInfo);
	}

	/** このアップデート情報が表示条件に合致するか、アプリのバージョン情報を元に判断する。 */
	public boolean matches(AppVersion version, long date, UpdateFilter filter) {
		// A null filter adds no condition, and a null displayCondition then means the notice is
		// shown.
		if (filter != null && !filter.accept(this)) return false;
		if (displayCondition == null) return true;

		SdkRange sdkRange = displayCondition.sdkRange;
		if (sdkRange != null) {
			boolean pass = true;
			int currentSdkVersion = version.sdkVersion;
			// Bounds are inclusive, and all set constraints must hold: with minSdk 21 and maxSdk
			// 28, SDK 28 passes, but SDK 30 fails because 30 > 28.
			if (sdkRange.minSdk != null && currentSdkVersion < sdkRange.minSdk) pass = false;
			if (sdkRange.maxSdk != null && currentSdkVersion > sdkRange.maxSdk) pass = false;
			if (sdkRange.sdkList != null && !sdkRange.sdkList.contains(currentSdkVersion)) pass = false;
			if (!pass) return false;
		}

		VersionCodeRange versionCodeRange = displayCondition.versionCodeRange;
		if (versionCodeRange != null) {
			boolean pass = true;
			int currentVersionCode = version.versionCode;
			// A versionCode of -1 from a failed package lookup fails any minCode of 0 or more.
			if (versionCodeRange.minCode != null && currentVersionCode < versionCodeRange.minCode) pass = false;
			if (versionCodeRange.maxCode != null && currentVersionCode > versionCodeRange.maxCode) pass = false;
			if (versionCodeRange.codes != null && !versionCodeRange.codes.contains(currentVersionCode)) pass = false;
			if (!pass) return false;
		}

		TimeRange timeRange = displayCondition.timeRange;
		if (timeRange != null) {
			boolean pass = true;
			long time = date;
			// date is compared directly with start and end, both inclusive, so the caller must
			// pass it in the same unit as the range.
			if (timeRange.start != null && time < timeRange.start) pass = false;
			if (timeRange.end != null && time > timeRange.end) pass = false;
			if (!pass) return false;
		}

		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The exact class is compared, so an instance of a subclass never equals an UpdateInfo.
		if (o == null || UpdateInfo.class != o.getClass()) return false;
		UpdateInfo that = (UpdateInfo) o;
		return Objects.equals(updateId, that.updateId) &&
				Objects.equals(displayCondition, that.displayCondition) &&
				Objects.equals(title, that.title) &&
				Objects.equals(message, that.message) &&
				Objects.equals(buttons, that.buttons) && Objects.equals(areaType, that.areaType);
	}

	@Override
	public int hashCode() {
		return Objects.hash(updateId, displayCondition, title, message, buttons, areaType);
	}

	@Override
	public String toString() {
		return "UpdateInfo{" +
				"id='" + updateId + '\'' +
				", areaType=" + areaType +
				", displayCondition=" + displayCondition +
				", title='" + title + '\'' +
				", message='" + message + '\'' +
				", buttons=" + buttons +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.updateId);
		// writeParcelable records the concrete class, which is why the reader passes a class
		// loader to readParcelable.
		dest.writeParcelable(this.displayCondition, flags);
		dest.writeString(this.title);
		dest.writeString(this.message);
		dest.writeList(this.buttons);
		dest.writeInt(this.areaType.code);
	}

	public final AreaType areaType;
}
