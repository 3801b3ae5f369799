package com.veldatia.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.veldatia.light.model.Program;
import com.veldatia.light.model.User;
import com.veldatia.light.util.AccountUtils;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.PassportRequest;
import com.veldatia.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Registers an account on the stand-in server and stores it as the signed-in one. */
    static void signIn() throws Exception {
        StubServer.start();
        StubServer.reset();
        JsonParams params = new JsonParams();
        params.put("user_name", "小轻");
        params.put("account", "light@example.com");
        params.put("password", "secret1");
        final JSONObject[] reply = new JSONObject[1];
        PassportRequest.post("/api/v1/users/register", params, new JsonCallback(null) {
            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }
        }, "test");
        idleUntil(() -> reply[0] != null);
        User user = FastJsonUtils.parseObject(reply[0], "user", User.class);
        user.token = reply[0].getString("token");
        AccountUtils.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @Test
    public void withoutProgramANewOneIsMadeAndTheSurveyStartOpens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        idleUntil(() -> shadow.peekNextStartedActivity() != null);

        Intent next = shadow.getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SurveyStartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Program program = FastJsonUtils.parseObject(PrefUtils.getProgram(), Program.class);
        assertTrue(program.id > 0);
        assertEquals(0, program.stage);
        assertTrue(PrefUtils.isRestartSurvey());
    }
}
