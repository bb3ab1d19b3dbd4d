package com.cyvoto.live.api.common;

import com.cyvoto.live.api.manager.ServerEnv;

/**
 * The server's addresses. baseUrl (ending with "/") is the system property "api.baseUrl" when set,
 * otherwise the current ServerEnv's; every other address derives from it.
 */
public class ApiUrls {

    public static final String PROPERTY_BASE_URL = "api.baseUrl";

    public static String baseUrl;
    public static String uploadUrl;
    public static String PROTOCOL_URL;
    public static String BANK_CARD_URL;
    /**
     * The special deductions' help page; the screens open it with their type as a parameter.
     */
    public static String SPECIAL_HELP_URL;

    static {
        String url = System.getProperty(PROPERTY_BASE_URL);
        setBaseUrl(url != null && url.length() > 0 ? url : ServerEnv.getBaseUrl());
    }

    /**
     * Points the app at another server: sets baseUrl and every address derived from it.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
        uploadUrl = baseUrl + "upload";
        PROTOCOL_URL = baseUrl + "files/protocol.html";
        BANK_CARD_URL = baseUrl + "files/bank_card.html";
        SPECIAL_HELP_URL = baseUrl + "files/special_help.html";
    }
}
