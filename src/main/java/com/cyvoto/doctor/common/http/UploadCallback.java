package com.cyvoto.doctor.common.http;

/**
 * Answer of an upload: the reply's data is parsed into T, as for HttpCallback.
 */
public abstract class UploadCallback<T> extends HttpCallback<T> {
}
