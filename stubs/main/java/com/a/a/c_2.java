// Stand-in for an unidentified status-bar utility, which no registry serves, under the name the
// app calls (com.a.a.c_2): sets the colour of the window's status bar and the shade of its icons.
package com.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class c_2 {

    /**
     * Paints the status bar in color, darkened by statusBarAlpha (0 = the colour as given,
     * 255 = black).
     */
    public static void a(Activity activity, int statusBarAlpha, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        float keep = 1 - statusBarAlpha / 255F;
        window.setStatusBarColor(Color.argb(255,
                (int) (Color.red(color) * keep + 0.5F),
                (int) (Color.green(color) * keep + 0.5F),
                (int) (Color.blue(color) * keep + 0.5F)));
    }

    /**
     * darkIcons: dark status-bar icons and text (for a light bar) instead of light ones. The
     * second flag's meaning in the unidentified library is unknown (callers pass true); it has
     * no effect here.
     */
    public static void a(Activity activity, boolean darkIcons, boolean secondFlag) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
