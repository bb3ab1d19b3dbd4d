/*
 * Wraps text with a checksum. A CRC-16 with polynomial 0x8005 is taken over the text's UTF-8 bytes
 * and appended as four uppercase hex digits. The result is encoded by TextCodec and wrapped as
 * "$01" + code + "$"; decodeText reverses only the TextCodec step. The checksum lives in the
 * shared static crc, which encodeWithChecksum resets and updateCrc folds bits into.
 */
package com.briletec.tax.util;

import com.cyvoto.doctor.common.util.TextCodec;

import java.io.UnsupportedEncodingException;

public class Crc16TextEncoder {

    static int crc;
    static int polynomial = 0x8005;
    public static String encodeWithChecksum(String text){
        crc = 0;
        try {
            byte[] bytes = text.getBytes("utf-8");
            for (int i = 0; i < bytes.length; i++) {
                updateCrc(bytes[i]);

            }
            // The two zero bytes push the last data bits through the 16-bit register, giving the
            // augmented form of the checksum.
            updateCrc((byte) 0);
            updateCrc((byte) 0);
            // For example, a crc of 0x1A2 formats as "01a2" and is appended as "01A2".
            String crcString = String.format("%04x", crc);
            System.out.println(Integer.toHexString(crc));

            return "$01" + encodeText(text + crcString.toUpperCase())  + "$";

        } catch (Exception e) {
           e.printStackTrace();
        }

        return  "";
    }

    public static void updateCrc(byte b) {
        // Works one bit at a time, most significant first. Example: with crc 0x8000 and a zero
        // bit, the top bit is saved, the shift makes crc 0, and XOR with 0x8005 gives 0x8005.
        for (int i = 0, bit = b; i < 8; i++) {
            int checkCrc = (crc & 0x8000);
            crc <<= 1;
            crc&=0xFFFF;
            crc ^= (bit & 0x80) >> 7;
            if (checkCrc == 0x8000) {
                crc ^= polynomial;
            }
            bit <<= 1;
            crc&=0xFFFF;
        }

    }

    public static String encodeText(String text) {
        byte[] bytes = null;
        try {
            bytes = text.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = null;
        if (bytes != null) {
            result = new TextCodec().encode(bytes);
        }
        return result;
    }

    public static String decodeText(String cipher) {
        if (cipher != null) {
            try {
                byte[] bytes = new TextCodec().decode(cipher);
                return new String(bytes, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
