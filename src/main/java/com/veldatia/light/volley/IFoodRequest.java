package com.veldatia.light.volley;

import com.android.volley.Request;

/**
 * Food and sport search (the /v2 paths). Like LightRequest, token and user_key are added unless
 * the path carries them.
 */
public class IFoodRequest {

    public static void get(String path, JsonCallback callback, Object tag) {
        LightRequest.enqueue(Request.Method.GET, path, null, true, callback, tag);
    }
}
