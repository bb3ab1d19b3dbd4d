package com.cyvoto.live.api.manager;

import com.orhanobut.hawk.Hawk;

/**
 * The server the app talks to. A switch is stored and takes effect at the next start, when
 * ApiUrls computes its base URL.
 */
public class ServerEnv {

    public static final int RELEASE = 0;
    public static final int PRE_RELEASE = 1;
    public static final int DEVELOP = 2;

    private static final String KEY_SERVER_ENV = "LOCAL_SERVER_ENV";
    private static final String[] BASE_URLS = {
            "https://api.example.com/",
            "https://pre-api.example.com/",
            "https://dev-api.example.com/"
    };

    public static int currentEnv = loadEnv();

    public static void switchEnv(int env) {
        currentEnv = env;
        if (Hawk.isBuilt()) {
            Hawk.put(KEY_SERVER_ENV, env);
        }
    }

    /**
     * The base URL of the current server.
     */
    public static String getBaseUrl() {
        return BASE_URLS[currentEnv];
    }

    private static int loadEnv() {
        if (!Hawk.isBuilt()) {
            return RELEASE;
        }
        Integer env = Hawk.get(KEY_SERVER_ENV, RELEASE);
        return env >= RELEASE && env <= DEVELOP ? env : RELEASE;
    }
}
