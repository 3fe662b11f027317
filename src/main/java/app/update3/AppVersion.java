/*
 * Reads the running app's SDK level and package version code once, at construction. A failed
 * package lookup does not throw; it leaves versionCode at -1 and stores an UpdateException with
 * code 2 in error for the caller to inspect.
 */
package app.update3;

import android.content.Context;
import android.os.Build;

import error.UpdateException;

/** 現在のアプリバージョン情報をランタイムから抽出し、保持するためのクラス。 */
public class AppVersion {
	/** このクラスのインスタンス生成時に発生したエラー情報。 */
	public UpdateException error = null;
	/** android.os.Build.VERSION.SDK_INT */
	public final int sdkVersion = Build.VERSION.SDK_INT;
	/** {@link android.content.pm.PackageInfo#versionCode} */
	public int versionCode;

	public AppVersion(Context context) {
		try {
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			this.versionCode = versionCode;
		} catch (Exception e) {
			this.versionCode = -1;
			this.error = new UpdateException(
					2,
					"Contextからパッケージの情報が取得できません",
					e
			);
		}
	}
}
