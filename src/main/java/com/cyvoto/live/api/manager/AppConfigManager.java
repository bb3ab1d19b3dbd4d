package com.cyvoto.live.api.manager;

import com.briletec.model.AppConfigInfo;
import com.orhanobut.hawk.Hawk;

/**
 * The app configuration last fetched from the server, kept in memory and in Hawk so the next start
 * has it before the new one arrives.
 */
public class AppConfigManager {

    private static final String KEY_APP_CONFIG = "LOCAL_APP_CONFIG";
    private static AppConfigManager instance;
    private AppConfigInfo appConfig;

    public static synchronized AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    public AppConfigInfo getAppConfig() {
        if (appConfig == null) {
            appConfig = Hawk.get(KEY_APP_CONFIG);
        }
        return appConfig;
    }

    public void setAppConfig(AppConfigInfo config) {
        appConfig = config;
        Hawk.put(KEY_APP_CONFIG, config);
    }
}
