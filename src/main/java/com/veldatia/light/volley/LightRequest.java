package com.veldatia.light.volley;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.veldatia.light.util.NetUtils;
import com.veldatia.light.util.PrefUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests to the app's API. The URL is the base URL plus the path; the signed-in account's token
 * and user_key are added to the query string unless the path or the params already carry them.
 * GET and DELETE send the params in the query string, POST and PUT as a JSON body.
 */
public class LightRequest {

    /**
     * Set by the system property light.api.base (runs and tests point it at a local server).
     */
    public static String getBaseUrl() {
        return System.getProperty("light.api.base", "https://light.example");
    }

    public static void get(String path, JsonCallback callback, Object tag) {
        request(Request.Method.GET, path, null, callback, tag);
    }

    public static void post(String path, JsonParams params, JsonCallback callback, Object tag) {
        request(Request.Method.POST, path, params, callback, tag);
    }

    /**
     * Updates with PUT.
     */
    public static void put(String path, JsonParams params, JsonCallback callback, Object tag) {
        request(Request.Method.PUT, path, params, callback, tag);
    }

    /**
     * method: a Volley Request.Method code (GET 0, POST 1, PUT 2, DELETE 3).
     */
    public static void request(int method, String path, JsonParams params, JsonCallback callback,
                               Object tag) {
        enqueue(method, path, params, true, callback, tag);
    }

    /**
     * Builds the request and hands it to the queue; withAccount adds token and user_key.
     */
    static void enqueue(int method, String path, JsonParams params, boolean withAccount,
                        final JsonCallback callback, Object tag) {
        boolean hasBody = method == Request.Method.POST || method == Request.Method.PUT;
        Map<String, String> query = new LinkedHashMap<>();
        if (!hasBody && params != null) {
            query.putAll(params.toStringMap());
        }
        if (withAccount) {
            putAccountValue(query, path, params, "token", PrefUtils.getUserToken());
            putAccountValue(query, path, params, "user_key", PrefUtils.getUserKey());
        }
        String url = NetUtils.appendQueryParams(getBaseUrl() + path, query);
        JSONObject body = null;
        if (hasBody) {
            body = params == null ? new JSONObject() : params.toJSONObject();
        }
        RequestManager.addRequest(new JsonObjectRequest(method, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onResponse(response);
                    }
                }, callback), tag);
    }

    private static void putAccountValue(Map<String, String> query, String path, JsonParams params,
                                        String key, String value) {
        boolean inPath = path.contains("?" + key + "=") || path.contains("&" + key + "=");
        if (!inPath && (params == null || !params.has(key))) {
            query.put(key, value);
        }
    }
}
