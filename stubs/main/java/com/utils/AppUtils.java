// Stand-in for the unidentified helper class com.utils.AppUtils, which no registry serves: the
// screen density and paths for files in the app's cache folder. It has no init call of its own,
// so it reads the application context kept by blankj Utils (set in Application.onCreate).
package com.utils;

import android.content.Context;
import android.content.res.Resources;

import com.blankj.utilcode.utils.Utils;

import java.io.File;

public class AppUtils {

    /** Screen density (dp to px factor), e.g. 3.0 on a 480 dpi screen. */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Absolute path of fileName in the app's cache folder (external when mounted, else internal);
     * the folder is created when missing, the file is not.
     */
    public static String getCacheFilePath(String fileName) {
        Context context = Utils.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
