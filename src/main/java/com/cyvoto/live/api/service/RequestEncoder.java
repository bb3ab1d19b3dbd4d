/*
 * Static helpers that hash a string and pack a parameter map into one encoded field.
 */
package com.cyvoto.live.api.service;

import android.text.TextUtils;

import com.cyvoto.doctor.common.utils.ByteEncoder;
import com.cyvoto.doctor.common.utils.DataEncoder;
import com.cyvoto.doctor.common.utils.HashUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestEncoder {


    public static String hashString(String value) {
        // null and empty strings come back unchanged. Any other string is turned into bytes with
        // the platform default charset, encoded by ByteEncoder, then hashed.
        return !TextUtils.isEmpty(value) ? HashUtils.hash(new ByteEncoder().encode(value.getBytes())) : value;
    }

    public static Map<String, String> wrapParams(Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        try {
            // The map is written as JSON, encoded, and stripped of spaces under the single key
            // data. Any exception yields an empty map.
            String str = DataEncoder.encode(BaseApi.toJson(params)).replace(" ", "");
            map.put("data", str);
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
        return map;
    }
}
