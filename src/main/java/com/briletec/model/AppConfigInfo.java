/*
 * Stores the app configuration as read-only data. Every field is private with only a getter, so
 * values arrive through deserialization or reflection and the class never changes them. Two fields
 * are BannerInfo objects, and the other six are plain strings returned as stored.
 */
package com.briletec.model;

import java.io.Serializable;

/**
 * App configuration; the JSON keys are the upper-case field names.
 */
public class AppConfigInfo implements Serializable {

    private BannerInfo AD;
    private BannerInfo HOME_AD;
    private String LATEST_VERSION;
    private String OTA_VERSION;
    private String WHATS_NEW;
    private String DOWNLOAD_URL;
    private String SERVICE_PHONE;
    private String TS;

    public BannerInfo getAD() {
        return AD;
    }

    public BannerInfo getHOME_AD() {
        return HOME_AD;
    }

    public String getLATEST_VERSION() {
        return LATEST_VERSION;
    }

    public String getOTA_VERSION() {
        return OTA_VERSION;
    }

    public String getWHATS_NEW() {
        return WHATS_NEW;
    }

    public String getDOWNLOAD_URL() {
        return DOWNLOAD_URL;
    }

    public String getSERVICE_PHONE() {
        return SERVICE_PHONE;
    }

    public String getTS() {
        return TS;
    }
}
