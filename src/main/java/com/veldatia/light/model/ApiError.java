/*
 * Reads error entries from a JSON response whose "errors" key holds an array. parseErrors maps the
 * whole array onto ApiError objects through fastjson, while getErrorMessage takes only the first
 * entry's message text.
 */
package com.veldatia.light.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiError {

    public int code;
    public String message;

    /**
     * errors 基本返回结构，其中有常见错误描述（多个以json Array形式）
     * <p/>
     * 例如： "errors":[{"code":"1201","message":"摄入记录日期格式错误,YYYY-MM-DD"}]
     */
    public static List<ApiError> parseErrors(JSONObject res) {
        List<ApiError> errors = null;
        if (res.has("errors")) {
            JSONArray errorsJa = res.optJSONArray("errors");
            if (errorsJa != null) {
                // The org.json array goes through its string form so that fastjson can bind each
                // element's code and message fields.
                errors = com.alibaba.fastjson.JSONObject.parseArray(errorsJa.toString(), ApiError.class);
            }
        }
        return errors;
    }

    /**
     * Returns "" when errors is missing or empty, or when its first element is not an object.
     */
    public static String getErrorMessage(JSONObject jsonObj) {
        String msg = "";
        JSONArray jsonArray = jsonObj.optJSONArray("errors");
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject error = jsonArray.optJSONObject(0);
            if (error != null) {
                msg = error.optString("message");
                error.optInt("code");
            }
        }
        return msg;
    }
}
