package com.cyvoto.live.api.service;

import com.alibaba.fastjson.JSON;
import com.cyvoto.doctor.common.http.HttpCallback;
import com.briletec.model.AppConfigInfo;
import com.briletec.model.CompanyInfo;
import com.briletec.model.ListResponse;
import com.briletec.model.UserInfo;
import com.briletec.model.problem.ProblemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * App configuration, account and feedback requests. Parameters that are null are not sent.
 */
public class ApiClient extends BaseApi {

    public void getAppConfig(HttpCallback<AppConfigInfo> callback) {
        get("app/config", new HashMap<String, String>(), callback);
    }

    /**
     * Tells the server the device's push token.
     */
    public void registerPushToken(String xgToken, HttpCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "xgToken", xgToken);
        post("user/pushToken", params, callback);
    }

    /**
     * Sends the user's non-null fields; lists and objects (listCity, company, spouse) go as JSON
     * text.
     */
    public void updateUserInfo(UserInfo userInfo, HttpCallback<UserInfo> callback) {
        Map<String, String> params = (Map) JSON.parse(BaseApi.toJson(userInfo));
        post("user/update", params, callback);
    }

    public void getUserInfo(HttpCallback<UserInfo> callback) {
        get("user/info", new HashMap<String, String>(), callback);
    }

    public void getFeedbackDetail(String bizId, HttpCallback<ProblemInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "id", bizId);
        get("feedback/detail", params, callback);
    }

    public void submitFeedback(String content, HttpCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "content", content);
        post("feedback/add", params, callback);
    }

    /**
     * Asks the server to send an SMS code to the phone; type says what the code is for.
     */
    public void sendVerifyCode(String phone, String type, HttpCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "phone", phone);
        put(params, "type", type);
        post("user/sendCode", params, callback);
    }

    /**
     * Registers (or resets the password of) an account; the reply is the signed-in user with its
     * token.
     */
    public void register(String regType, String phone, String pwd, String code, String unionid,
                         String openid, String accessToken, HttpCallback<UserInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "regType", regType);
        put(params, "phone", phone);
        put(params, "password", pwd);
        put(params, "code", code);
        put(params, "unionid", unionid);
        put(params, "openid", openid);
        put(params, "accessToken", accessToken);
        post("user/register", params, callback);
    }

    /**
     * Signs in with phone and password, or with a WeChat auth code; the reply is the user with
     * its token.
     */
    public void login(String phone, String pwd, String code, String type, HttpCallback<UserInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "phone", phone);
        put(params, "password", pwd);
        put(params, "code", code);
        put(params, "type", type);
        post("user/login", params, callback);
    }

    /**
     * The companies whose staff list holds the signed-in user's phone; name (optional) narrows them
     * to names containing it.
     */
    public void getCompanyList(String name, HttpCallback<ListResponse<CompanyInfo>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "name", name);
        get("company/list", params, callback);
    }

    /**
     * Binds the signed-in user to the company; the reply is the user with that company.
     */
    public void bindCompany(String companyId, HttpCallback<UserInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "companyId", companyId);
        post("company/bind", params, callback);
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
