// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushManager), which no registry
// serves. The push service is not rebuilt: registering always succeeds and hands over this
// install's device token, 40 random hex digits made on first use and kept in SharedPreferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public final class XGPushManager {

    private static final String PREFS = "xg_push_stand_in";
    private static final String KEY_TOKEN = "device_token";

    private XGPushManager() {
    }

    /**
     * Registers this device; the callback's onSuccess gets the device token on the main looper
     * after this call returns.
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final String token = deviceToken(context.getApplicationContext());
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }

    private static synchronized String deviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            token = sb.toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
