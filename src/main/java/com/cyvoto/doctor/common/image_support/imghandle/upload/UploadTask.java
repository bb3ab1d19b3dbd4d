package com.cyvoto.doctor.common.image_support.imghandle.upload;

/**
 * One file to upload through an ImageUploader; url is set once the server has stored it.
 */
public class UploadTask {

    private final String filePath;
    private String uploadType;
    private boolean deleteOnUploaded = true;
    private String url;

    public UploadTask(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * What the file is for; sent with the upload as the field "type".
     */
    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public String getUploadType() {
        return uploadType;
    }

    /**
     * Whether the local file is deleted once it is uploaded (true unless set otherwise).
     */
    public void setDeleteOnUploaded(boolean deleteOnUploaded) {
        this.deleteOnUploaded = deleteOnUploaded;
    }

    public boolean isDeleteOnUploaded() {
        return deleteOnUploaded;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
