// Stand-in for blankj AndroidUtilCode 1.x AppUtils (package com.blankj.utilcode.utils), which no
// registry serves: package queries through the PackageManager.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * True when a package of that name is installed on the device.
     */
    public static boolean isInstallApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The versionName of the calling app, or null when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
