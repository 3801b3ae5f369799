package com.veldatia.light.volley;

import com.android.volley.Request;

/**
 * Weight records (the /api/v2 paths). Like LightRequest, token and user_key are added unless the
 * path or the params carry them.
 */
public class RecordRequest {

    /**
     * Records with POST.
     */
    public static void post(String path, JsonParams params, JsonCallback callback, Object tag) {
        LightRequest.enqueue(Request.Method.POST, path, params, true, callback, tag);
    }

    /**
     * Reads with GET.
     */
    public static void get(String path, JsonCallback callback, Object tag) {
        LightRequest.enqueue(Request.Method.GET, path, null, true, callback, tag);
    }
}
