package com.cyvoto.doctor.common.image_support.imghandle.upload;

/**
 * Uploads files and reports each task's progress to its listener (on the main thread).
 */
public interface ImageUploader {

    void setUploadListener(UploadListener listener);

    void upload(UploadTask task);

    interface UploadListener {

        void onUploadStart(UploadTask uploadTask);

        void onUploadSuccess(UploadTask uploadTask);

        void onUploadFailed(UploadTask uploadTask);

        void onUploadCancel(UploadTask uploadTask);
    }
}
