// Stand-in for an unidentified SDK's init, which no registry serves, under the name the app calls
// (com.b.a_2); the app runs it once storage permission is held. The SDK itself is not rebuilt:
// init only logs that it ran.
package com.b;

import android.content.Context;
import android.util.Log;

public class a_2 {

    public static void a(Context context) {
        Log.d("SdkInit", "SDK stand-in initialised for " + context.getPackageName());
    }
}
