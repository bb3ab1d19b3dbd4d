package com.cyvoto.doctor.common.util;

import android.util.Base64;

/**
 * Turns bytes into printable text and back: standard Base64 (RFC 4648 alphabet, "=" padding, no
 * line breaks). The alphabet has no "$", so the text can sit inside "$...$" frames.
 */
public class TextCodec {

    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException when the text is not Base64.
     */
    public byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
