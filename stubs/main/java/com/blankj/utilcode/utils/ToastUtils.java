// Stand-in for blankj AndroidUtilCode 1.x ToastUtils (package com.blankj.utilcode.utils), which no
// registry serves: short toasts through the application context.
package com.blankj.utilcode.utils;

import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShortToast(CharSequence text) {
        Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
