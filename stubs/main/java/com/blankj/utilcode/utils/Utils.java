// Stand-in for blankj AndroidUtilCode 1.x (package com.blankj.utilcode.utils), which no registry
// serves: Utils keeps the application context that the other utils in this package read.
package com.blankj.utilcode.utils;

import android.content.Context;

public final class Utils {

    private static Context context;

    private Utils() {
    }

    /**
     * Keeps the application context; called once from Application.onCreate.
     */
    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Utils.init(Context) has not been called");
        }
        return context;
    }
}
