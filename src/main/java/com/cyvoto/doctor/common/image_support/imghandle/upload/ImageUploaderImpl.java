/*
 * Runs one upload as a chain of two asynchronous calls on the UploadHandler: first it asks for the
 * upload params of the file path, then it posts the file with those params to the handler's upload
 * URL. The listener hears onUploadStart first, and each path through upload then ends in either
 * onUploadSuccess or onUploadFailed; onUploadCancel is not called here. The listener field is read
 * when each callback runs, so a listener set mid-upload receives the remaining events.
 */
package com.cyvoto.doctor.common.image_support.imghandle.upload;

import com.cyvoto.doctor.common.http.HttpCallback;
import com.cyvoto.doctor.common.http.UploadCallback;
import com.cyvoto.doctor.common.http.UploadHandler;
import com.cyvoto.doctor.common.http.UploadResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads through an UploadHandler: first the upload params, then the file to its upload URL.
 */
public class ImageUploaderImpl implements ImageUploader {

    private final UploadHandler handler;
    private UploadListener listener;

    public ImageUploaderImpl(UploadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void upload(final UploadTask task) {
        if (listener != null) {
            listener.onUploadStart(task);
        }
        final File file = new File(task.getFilePath());
        // A missing path or a directory fails at once, before any request is made, so
        // onUploadFailed follows straight after onUploadStart.
        if (!file.isFile()) {
            failed(task);
            return;
        }
        handler.getUploadParams(task.getFilePath(), new HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data, String code, String msg) {
                // The server's params are copied into a fresh map, and "type" is put after putAll,
                // so the task's type replaces any "type" the server sent.
                Map<String, String> params = new HashMap<String, String>();
                if (data != null) {
                    params.putAll(data);
                }
                if (task.getUploadType() != null) {
                    params.put("type", task.getUploadType());
                }
                handler.uploadFile(handler.getUploadUrl(), params, file, new UploadCallback<UploadResult>() {
                    @Override
                    public void onSuccess(UploadResult result, String code, String msg) {
                        // A reply without a URL counts as a failure, so a task reported as
                        // successful always carries a non-null URL.
                        if (result == null || result.getUrl() == null) {
                            failed(task);
                            return;
                        }
                        task.setUrl(result.getUrl());
                        // The local file is removed after the URL is stored but before the
                        // listener hears of success, so with deleteOnUploaded true the listener
                        // cannot read the file any more.
                        if (task.isDeleteOnUploaded()) {
                            file.delete();
                        }
                        if (listener != null) {
                            listener.onUploadSuccess(task);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, String msg) {
                        failed(task);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message, String msg) {
                failed(task);
            }
        });
    }

    private void failed(UploadTask task) {
        if (listener != null) {
            listener.onUploadFailed(task);
        }
    }
}
