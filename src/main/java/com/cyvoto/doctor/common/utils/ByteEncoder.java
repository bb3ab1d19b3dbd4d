package com.cyvoto.doctor.common.utils;

import android.util.Base64;

/**
 * Encodes bytes as Base64 text (no line breaks).
 */
public class ByteEncoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
