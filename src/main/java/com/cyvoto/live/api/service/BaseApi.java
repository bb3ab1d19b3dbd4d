/*
 * Base for the API service classes: it signs request parameters and sends them through the shared
 * HttpManager client. get builds a signed query string with buildUrl. post and upload pass the
 * signed map to the client. Signing adds device, locale and token fields plus a timestamp, then a
 * hash over the sorted entries. The signature depends on the token held by UserManager and on the
 * ts_time offset in PrefStore, so both shape each request at call time. Each instance also builds
 * its own Gson with an adapter that decodes JSON objects into sorted string maps.
 */
package com.cyvoto.live.api.service;

import android.os.Build;
import android.text.TextUtils;

import com.cyvoto.doctor.common.config.BaseUrlConfig;
import com.cyvoto.doctor.common.http.HttpCallback;
import com.cyvoto.doctor.common.http.HttpManager;
import com.cyvoto.doctor.common.http.UploadCallback;
import com.cyvoto.doctor.common.utils.HashUtils;
import com.cyvoto.doctor.common.utils.MapUtils;
import com.cyvoto.doctor.common.utils.UrlUtils;
import com.cyvoto.live.api.common.ApiUrls;
import com.cyvoto.live.api.manager.AppConfigManager;
import com.cyvoto.live.api.core.UserManager;
import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.DeviceUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.storage.prefs.PrefStore;
import com.briletec.model.AppConfigInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 请求基类
 */
public class BaseApi {

    /**
     * Gson carrying the TreeMap adapter; it applies only when decoding to treeMapType.
     */
    protected Gson gson;
    /**
     * Type token matching the adapter's registration, meant to be passed as gson.fromJson(json,
     * treeMapType).
     */
    protected Type treeMapType;

    public BaseApi() {
        gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<TreeMap<String, Object>>() {}.getType(), new JsonDeserializer() {
                    @Override
                    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
                        return deserializeTreeMap(element, type, context);
                    }

                    // Flattens one level. Each primitive becomes its string form, so 5 becomes "5"
                    // and true becomes "true". Nested objects, arrays and JSON null stay as
                    // JsonElement. Keys come out sorted because the result is a TreeMap.
                    public TreeMap<String, Object> deserializeTreeMap(JsonElement json, Type type,
                            JsonDeserializationContext context) throws JsonParseException {
                        TreeMap resultTreeMap = new TreeMap<>();
                        // getAsJsonObject throws when the top-level element is an array or
                        // primitive, so only JSON objects decode.
                        JsonObject jsonObject = json.getAsJsonObject();
                        Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                        JsonElement ele;
                        for (Map.Entry<String, JsonElement> entry : entrySet) {
                            ele = entry.getValue();
                            if (ele instanceof JsonPrimitive) {
                                resultTreeMap.put(entry.getKey(), ((JsonPrimitive) ele).getAsString());
                            } else {
                                resultTreeMap.put(entry.getKey(), ele);
                            }
                        }
                        return resultTreeMap;
                    }
                }).create();
        treeMapType = new TypeToken<TreeMap<String, Object>>() {}.getType();
    }

    /**
     * Decodes into the runtime class of the passed instance, so generic type arguments are not
     * available to Gson. null and the exact string "[]" return null without parsing.
     */
    public static <T> T fromJson(String json, T tClass) {
        T t = null;
        if (json != null && !json.equals("[]")) {
            Gson gson = new Gson();
            t = (T) gson.fromJson(json, tClass.getClass());
        }
        return t;
    }

    public static String toJson(Object src) {
        Gson gson = new Gson();
        return gson.toJson(src);
    }

    /**
     * Absolute http or https URLs are used as given. Any other path is appended to getBaseUrl(),
     * so "home/index1" becomes base URL + "home/index1". Either way params are signed and appended
     * as a query string.
     */
    protected void get(String url, Map<String, String> params, HttpCallback callback) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpManager.getInstance().getClient().get(buildUrl(url, params), callback);
        } else {
            HttpManager.getInstance().getClient().get(buildUrl(getBaseUrl() + url, params), callback);
        }
    }

    /**
     * Unlike get, the base URL is always prefixed, and the signed map is handed to the client
     * instead of being put in the URL.
     */
    protected void post(String url, Map<String, String> params, HttpCallback callback) {
        HttpManager.getInstance().getClient().post(getBaseUrl() + url, signParams(params), callback);
    }

    /**
     * The url is passed unchanged, with no base URL prefix, so callers supply the full upload
     * address.
     */
    protected void upload(String url, File file, Map<String, String> params, UploadCallback callback) {
        HttpManager.getInstance().getClient().upload(url, file, signParams(params), callback);
    }

    public String getBaseUrl() {
        // A non-empty BaseUrlConfig.baseUrl takes precedence over ApiUrls.baseUrl.
        if (!TextUtils.isEmpty(BaseUrlConfig.baseUrl))
            return BaseUrlConfig.baseUrl;
        return ApiUrls.baseUrl;
    }

    /**
     * 构建带参数的请求url
     *
     * @param url    请求的基本路径，例如：http://www.baidu.com/
     * @param params 参数相关的集合
     * @return 返回请求的url
     */
    public String buildUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        if (url != null && url.length() > 1) {
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
        } else {
            sb.append("?");
        }
        sb.append(toQueryString(signParams(params)));
        return sb.toString();
    }

    /**
     * Values are URL-encoded as UTF-8 after "" + stringifies them, so a null value becomes "null".
     * Keys are written raw, in the map's iteration order.
     */
    public String toQueryString(Map<String, String> data) {
        StringBuilder queryString = new StringBuilder();
        Set<String> keySet = data.keySet();
        for (String key : keySet) {
            queryString.append(key).append("=");
            try {
                queryString.append(URLEncoder.encode("" + data.get(key), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            queryString.append("&");
        }
        // Cuts the trailing '&'. Signed maps always hold at least _os, so there is one to cut.
        return queryString.substring(0, queryString.length() - 1);
    }

    /**
     * 签名参数
     */
    public Map<String, String> signParams(Map<String, String> params) {
        // A null map is replaced by a new one. Otherwise the caller's own map is filled in and
        // returned, so it comes back holding every added field.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("_os", "android");
        params.put("_manufacturer", Build.MANUFACTURER);
        // All whitespace is stripped from the model name, so "Pixel 7 Pro" becomes "Pixel7Pro".
        params.put("_model", (Build.MODEL != null ? Build.MODEL.trim().replaceAll("\\s*", "") : ""));
        params.put("_version", "" + AppUtils.getAppVersionName(Utils.getContext()));
        params.put("_version_os", "" + DeviceUtils.getSDKVersion());
        params.put("_language", "" + Locale.getDefault().getLanguage());
        params.put("clientType", "app");
        // access_token is added only when a user is present and their token is non-null.
        if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getToken() != null) {
            params.put("access_token", UserManager.getInstance().getUserInfo().getToken());
        }
        // ts is sent only when an app config exists. With no stored ts_time (default 0) it is the
        // config's TS. Otherwise it is the local clock minus the stored value: now 5000 and stored
        // 1000 gives 4000.
        long ts = System.currentTimeMillis();
        AppConfigInfo appInfo = AppConfigManager.getInstance().getAppConfig();
        if (appInfo != null) {
            long last_ts = PrefStore.get("ts_time", 0L);
            if (last_ts == 0) {
                ts = Long.parseLong(appInfo.getTS());
            } else {
                ts = ts - last_ts;
            }
            params.put("ts", String.valueOf(ts));
        }
        // The signature is built from the map MapUtils.sort returns, joined by buildSignString, so
        // {_os=android, ts=4000} gives "_os=android&ts=4000".
        Map<String, String> signParams = MapUtils.sort(params);
        String sig = "";
        try {

            // The sign string is URL-encoded and '+' is turned into %20. It is then hashed on its
            // own, or with the token prepended when the token is non-empty. If any step throws,
            // _sig is not added.
            sig = UrlUtils.encode(buildSignString(signParams), "UTF-8");
            sig = sig.replace("+", "%20");
            signParams.put(
                    "_sig",
                    UserManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getToken()) ? HashUtils.hash(
                            UserManager.getInstance().getUserInfo().getToken() + sig) : HashUtils.hash(sig));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copies the signed entries back, so the caller's map is returned now holding _sig.
        params.putAll(signParams);
        // Keep the token and signature out of the log
        Map<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("access_token");
        logParams.remove("_sig");
        LogUtils.e("tag", "xxx--" + logParams.toString());
        return params;
    }

    /**
     * Values go in unencoded, in the map's iteration order, so the same entries in a different
     * order give a different string and signature.
     */
    public String buildSignString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            sb.append(key).append("=");
            sb.append(params.get(key));
            sb.append("&");
        }
        return sb.substring(0, sb.length() - 1);
    }
}
