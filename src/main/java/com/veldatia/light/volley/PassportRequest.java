package com.veldatia.light.volley;

import com.android.volley.Request;

/**
 * Account requests (password, connections, profile). Callers put token and user_key into the
 * params themselves; nothing is added.
 */
public class PassportRequest {

    public static void get(String path, JsonParams params, JsonCallback callback, Object tag) {
        LightRequest.enqueue(Request.Method.GET, path, params, false, callback, tag);
    }

    /**
     * Same as get.
     */
    public static void request(String path, JsonParams params, JsonCallback callback, Object tag) {
        get(path, params, callback, tag);
    }

    public static void post(String path, JsonParams params, JsonCallback callback, Object tag) {
        LightRequest.enqueue(Request.Method.POST, path, params, false, callback, tag);
    }

    public static void delete(String path, JsonParams params, JsonCallback callback, Object tag) {
        LightRequest.enqueue(Request.Method.DELETE, path, params, false, callback, tag);
    }
}
