/*
 * Records a weight for the date passed in "key_date" (yyyy-MM-dd). Only 30 to 150 kg is sent. On
 * success the weight becomes the last weight, the plan page is told to refresh, and the activity
 * finishes with RESULT_OK so the progress page reloads.
 */
package com.veldatia.light;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.RecordRequest;

import org.json.JSONObject;

public class WeightAddActivity extends BaseActivity {

    /**
     * Comes from key_date, is shown on screen, and is sent unchanged as record_on.
     */
    private String date;
    private EditText weightEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_add);
        date = getIntent().getStringExtra("key_date");
        ((TextView) findViewById(R.id.tv_date)).setText(date);
        weightEdit = (EditText) findViewById(R.id.et_weight);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWeight();
            }
        });
    }

    private void saveWeight() {
        final float weight;
        try {
            // Text that is not a number, including an empty field, throws NumberFormatException
            // and gets the same toast as an out-of-range weight.
            weight = Float.parseFloat(weightEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtils.showShortToast("体重输入有误");
            return;
        }
        // Both bounds are inclusive: 30 and 150 pass, while 29.9 and 150.1 are refused before any
        // request.
        if (weight > 150 || weight < 30) {
            ToastUtils.showShortToast("体重输入有误");
            return;
        }
        JsonParams params = new JsonParams();
        // The weight is sent as the float's string form, so 65 becomes "65.0" and 65.5 stays
        // "65.5".
        params.put("weight", weight + "");
        params.put("token", PrefUtils.getUserToken());
        params.put("record_on", date);
        showLoading();
        RecordRequest.post("/api/v2/weights.json", params, new JsonCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Local state changes only after success, so a failed post leaves the last weight
                // and the plan flag untouched; weight is final so this callback can use it.
                PrefUtils.setLastWeight(weight);
                PrefUtils.setWeightEditPlan(true);
                setResult(RESULT_OK);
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
