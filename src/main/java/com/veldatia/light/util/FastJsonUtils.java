package com.veldatia.light.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veldatia.pictures.util.ParseUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * fastjson helpers; single objects go through the pictures library's ParseUtils. The parse
 * methods return null for empty or malformed JSON, so callers test the result instead of catching.
 */
public class FastJsonUtils {

    public static String toJson(Object object) {
        return ParseUtils.toJson(object);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return ParseUtils.fromJson(json, clazz);
    }

    public static <T> T parseObject(JSONObject json, Class<T> clazz) {
        return parseObject(json.toString(), clazz);
    }

    /**
     * Parses the value under key, e.g. the "user" object of a login reply.
     */
    public static <T> T parseObject(JSONObject json, String key, Class<T> clazz) {
        return parseObject(json.optString(key), clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
