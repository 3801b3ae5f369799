package com.veldatia.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.veldatia.light.fragment.AddMealFragment;
import com.veldatia.light.model.Meal;
import com.veldatia.light.model.SurveyDetection;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.SurveyUtils;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.LightRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SurveyDietActivityTest {

    private static JSONObject call(String path, JsonParams params, int method) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        LightRequest.request(method, path, params, new JsonCallback(null) {
            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }
        }, "test");
        MainActivityTest.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void aChosenStandbyDishIsSentAsBreakfastPreference() throws Exception {
        MainActivityTest.signIn();
        call("/api/v1/programs", null, 1);
        SurveyDetection answers = new SurveyDetection();
        answers.height = 165;
        answers.weight = 62.5f;
        answers.aim_weight = 55;
        answers.days = 56;
        call("/api/v1/surveys", SurveyUtils.buildSurveyParams(FastJsonUtils.toJson(answers)), 1);

        SurveyDietActivity activity = Robolectric.buildActivity(SurveyDietActivity.class).setup().get();
        AddMealFragment breakfast = (AddMealFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        GridView standby = breakfast.mealView.findViewById(R.id.gv);
        MainActivityTest.idleUntil(() -> standby.getAdapter() != null);
        Meal dish = (Meal) standby.getAdapter().getItem(0);
        standby.getAdapter().getView(0, null, standby).performClick();

        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(1);
        MainActivityTest.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("key_switch_one", false));
        JSONObject survey = call("/api/v1/programs/current", null, 0).getJSONObject("survey");
        assertEquals(dish.id, survey.getJSONArray("breakfast_preference").getInt(0));
    }
}
