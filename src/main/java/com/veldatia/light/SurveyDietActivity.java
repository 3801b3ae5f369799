package com.veldatia.light;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.veldatia.light.adapter.SurveyDietPagerAdapter;
import com.veldatia.light.fragment.AddMealFragment;
import com.veldatia.light.model.Survey;
import com.veldatia.light.model.SurveyDiet;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.SurveyUtils;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.LightRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Diet preferences: one tab per meal (breakfast, lunch, dinner, snack), each an AddMealFragment with
 * the chosen dishes and the standby dishes of that meal. Send posts the chosen dishes' ids to the
 * server and returns RESULT_OK with key_switch_one, so the main screen shows the plan tab again.
 */
public class SurveyDietActivity extends BaseActivity {

    private SurveyDiet surveyDiet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.survey_diet);
        setContentView(R.layout.activity_survey_diet);
        // The choices saved as they were made, so a meal left untouched is sent as it was.
        surveyDiet = FastJsonUtils.parseObject(PrefUtils.getSurveyDiet(), SurveyDiet.class);
        if (surveyDiet == null) {
            surveyDiet = new SurveyDiet();
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        String[] titles = getResources().getStringArray(R.array.survey_diet_titles);
        SurveyDiet.SURVEY_DIET[] codes = SurveyDiet.SURVEY_DIET.values();
        List<AddMealFragment> fragments = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            Survey survey = new Survey();
            survey.type = Survey.SURVEY_TYPE.search.name();
            survey.code = codes[i].name();
            survey.title = titles[i];
            fragments.add(AddMealFragment.newInstance(viewPager, survey, i, codes.length, surveyDiet));
        }
        viewPager.setOffscreenPageLimit(codes.length);
        viewPager.setAdapter(new SurveyDietPagerAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, 1, 1, getString(R.string.global_send)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the preferences as the second survey does: the survey JSON with each meal's list
     * replaced by the ids of its dishes.
     */
    void submit() {
        JSONObject prefer;
        try {
            prefer = new JSONObject(FastJsonUtils.toJson(surveyDiet));
            prefer.put(SurveyDiet.SURVEY_DIET.breakfast_preference.name(),
                    SurveyUtils.mealIdsToJson(surveyDiet.breakfast_preference));
            prefer.put(SurveyDiet.SURVEY_DIET.lunch_preference.name(),
                    SurveyUtils.mealIdsToJson(surveyDiet.lunch_preference));
            prefer.put(SurveyDiet.SURVEY_DIET.dinner_preference.name(),
                    SurveyUtils.mealIdsToJson(surveyDiet.dinner_preference));
            prefer.put(SurveyDiet.SURVEY_DIET.extra_meal_preference.name(),
                    SurveyUtils.mealIdsToJson(surveyDiet.extra_meal_preference));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JsonParams params = new JsonParams();
        params.put("prefer", prefer);
        showLoading();
        LightRequest.post("/api/v1/prefers", params, new JsonCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                setResult(RESULT_OK, new Intent().putExtra("key_switch_one", true));
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        }, this);
    }
}
