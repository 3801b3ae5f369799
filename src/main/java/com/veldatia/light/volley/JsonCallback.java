package com.veldatia.light.volley;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veldatia.light.LightApplication;
import com.veldatia.light.R;
import com.veldatia.light.model.ApiError;
import com.veldatia.light.util.ToastUtils;

import org.json.JSONObject;

/**
 * Receives the JSON reply of a request. A reply carrying "errors" goes to onFailure with the
 * server's message, any other reply to onSuccess; a Volley error (no connection, an error status)
 * goes to onError and then onFailure. onFinish runs last in every case. By default a failure
 * message is shown as a Crouton on the given activity.
 */
public class JsonCallback implements Response.Listener<Object>, Response.ErrorListener {
    private final Activity hostActivity;

    public JsonCallback(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        if (response.has("errors")) {
            onFailure(ApiError.getErrorMessage(response));
        } else {
            onSuccess(response);
        }
        onFinish();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error);
    }

    /**
     * An error status whose body holds "errors" fails with the server's message; anything else
     * with the network-error text.
     */
    public void onError(VolleyError error) {
        String message = null;
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                message = ApiError.getErrorMessage(new JSONObject(
                        new String(error.networkResponse.data, "UTF-8")));
            } catch (Exception e) {
                // The body is not JSON: the network-error text is shown.
            }
        }
        if (TextUtils.isEmpty(message)) {
            message = LightApplication.getAppContext().getString(R.string.network_error);
        }
        onFailure(message);
        onFinish();
    }

    public void onSuccess(JSONObject response) {
    }

    public void onFailure(String message) {
        showToast(message);
    }

    public void onFinish() {
    }

    public void showToast(String message) {
        ToastUtils.showCrouton(hostActivity, message);
    }
}
