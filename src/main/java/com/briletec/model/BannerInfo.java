/*
 * Describes one display item: text fields, an icon, a target type, a string map, share data, and a
 * width and height. share and shareDTO are the only fields with setters, so they are the only
 * values a caller can change once the object exists.
 */
package com.briletec.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A banner, menu entry or message; gotoType is an EnumMessageType name, kv holds bizId and url.
 */
public class BannerInfo implements Serializable {

    private String title;
    private String icon;
    private String content;
    private String gotoType;
    /**
     * This is a primitive int, so it reads 0 when never set. share, width and height behave the
     * same way.
     */
    private int isLogin;
    private Map<String, String> kv;
    private int share;
    private ShareInfo shareDTO;
    private int width;
    private int height;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getGotoType() {
        return gotoType;
    }

    public int getIsLogin() {
        return isLogin;
    }

    /**
     * Returns the map itself, not a copy, so a caller's edits change this banner.
     */
    public Map<String, String> getKv() {
        return kv;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public ShareInfo getShareDTO() {
        return shareDTO;
    }

    public void setShareDTO(ShareInfo shareDTO) {
        this.shareDTO = shareDTO;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
