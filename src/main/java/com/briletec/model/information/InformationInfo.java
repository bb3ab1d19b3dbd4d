/*
 * Holds an article's read-only details: strings for title, thumbnail, source and url, a long
 * createAt, two ints (readCount and share), and a ShareInfo. No field has a setter.
 */
package com.briletec.model.information;

import com.briletec.model.ShareInfo;

import java.io.Serializable;

/**
 * An article.
 */
public class InformationInfo implements Serializable {

    private String title;
    private String thumbnail;
    private String sourceName;
    /**
     * A long, so it is 0 when never set. Its unit is not stated in this class.
     */
    private long createAt;
    private int readCount;
    private String url;
    private int share;
    private ShareInfo shareDTO;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSourceName() {
        return sourceName;
    }

    public long getCreateAt() {
        return createAt;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getUrl() {
        return url;
    }

    public int getShare() {
        return share;
    }

    public ShareInfo getShareDTO() {
        return shareDTO;
    }
}
