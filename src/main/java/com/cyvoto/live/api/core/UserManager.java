package com.cyvoto.live.api.core;

import com.briletec.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

/**
 * The signed-in user (with its access token), kept in memory and in Hawk so a sign-in survives a
 * restart. No user means signed out.
 */
public class UserManager {

    private static final String KEY_USER_INFO = "LOCAL_USER_INFO";
    private static UserManager instance;
    private final Gson gson = new Gson();
    private UserInfo userInfo;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * The signed-in user, or null.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = Hawk.get(KEY_USER_INFO);
        }
        return userInfo;
    }

    /**
     * Stores the user. A user without a token (a profile reply) keeps the stored user's token.
     */
    public void saveUserInfo(UserInfo info) {
        UserInfo old = getUserInfo();
        if (info != null && info.getToken() == null && old != null && old.getToken() != null) {
            JsonObject json = gson.toJsonTree(info).getAsJsonObject();
            json.addProperty("token", old.getToken());
            info = gson.fromJson(json, UserInfo.class);
        }
        userInfo = info;
        Hawk.put(KEY_USER_INFO, info);
    }

    public boolean isLogin() {
        return getUserInfo() != null;
    }

    public void logout() {
        userInfo = null;
        Hawk.delete(KEY_USER_INFO);
    }
}
