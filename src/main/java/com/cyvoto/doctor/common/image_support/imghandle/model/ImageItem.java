package com.cyvoto.doctor.common.image_support.imghandle.model;

/**
 * A picture picked by ImageHandler: srcPath is the app's own copy of it.
 */
public class ImageItem {

    private String srcPath;
    private boolean deleteOnUploaded = true;

    public ImageItem(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    /**
     * Whether the file sent is deleted once it is uploaded (true unless set otherwise).
     */
    public void setDeleteOnUploaded(boolean deleteOnUploaded) {
        this.deleteOnUploaded = deleteOnUploaded;
    }

    public boolean isDeleteOnUploaded() {
        return deleteOnUploaded;
    }
}
