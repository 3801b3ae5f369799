package com.veldatia.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veldatia.light.model.SurveyDetection;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.view.BaseSurveyView;
import com.veldatia.light.view.DoubleView;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.LightRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SurveyDetectionActivityTest {

    @Test
    public void resumesAtThePageReachedSavesTheAnswerAndSubmits() throws Exception {
        MainActivityTest.signIn();
        final boolean[] made = new boolean[1];
        LightRequest.post("/api/v1/programs", null, new JsonCallback(null) {
            @Override
            public void onSuccess(JSONObject response) {
                made[0] = true;
            }
        }, "test");
        MainActivityTest.idleUntil(() -> made[0]);
        SurveyDetection answers = new SurveyDetection();
        answers.height = 165;
        answers.weight = 62.5f;
        answers.aim_weight = 55;
        answers.days = 56;
        answers.arrive = 16;
        PrefUtils.setSurveyDetection(FastJsonUtils.toJson(answers));

        SurveyDetectionActivity activity = Robolectric.buildActivity(SurveyDetectionActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(17, pager.getCurrentItem());
        DoubleView last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((BaseSurveyView) pager.getChildAt(i)).index == 17) {
                last = (DoubleView) pager.getChildAt(i);
            }
        }
        last.leftLayout.performClick();
        SurveyDetection saved = FastJsonUtils.parseObject(PrefUtils.getSurveyDetection(), SurveyDetection.class);
        assertEquals("no", saved.need_tip);
        assertEquals(17, saved.arrive);

        last.finishButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        MainActivityTest.idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(LightPlanActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(-1, FastJsonUtils.parseObject(PrefUtils.getSurveyDetection(), SurveyDetection.class).arrive);
    }
}
