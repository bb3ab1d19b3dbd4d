package com.cyvoto.doctor.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {

    private UrlUtils() {
    }

    /**
     * URL-encodes the text in the charset (spaces become "+").
     */
    public static String encode(String text, String charset) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, charset);
    }
}
