package com.briletec.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * What a share sends: a web page (url, title, content, thumbnail) or an image.
 */
public class ShareInfo implements Serializable {

    private String url;
    private String title;
    private String content;
    private String thumbnail;
    private boolean shareImage;
    /**
     * Not part of the JSON, and not serialized with the object (a Bitmap is not Serializable).
     */
    private transient Bitmap shareBitmap;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isShareImage() {
        return shareImage;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }
}
