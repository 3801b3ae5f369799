package com.veldatia.pictures.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * JSON conversion of the library's models (fastjson, public fields).
 */
public class ParseUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Null for empty text or text that does not parse as clazz.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
