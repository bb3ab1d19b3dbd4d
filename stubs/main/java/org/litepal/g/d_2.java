// Stand-in for LitePal's log helper (LogUtil.d), which no registry serves, under the name the app
// calls (org.litepal.g.d_2): a debug line to logcat.
package org.litepal.g;

import android.util.Log;

public class d_2 {

    public static void a(String tagName, String message) {
        Log.d(tagName, message == null ? "null" : message);
    }
}
