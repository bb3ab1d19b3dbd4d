package com.cyvoto.doctor.common.http;

/**
 * Answer of one request, delivered on the main thread by HttpManager. The type argument of the
 * (anonymous) subclass is the type the reply's "data" is parsed into.
 */
public abstract class HttpCallback<T> {

    /**
     * @param data the reply's data parsed into T
     * @param code the reply's code ("0")
     * @param msg  the reply's message
     */
    public abstract void onSuccess(T data, String code, String msg);

    /**
     * @param code    the reply's code, or -1 for a network error
     * @param message the reply's message
     * @param msg     the reply's message (the same text)
     */
    public abstract void onFailure(int code, String message, String msg);
}
