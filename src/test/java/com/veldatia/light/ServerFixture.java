package com.veldatia.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.Request;
import com.veldatia.light.model.SurveyDetection;
import com.veldatia.light.model.User;
import com.veldatia.light.util.AccountUtils;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.SurveyUtils;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.LightRequest;
import com.veldatia.light.volley.PassportRequest;
import com.veldatia.stub.StubServer;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the screen tests share: waiting on the main looper, requests, an account and a program. */
public final class ServerFixture {

    /** A method for send/call: a PassportRequest post, or a Volley method code. */
    static final int PASSPORT = -1, GET = Request.Method.GET, POST = Request.Method.POST,
            PUT = Request.Method.PUT;

    private ServerFixture() {
    }

    /**
     * Runs the main looper, where Volley delivers, until done holds (at most about 10 s), with the
     * clock moving on so that delayed posts run too.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // idles at least once, so what a click posted (ButterKnife enabling clicks again) runs
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Sends a request the way the app does and waits: the reply, or the failure's message. */
    static Object send(int method, String path, JsonParams params) throws Exception {
        final Object[] reply = new Object[1];
        JsonCallback callback = new JsonCallback(null) {
            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(String message) {
                reply[0] = message;
            }
        };
        if (method == PASSPORT) {
            PassportRequest.post(path, params, callback, "test");
        } else {
            LightRequest.request(method, path, params, callback, "test");
        }
        idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** A request that has to succeed: its reply. */
    static JSONObject call(int method, String path, JsonParams params) throws Exception {
        Object reply = send(method, path, params);
        assertTrue(path + ": " + reply, reply instanceof JSONObject);
        return (JSONObject) reply;
    }

    /** Registers an account (password "secret1") on the stand-in server: the reply. */
    static JSONObject register(String name, String account) throws Exception {
        JsonParams params = new JsonParams();
        params.put("user_name", name);
        params.put("account", account);
        params.put("password", "secret1");
        return call(PASSPORT, "/api/v1/users/register", params);
    }

    /** Stores the user of a sign-in reply as the signed-in one. */
    static void saveUser(JSONObject reply) throws Exception {
        User user = FastJsonUtils.parseObject(reply, "user", User.class);
        user.token = reply.getString("token");
        AccountUtils.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    /** A fresh stand-in server with no account. */
    static void startServer() {
        StubServer.start();
        StubServer.reset();
        // a Crouton left queued by an earlier test would hold back the next one
        Crouton.cancelAllCroutons();
    }

    /** A fresh stand-in server with the account "小轻" registered and signed in. */
    static void signIn(String account) throws Exception {
        startServer();
        saveUser(register("小轻", account));
    }

    /** A running program: survey and preferences sent today, 70 kg to 60 kg in the given days. */
    static void seedProgram(int days) throws Exception {
        call(POST, "/api/v1/programs", null);
        JsonParams survey = new JsonParams();
        survey.put("gender", "female");
        survey.put("age", 30);
        survey.put("height", 165);
        survey.put("weight", 70);
        JsonParams prefer = new JsonParams();
        prefer.put("aim_weight", 60);
        prefer.put("days", days);
        JsonParams body = new JsonParams();
        body.put("survey", survey);
        body.put("prefer", prefer);
        call(POST, "/api/v1/surveys", body);
    }

    /** A running program whose survey the app's SurveyUtils builds from these answers. */
    static void seedProgramFromAnswers(float height, float weight, float aimWeight, int days) throws Exception {
        call(POST, "/api/v1/programs", null);
        SurveyDetection answers = new SurveyDetection();
        answers.height = height;
        answers.weight = weight;
        answers.aim_weight = aimWeight;
        answers.days = days;
        call(POST, "/api/v1/surveys", SurveyUtils.buildSurveyParams(FastJsonUtils.toJson(answers)));
    }

    /** Waits for the next screen started from the activity, checks which it is and returns it. */
    static Intent started(Activity from, Class<?> expected) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
