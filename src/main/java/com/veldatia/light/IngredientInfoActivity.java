/*
 * Shows a list of ingredient details passed in by the caller. start serializes the list into a
 * JSON string extra under "key_ingredient_info". onCreate binds the list view and attaches an
 * adapter over the shared ingredients list, then parses the extra back into IngredientInfo objects
 * and refreshes the list. A missing or empty extra shows an error toast and closes the screen.
 */
package com.veldatia.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.veldatia.light.adapter.IngredientInfoAdapter;
import com.veldatia.light.model.IngredientInfo;
import com.veldatia.light.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IngredientInfoActivity extends BaseActivity {

    ListView lvMain;
    private IngredientInfoAdapter adapter;
    private List<IngredientInfo>   ingredients = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingredient_info);
        // Injection must come before initAdapter, which calls setAdapter on lvMain.
        ButterKnife.inject(this);
        initAdapter();
        loadIngredients();
    }

    private void initAdapter() {
        // The adapter holds the same list that loadIngredients fills afterwards, so
        // notifyDataSetChanged is enough to show the parsed items.
        adapter = new IngredientInfoAdapter(this, ingredients);
        lvMain.setAdapter(adapter);
    }

    private void loadIngredients() {
        String ingredientsStr = getIntent().getStringExtra("key_ingredient_info");
        // The extra is absent when the activity is opened without start, and TextUtils.isEmpty
        // treats null and "" alike.
        if (!TextUtils.isEmpty(ingredientsStr)) {
            ingredients
                    .addAll(JSONArray.parseArray(ingredientsStr, IngredientInfo.class));
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showLongToast("Parameter error!");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ingredients != null) {
            ingredients.clear();
        }
    }

    public static void start(Context context, List<IngredientInfo> ingredients) {
        // Rejects null or empty lists before launching. For example, an empty list shows the error
        // toast and no screen opens, so the activity only receives at least one ingredient.
        if (ingredients == null || ingredients.size() == 0) {
            ToastUtils.showLongToast(context.getString(R.string.error_parameter));
        } else {
            Intent intent = new Intent(context, IngredientInfoActivity.class);
            intent.putExtra("key_ingredient_info",
                    JSONArray.toJSONString(ingredients));
            context.startActivity(intent);
        }
    }
}
