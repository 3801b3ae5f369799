/*
 * Shows one food's details. open puts the food code into an extra, and onCreate binds the five
 * text views and then requests /v2/ifoods/{code} through IFoodRequest. The success callback fills
 * the views from fields of the response. The loading indicator shown before the request is hidden
 * in onFinish.
 */
package com.veldatia.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldatia.light.volley.IFoodRequest;
import com.veldatia.light.volley.JsonCallback;

import org.json.JSONObject;

/**
 * One food's details from the server, looked up by its code: name, and calories and nutrients per
 * 100 g.
 */
public class DetailInfoActivity extends BaseActivity {

    private static final String KEY_CODE = "key_food_code";

    private TextView nameText, caloryText, carbohydrateText, proteinText, fatText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info);
        nameText = (TextView) findViewById(R.id.tv_name);
        caloryText = (TextView) findViewById(R.id.tv_calory);
        carbohydrateText = (TextView) findViewById(R.id.tv_analysis_carbohydrates);
        proteinText = (TextView) findViewById(R.id.tv_analysis_protein);
        fatText = (TextView) findViewById(R.id.tv_analysis_fat);
        // The views are bound before the request starts because the callback writes straight into
        // them.
        loadDetail(getIntent().getStringExtra(KEY_CODE));
    }

    private void loadDetail(String code) {
        showLoading();
        // The code goes into the path as given, e.g. code abc gives /v2/ifoods/abc.
        IFoodRequest.get(String.format("/v2/ifoods/%s", code), new JsonCallback(this) {
            @Override
            public void onSuccess(JSONObject food) {
                super.onSuccess(food);
                // optString gives an empty string for a missing field, so a food without calory
                // shows just the unit text instead of failing.
                nameText.setText(food.optString("name"));
                caloryText.setText(food.optString("calory") + "大卡");
                carbohydrateText.setText(food.optString("carbohydrate") + "克");
                proteinText.setText(food.optString("protein") + "克");
                fatText.setText(food.optString("fat") + "克");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        }, this);
    }

    public static void open(Context context, String code) {
        Intent intent = new Intent(context, DetailInfoActivity.class);
        intent.putExtra(KEY_CODE, code);
        context.startActivity(intent);
    }
}
