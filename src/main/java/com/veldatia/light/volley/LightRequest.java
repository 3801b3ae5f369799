package com.veldatia.light.volley;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.veldatia.light.util.PrefUtils;

import org.json.JSONObject;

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
    public static void requestWithParams(String path, JsonParams params, JsonCallback callback,
                                         Object tag) {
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
                        JsonCallback callback, Object tag) {
        boolean hasBody = method == Request.Method.POST || method == Request.Method.PUT;
        StringBuilder query = new StringBuilder();
        if (!hasBody && params != null) {
            query.append(params.toQueryString());
        }
        if (withAccount) {
            appendAccountValue(query, path, params, "token", PrefUtils.getUserToken());
            appendAccountValue(query, path, params, "user_key", PrefUtils.getUserKey());
        }
        String url = getBaseUrl() + path;
        if (query.length() > 0) {
            // A path ending in "?" takes the query as it is; one with a query already gets "&".
            if (!url.endsWith("?")) {
                url += url.contains("?") ? "&" : "?";
            }
            url += query;
        }
        JSONObject body = null;
        if (hasBody) {
            body = params == null ? new JSONObject() : params.toJSONObject();
        }
        RequestManager.addRequest(new JsonObjectRequest(method, url, body, callback::onResponse,
                callback), tag);
    }

    private static void appendAccountValue(StringBuilder query, String path, JsonParams params,
                                           String key, String value) {
        boolean inPath = path.contains("?" + key + "=") || path.contains("&" + key + "=");
        if (inPath || (params != null && params.has(key))) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(key).append('=').append(Uri.encode(value == null ? "" : value));
    }
}
