/*
 * Lets the user pick one dish. onCreate sets up an empty list and, when key_food_standby names a
 * meal, requests that meal's standby dishes. The search button requests foods that match the
 * keyword and turns each into a Meal. Both results pass through showMeals, which replaces the
 * whole list, so whichever response arrives last is what is shown. A tapped row's position indexes
 * meals directly, and that Meal becomes the activity result.
 */
package com.veldatia.light;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.veldatia.light.model.Food;
import com.veldatia.light.model.Meal;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.volley.IFoodRequest;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.LightRequest;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a dish for the diet preferences. It first lists the standby dishes of the meal named in
 * key_food_standby (if given), then the foods a search finds. The tapped dish is returned as the
 * Serializable extra key_meal (Meal).
 */
public class SearchSurveyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private EditText searchInput;
    /**
     * Kept parallel to the adapter's names, so entry i is the Meal shown in row i; showMeals is
     * the only place that changes either one.
     */
    private List<Meal> meals = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.survey_search);
        setContentView(R.layout.activity_search_survey);
        searchInput = (EditText) findViewById(R.id.et_search);
        ListView listView = (ListView) findViewById(R.id.lv_result);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        String meal = getIntent().getStringExtra("key_food_standby");
        if (!TextUtils.isEmpty(meal)) {
            // Unlike the search, this request does not show the loading indicator.
            LightRequest.get(String.format("/api/v1/foods/standby/%s", meal), new JsonCallback(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    showMeals(FastJsonUtils.parseList(response.optString("foods"), Meal.class));
                }
            }, this);
        }
    }

    private void search() {
        String keyword = searchInput.getText().toString().trim();
        // A blank keyword sends nothing and leaves the current list as it is.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String path;
        try {
            // The keyword is URL-encoded so that spaces and non-ASCII text fit in the query, and
            // only the first page is requested. UTF-8 support is required of every Java platform,
            // so the catch is not expected to run.
            path = String.format("/v2/ifoods/search?q=%s&page=1", URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        showLoading();
        IFoodRequest.get(path, new JsonCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                List<Food> foods = FastJsonUtils.parseList(response.optString("foods"), Food.class);
                List<Meal> found = new ArrayList<>();
                // The null check covers parseList returning null. Each Food becomes a Meal with
                // food_id as its id and its name and code copied, e.g. food_id 12 gives a Meal
                // with id 12.
                for (int i = 0; foods != null && i < foods.size(); i++) {
                    Meal meal = new Meal();
                    meal.id = foods.get(i).food_id;
                    meal.name = foods.get(i).name;
                    meal.code = foods.get(i).code;
                    found.add(meal);
                }
                showMeals(found);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        }, this);
    }

    private void showMeals(List<Meal> result) {
        // Clearing both first keeps meals and the adapter the same length; a null result simply
        // empties the list.
        meals.clear();
        adapter.clear();
        for (int i = 0; result != null && i < result.size(); i++) {
            meals.add(result.get(i));
            adapter.add(result.get(i).name);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("key_meal", meals.get(position)));
        finish();
    }
}
