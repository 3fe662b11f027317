/*
 * Lists the packages whose services answer the intent named after SharedDataService, by querying
 * the package manager and keeping its order.
 */
package app.account2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.yconnect.sdk.SharedDataService;

/**
 * The installed packages that serve the sign-in SDK's shared data (this app among them).
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static List<String> getSharedServicePackages(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        Intent intent = new Intent(SharedDataService.class.getName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            // Entries without serviceInfo are skipped and a package with several matching services
            // is listed once; with no match the list is empty.
            if (info.serviceInfo != null && !packages.contains(info.serviceInfo.packageName)) {
                packages.add(info.serviceInfo.packageName);
            }
        }
        return packages;
    }
}
