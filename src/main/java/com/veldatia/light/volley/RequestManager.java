package com.veldatia.light.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.veldatia.light.LightApplication;

import java.io.File;

/**
 * The app's one Volley queue. Requests carry a tag (usually the screen that sent them), so a
 * screen cancels its own requests when it is destroyed.
 */
public class RequestManager {
    private static RequestQueue requestQueue;

    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // What Volley.newRequestQueue builds on API 9+: a disk cache and HttpURLConnection.
            // That class also names the Apache HTTP client, which Robolectric's runtime lacks.
            File cacheDir = new File(LightApplication.getAppContext().getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public static void addRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public static void cancelAll(Object tag) {
        getRequestQueue().cancelAll(tag);
    }
}
