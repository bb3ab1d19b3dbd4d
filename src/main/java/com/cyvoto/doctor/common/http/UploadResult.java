package com.cyvoto.doctor.common.http;

import java.io.Serializable;

/**
 * Reply of an upload: the address of the stored file.
 */
public class UploadResult implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
