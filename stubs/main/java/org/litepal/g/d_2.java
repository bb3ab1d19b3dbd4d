// Stand-in for a LitePal log helper (obfuscated as org.litepal.g.d_2; LitePal's LogUtil.d), which
// no registry serves under this name: a debug line to logcat.
package org.litepal.g;

import android.util.Log;

public class d_2 {

    public static void a(String tagName, String message) {
        Log.d(tagName, message == null ? "null" : message);
    }
}
