package com.veldatia.light.volley;

import android.app.Activity;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * A Volley listener for a plain JSON request (one not built by LightRequest). A reply that arrives
 * after the activity has gone or is finishing is dropped.
 */
public abstract class OkListener implements Response.Listener<JSONObject> {
    private final Activity hostActivity;

    public OkListener(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (hostActivity != null && !hostActivity.isFinishing()) {
            onSuccess(response);
        }
    }

    public abstract void onSuccess(JSONObject response);
}
