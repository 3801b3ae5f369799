/*
 * Checks how the request classes build their HTTP calls against a CaptureServer. Each test first
 * stores a token and user key in PrefUtils, sends one request, waits for onFinish and then reads
 * what the server captured. GET and DELETE parameters go into the query string, while POST
 * parameters go into a JSON body. The stored token and user key are appended to the query unless
 * the parameters already carry them.
 */
package com.veldatia.light.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldatia.light.ServerFixture;
import com.veldatia.light.util.PrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightRequestTest {
    /**
     * A new server is made for each test in setUp and stopped in tearDown, so light.api.base
     * always points at the current test's server.
     */
    private CaptureServer server;
    private Done callback;

    static class Done extends JsonCallback {
        volatile boolean finished;

        Done() {
            super(null);
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Replies 200 with an empty JSON object, so every request succeeds and only the captured
        // request is checked.
        server = new CaptureServer(200, "{}");
        // The expected URIs below carry these two values, read from PrefUtils.
        PrefUtils.setUserToken("tok");
        PrefUtils.setUserKey("k1");
        callback = new Done();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns once the current callback's onFinish has run, which happens only after the server
     * has captured the request.
     */
    private void await() throws Exception {
        ServerFixture.idleUntil(() -> callback.finished);
    }

    @Test
    public void getAddsAccountToQuery() throws Exception {
        // The path already ends with ?, so the account parameters follow it directly without a
        // second separator.
        LightRequest.get("/api/v1/schedules/date/default.json?", callback, this);
        await();
        assertEquals("GET", server.method);
        assertEquals("/api/v1/schedules/date/default.json?token=tok&user_key=k1", server.uri);

        // A fresh callback is needed because finished on the old one stays true, which would let
        // await() return at once.
        callback = new Done();
        // This path already holds a query, so the account parameters are joined with & after it,
        // and the encoded query text is kept as it is.
        IFoodRequest.get("/v2/ifoods/search?q=%E7%B1%B3&page=1", callback, this);
        await();
        assertEquals("/v2/ifoods/search?q=%E7%B1%B3&page=1&token=tok&user_key=k1", server.uri);
    }

    @Test
    public void postSendsNestedJsonBody() throws Exception {
        JsonParams item = new JsonParams();
        item.put("amount", 30);
        item.put("recorded", true);
        JsonParams params = new JsonParams();
        params.put("exercise_item", item);
        // The inner JsonParams is sent as a nested JSON object, not flattened into its fields.
        LightRequest.post("/api/v1/schedules/7/exercise_items", params, callback, this);
        await();
        assertEquals("POST", server.method);
        // startsWith allows for a charset suffix after the media type.
        assertTrue(server.contentType.startsWith("application/json"));
        // For POST the account parameters still go into the query string, not the body.
        assertEquals("/api/v1/schedules/7/exercise_items?token=tok&user_key=k1", server.uri);
        JSONObject sent = new JSONObject(server.body).getJSONObject("exercise_item");
        assertEquals(30, sent.getInt("amount"));
        assertTrue(sent.getBoolean("recorded"));
    }

    @Test
    public void deleteSendsParamsInQuery() throws Exception {
        JsonParams params = new JsonParams();
        params.put("token", "tok");
        params.put("user_key", "k1");
        // DELETE puts its parameters into the query, so token and user_key appear only once and
        // the body stays empty.
        PassportRequest.delete("/api/v1/user_connections/5", params, callback, this);
        await();
        assertEquals("DELETE", server.method);
        assertEquals("/api/v1/user_connections/5?token=tok&user_key=k1", server.uri);
        assertEquals("", server.body);
    }

    @Test
    public void tokenCarriedInParamsIsNotAddedAgain() throws Exception {
        JsonParams params = new JsonParams();
        params.put("weight", "60.5");
        params.put("token", "tok");
        // The token comes from the parameters, so only user_key is added to the query, and the
        // token stays in the JSON body.
        RecordRequest.post("/api/v2/weights.json", params, callback, this);
        await();
        assertEquals("POST", server.method);
        assertEquals("/api/v2/weights.json?user_key=k1", server.uri);
        assertEquals("tok", new JSONObject(server.body).getString("token"));
    }
}
