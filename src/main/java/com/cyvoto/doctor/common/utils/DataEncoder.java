package com.cyvoto.doctor.common.utils;

import java.nio.charset.Charset;

/**
 * Encodes a text's UTF-8 bytes with ByteEncoder.
 */
public class DataEncoder {

    private DataEncoder() {
    }

    public static String encode(String text) {
        return new ByteEncoder().encode(text.getBytes(Charset.forName("UTF-8")));
    }
}
