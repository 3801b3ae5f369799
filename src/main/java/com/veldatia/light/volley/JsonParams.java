package com.veldatia.light.volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters. POST and PUT send them as a JSON body, where a JsonParams value becomes a
 * nested object; GET and DELETE send them in the query string.
 */
public class JsonParams {
    private final JSONObject json = new JSONObject();

    /**
     * value: String, number, boolean, JsonParams, org.json.JSONObject or null (sent as JSON null).
     */
    public void put(String key, Object value) {
        if (value instanceof JsonParams) {
            value = ((JsonParams) value).json;
        } else if (value == null) {
            value = JSONObject.NULL;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    boolean has(String key) {
        return json.has(key);
    }

    JSONObject toJSONObject() {
        return json;
    }

    /**
     * Each value as text, for the query string.
     */
    Map<String, String> toStringMap() {
        Map<String, String> values = new LinkedHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, json.opt(key).toString());
        }
        return values;
    }
}
