package com.cyvoto.doctor.common.config;

/**
 * When set (non-empty), BaseApi sends its requests to this base URL instead of ApiUrls.baseUrl.
 */
public class BaseUrlConfig {

    public static String baseUrl;
}
