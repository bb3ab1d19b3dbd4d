/*
 * Starts the process-wide services before any screen runs. MultiDex is installed while the base
 * context is attached. onCreate then sets up the utility library, turns logging off in
 * non-debuggable builds, publishes the singleton, opens Hawk storage, registers the WeChat API and
 * starts the analytics SDK. getInstance, getWxApi and getTokenManager depend on onCreate having
 * run.
 */
package com.briletec.tax;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.cyvoto.doctor.common.base.BaseApplication;
import com.cyvoto.doctor.common.data.TokenManager;
import com.cyvoto.live.api.core.UserManager;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.Utils;
import com.orhanobut.hawk.Hawk;
import com.briletec.model.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BdApplication extends BaseApplication {

    private static BdApplication instance;
    private IWXAPI wxApi;
    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Created while the application object is constructed on the main thread, so anything posted
     * to it runs on the main looper.
     */
    private Handler handler = new Handler();

    public IWXAPI getWxApi() {
        return wxApi;
    }

    private TokenManager tokenManager = new TokenManager();

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        if (!isDebuggable(this)) {
            LogUtils.init(false, false, 'v', "TAG");
        }

        // getInstance returns null until this assignment runs.
        instance = this;
        // Hawk must be initialized before any Hawk.put or Hawk.get made elsewhere, such as in the
        // family cache or banner caching.
        Hawk.init(this).build();
        wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        wxApi.registerApp(WECHAT_APP_ID);
        disableHiddenApiWarning();
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,null);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded from
        // the start.
        MultiDex.install(this);
    }

    public static BdApplication getInstance() {
        return instance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public TokenManager getTokenManager() {

        // The token is read again from the current user on every call, so the shared manager
        // follows logins and logouts; with no user it holds null.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        tokenManager.setToken(userInfo == null ? null : userInfo.getToken());
        return tokenManager;
    }

    // Suppresses the system's hidden API usage warning via reflection.
    private void disableHiddenApiWarning() {
        // Each reflective step has its own try, so a failure in one does not skip the other;
        // errors are only printed.
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets the ActivityThread's shown flag to true, so the warning counts as already
            // displayed.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try
        {
            // FLAG_DEBUGGABLE is a single bit of flags; a nonzero AND means the app is marked
            // debuggable.
            debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }catch (Exception e)
        {
            debuggable = false;
        }
        return debuggable;
    }
}
