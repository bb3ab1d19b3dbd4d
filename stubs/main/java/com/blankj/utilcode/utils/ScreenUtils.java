// Stand-in for blankj AndroidUtilCode 1.x ScreenUtils (package com.blankj.utilcode.utils), which
// no registry serves: the screen size in pixels, read from the application context.
package com.blankj.utilcode.utils;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Utils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
