// Stand-in for an unidentified SDK (obfuscated as com.b.a_2), which no registry serves: its init,
// run once storage permission is held. The SDK itself is not rebuilt; init only logs that it ran.
package com.b;

import android.content.Context;
import android.util.Log;

public class a_2 {

    public static void a(Context context) {
        Log.d("a_2", "SDK stand-in initialised for " + context.getPackageName());
    }
}
