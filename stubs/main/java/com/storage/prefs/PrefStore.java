// Stand-in for the unidentified preference library class com.storage.prefs.PrefStore, which no
// registry serves: typed reads from the app's SharedPreferences. It has no init call of its own,
// so it reads the application context kept by blankj Utils (set in Application.onCreate).
package com.storage.prefs;

import android.content.Context;

import com.blankj.utilcode.utils.Utils;

public final class PrefStore {

    private static final String PREFS = "pref_store";

    private PrefStore() {
    }

    /**
     * The long stored under key, or defValue when there is none.
     */
    public static long get(String key, long defValue) {
        return Utils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(key, defValue);
    }
}
