// Stand-in for blankj AndroidUtilCode 1.x DeviceUtils (package com.blankj.utilcode.utils), which
// no registry serves: facts about the device's system.
package com.blankj.utilcode.utils;

import android.os.Build;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The Android API level the device runs, e.g. 35.
     */
    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
