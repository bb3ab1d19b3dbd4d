/*
 * Declares the upload calls that ImageHandler passes to ImageUploaderImpl; each answers through a
 * callback carrying an UploadResult or a map of upload parameters.
 */
package com.cyvoto.doctor.common.http;

import java.io.File;
import java.util.Map;

/**
 * Uploads files for the image handlers.
 */
public interface UploadHandler {

    void uploadToDefault(Map<String, String> params, File file, UploadCallback<UploadResult> callback);

    void uploadFile(String url, Map<String, String> params, File file, UploadCallback<UploadResult> callback);

    void getUploadParams(String filePath, HttpCallback<Map<String, String>> callback);

    String getUploadUrl();
}
