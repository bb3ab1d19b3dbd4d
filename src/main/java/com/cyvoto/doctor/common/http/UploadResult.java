package com.cyvoto.doctor.common.http;

/**
 * Reply of an upload: the address of the stored file.
 */
public class UploadResult {

    private String url;

    public String getUrl() {
        return url;
    }
}
