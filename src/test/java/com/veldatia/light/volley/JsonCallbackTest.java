/*
 * Checks that JsonCallback reports an HTTP 200 reply with an errors array as a failure carrying
 * the server's message. A recording subclass notes which hooks ran, and call() issues one GET
 * against a CaptureServer and waits until onFinish before returning.
 */
package com.veldatia.light.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldatia.light.ServerFixture;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {
    /**
     * A well-formed error reply holding a single error, with a code and a Chinese message.
     */
    private static final String ERRORS = "{\"errors\":[{\"code\":\"1201\",\"message\":\"日期格式错误\"}]}";

    /** Records which hooks ran. */
    static class Recorder extends JsonCallback {
        /**
         * These fields are volatile so the wait in call() sees writes from whichever thread runs
         * the hooks.
         */
        volatile boolean success;
        volatile boolean finished;
        volatile String failure;

        Recorder() {
            super(null);
        }

        @Override
        public void onSuccess(JSONObject response) {
            success = true;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    /**
     * Starts a server with the given reply, sends one GET and waits for onFinish; the finally
     * block stops the server even if the wait throws.
     */
    private Recorder call(int status, String reply) throws Exception {
        CaptureServer server = new CaptureServer(status, reply);
        final Recorder callback = new Recorder();
        try {
            LightRequest.get("/api/v1/programs/current", callback, this);
            ServerFixture.idleUntil(() -> callback.finished);
        } finally {
            server.stop();
        }
        return callback;
    }

    @Test
    public void okReplyWithErrorsFailsWithServerMessage() throws Exception {
        // A 200 status is not enough for success: the errors array sends the error's message to
        // onFailure, and onFinish runs as well.
        Recorder callback = call(200, ERRORS);
        assertTrue(callback.finished);
        assertFalse(callback.success);
        assertEquals("日期格式错误", callback.failure);
    }
}
