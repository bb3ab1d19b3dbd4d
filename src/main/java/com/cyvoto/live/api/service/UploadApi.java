/*
 * Implements UploadHandler on BaseApi. uploadFile sends a file through the inherited signed
 * upload. getUploadParams fetches upload parameters from the relative aliyun/oss endpoint.
 * getUploadUrl returns ApiUrls.uploadUrl.
 */
package com.cyvoto.live.api.service;

import com.cyvoto.doctor.common.http.HttpCallback;
import com.cyvoto.doctor.common.http.UploadCallback;
import com.cyvoto.doctor.common.http.UploadHandler;
import com.cyvoto.doctor.common.http.UploadResult;
import com.cyvoto.live.api.common.ApiUrls;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadApi extends BaseApi implements UploadHandler {
    /**
     * Returns without calling the callback, so a caller waiting on it gets no result.
     */
    @Override
    public void uploadToDefault(Map<String, String> params, File file, UploadCallback<UploadResult> callback) {
        // intentionally empty
    }

    @Override
    public void uploadFile(String url, Map<String, String> params, File file, UploadCallback<UploadResult> callback) {
        // The url is used as given, without the base URL prefix; params are signed before sending.
        super.upload(url, file, params, callback);
    }

    @Override
    public void getUploadParams(String filePath, HttpCallback<Map<String, String>> callback) {
        super.get("aliyun/oss/getOSSUploadParams", new HashMap<String, String>(), callback);
    }

    @Override
    public String getUploadUrl() {
        return ApiUrls.uploadUrl;
    }
}
