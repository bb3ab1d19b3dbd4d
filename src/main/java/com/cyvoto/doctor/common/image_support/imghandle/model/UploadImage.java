package com.cyvoto.doctor.common.image_support.imghandle.model;

/**
 * A picked picture on its way to the server: uploadPath is the file sent (the cropped copy when
 * cropping is on) and url the address the server gives it.
 */
public class UploadImage extends ImageItem {

    private String uploadPath;
    private String url;

    public UploadImage(String srcPath, String uploadPath) {
        super(srcPath);
        this.uploadPath = uploadPath;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
