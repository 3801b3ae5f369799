/*
 * Shows and edits the foods planned for one meal of one schedule, sending every change to the
 * server. onCreate reads the schedule id, meal order and flags from the launch intent, then either
 * shows the engorgement state or loads the meal's diet items into dietItems, the same list
 * instance the adapter displays. Edits from the unit keyboard, deletions, replacement lookups and
 * foods returned from search each send a request and then patch dietItems in place or reload it.
 * Every successful change sets RESULT_OK so the launching screen knows the plan changed.
 */
package com.veldatia.light;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.veldatia.keyboard.model.Unit;
import com.veldatia.keyboard.view.BHKeyboard;
import com.veldatia.keyboard.view.UnitView;
import com.veldatia.light.adapter.ChangeFoodsAdapter;
import com.veldatia.light.model.ChangeFood;
import com.veldatia.light.model.DietItem;
import com.veldatia.light.model.LosePlanDietItem;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.util.UmengEvent;
import com.veldatia.light.view.GuidePopWindow;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.LightRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换一换，更改每日饮食计划饮食的展示和编辑，切换大餐日
 */
public class ChangeFoodActivity extends BaseActivity {

    public ListView mainListView;
    public View viewTop;
    public View viewBottom;
    public CheckBox eatBigCheckBox;
    /**
     * Built in setupListView over dietItems itself, so changes to that list only show after
     * notifyDataSetChanged.
     */
    ChangeFoodsAdapter adapter;
    ChangeFood changeFood;
    /**
     * Shared with the adapter; it is refilled with clear/addAll rather than reassigned so the
     * adapter keeps seeing the same list.
     */
    List<DietItem> dietItems = new ArrayList<>();
    /**
     * Created lazily on the first unit edit and reused afterwards; onBackPressed checks it so Back
     * closes it first.
     */
    private BHKeyboard keyboard;

    /**
     * Read from the intent; together with mealOrder it forms every request URL, and launch only
     * starts this screen when it is above 0.
     */
    private int scheduleId;
    /**
     * Sent as "recorded" with every diet item saved from this screen.
     */
    private boolean isRecorded;
    private String mealOrder = "morning";
    boolean isEngorgement;

    /**
     * Bound to viewBottom; opens the food search for a result that comes back through
     * onActivityResult.
     */
    public void onClick(View v) {
        MobclickAgent.onEvent(context, "plan_searchFood");
        SearchExtraActivity.start(this, 690, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_food);
        ButterKnife.inject(this);

        // Fields must be read before updateViews, which depends on mealOrder and isEngorgement.
        readIntent();
        setupListeners();
        updateViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showGuide();
        }
    }

    private void showGuide() {
        if (!PrefUtils.isGuideChangePlan() && context != null) {
            GuidePopWindow guidePopWindow = new GuidePopWindow();
            guidePopWindow.open(context, R.drawable.guide_changeplan_720x1280);
            guidePopWindow.show();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        scheduleId = intent.getIntExtra("key_schedule_id", 0);
        mealOrder = intent.getStringExtra("key_meal_order");
        isEngorgement = intent.getBooleanExtra("key_is_engorgement", false);
        isRecorded = intent.getBooleanExtra("key_is_recorded", false);
    }

    private void setupListeners() {
        eatBigCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the request when the box is being checked while already in the engorgement
                // state, which happens when updateViews checks it to mirror the intent flag.
                if (!(isEngorgement && isChecked)) {
                    setEngorgement(isChecked);
                }
            }
        });
        setupListView(mainListView);
    }

    /**
     * Adds a transparent footer one divider high as spacing after the last row; it is added before
     * setAdapter, which older ListView versions require.
     */
    private void setupListView(ListView listView) {
        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        int height = (int) getResources().getDimension(R.dimen.changeplan_item_divider);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, height);
        view.setLayoutParams(params);
        listView.addFooterView(view);
        adapter = new ChangeFoodsAdapter(this, dietItems);
        listView.setAdapter(adapter);
    }

    private void updateViews() {
        // Snack meals hide viewTop; for example "morning" keeps it and any order containing
        // "snack" drops it.
        if (mealOrder.contains("snack")) {
            viewTop.setVisibility(View.GONE);
        }

        eatBigCheckBox.setChecked(isEngorgement);
        // In the engorgement state the search entry is hidden and no food list is loaded;
        // otherwise the replaceable diet is fetched.
        if (isEngorgement) {
            viewBottom.setVisibility(View.GONE);
        } else {
            loadReplaceDiet();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, 1, R.string.changeplan_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case 1:
                // 编辑、完成
                boolean isEdit = getString(R.string.changeplan_edit).equals(item.getTitle());
                item.setTitle(isEdit ? R.string.changeplan_cancel : R.string.changeplan_edit);
                adapter.setEditable(isEdit);
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    /**
     * 设置/取消大餐日
     */
    private void setEngorgement(final boolean enable) {
        showLoading();
        String url = String.format("/api/v1/schedules/%s/engorgement/%s", scheduleId, mealOrder);
        LightRequest.request(enable ? Request.Method.PUT : Request.Method.DELETE, url, null, new
                JsonCallback(this) {
                    @Override
                    public void onSuccess(JSONObject json) {
                        setResultOk();
                        if (enable) {
                            finish();
                        } else {
                            // Cleared before setChecked so the check listener sees the updated
                            // flag when the box changes.
                            isEngorgement = false;
                            eatBigCheckBox.setChecked(false);
                            viewBottom.setVisibility(View.VISIBLE);
                            loadReplaceDiet();
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                }, this);
    }

    /**
     * 删除饮食条目
     */
    public void deleteDietItem(final LosePlanDietItem item) {
        showLoading();

        String url = String.format("/api/v1/schedules/%s/diet_items/%s", scheduleId, item.getId());
        LightRequest.request(Request.Method.DELETE, url, null, new JsonCallback(this) {
            @Override
            public void onSuccess(JSONObject json) {
                MobclickAgent.onEvent(context, "plan_delFoodOK");
                UmengEvent.logEvent(context, "plan_delFoodOK");
                setResultOk();
                loadReplaceDiet();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        }, this);
    }

    /**
     * 饮食列表
     */
    public void loadReplaceDiet() {
        showLoading();

        String url = String.format("/api/v1/schedules/%s/diet_replace/%s", scheduleId, mealOrder);
        LightRequest.get(url, new JsonCallback(this) {
            @Override
            public void onSuccess(JSONObject json) {
                ChangeFood parsed = ChangeFood.parse(json.toString());
                if (parsed != null) {
                    changeFood = parsed;
                    updateDietItems(changeFood.diet_items);
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        }, this);
    }

    private void updateDietItems(List<DietItem> items) {
        // A null list keeps the current items but still refreshes the adapter.
        if (items != null) {
            dietItems.clear();
            dietItems.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the unit keyboard preset with the item's current quantity: the unit amount when
     * unit_id is above 0, otherwise the gram weight.
     */
    public void showUnitKeyboard(final LosePlanDietItem item) {
        if (keyboard == null) {
            keyboard = new BHKeyboard(mainListView);
        }
        float count;
        if (item.unit_id > 0) {
            count = item.amount;
        } else {
            count = item.weight;
        }
        keyboard.loadUnits(item.food_id, item.unit_id, count, new BHKeyboard.OnUnitListener() {
            @Override
            public void onUnitSelected(Unit unit, float count) {
                // Zero is rejected with a toast and nothing is saved.
                if (0 == count) {
                    ToastUtils.showLongToast(getString(R.string.changeplan_not_zero));
                    return;
                }

                // Grams: values under 1 become 1 and fractions are dropped, so 0.4 saves as 1 g
                // and 12.7 as 12 g, with amount reset to 0.
                if (UnitView.createGramUnit().unit_name.equals(unit.unit_name)) {
                    // 克
                    if (count < 1) {
                        count = 1;
                    }
                    item.unit = UnitView.createGramUnit().unit_name;
                    item.unit_id = 0; // 0 代表g
                    item.weight = (int) count;
                    item.amount = 0;
                } else {
                    // 单位
                    float weight = Float.parseFloat(unit.weight);
                    item.unit = unit.unit_name;
                    item.unit_id = unit.id;
                    item.weight = weight * count;
                    item.amount = count;
                }
                saveDietItem(true, item.getId(), item);
            }
        });
        keyboard.display();
    }

    /**
     * Saves one item: with isEdit the item with this id is updated, otherwise a new item is added
     * for the current meal.
     */
    public void saveDietItem(final boolean isEdit, final int id, final LosePlanDietItem newItem) {
        JsonParams params = new JsonParams();
        JSONObject diet = null;
        try {
            diet = new JSONObject();
            diet.put("food_id", newItem.food_id);
            diet.put("code", newItem.code);
            diet.put("name", newItem.name);
            diet.put("amount", newItem.amount);
            diet.put("unit", newItem.unit);
            diet.put("unit_id", newItem.unit_id);
            diet.put("weight", newItem.weight);
            diet.put("calory", newItem.calory);
            diet.put("recorded", isRecorded);
            // Only additions carry the meal order; an edited item keeps the meal it already
            // belongs to.
            if (!isEdit) {
                // 添加时有餐次
                diet.put("meals_order", mealOrder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("diet_item", diet);

        showLoading();

        // Adding posts to the collection path, which ends in "diet_items/" because the id segment
        // is empty.
        String url = isEdit ? String.format("/api/v1/schedules/%s/diet_items/%s", scheduleId, String.valueOf(id))
                : String.format("/api/v1/schedules/%s/diet_items/%s", scheduleId, "");
        LightRequest.request(isEdit ? Request.Method.PUT : Request.Method.POST, url, params, new
                JsonCallback(this) {

                    @Override
                    public void onSuccess(JSONObject json) {
                        setResultOk();
                        int serverId = json.optInt("id");
                        // Edits are applied locally: every row whose origin has the old id gets
                        // the new item and the id the server returned, avoiding a reload;
                        // additions reload the list.
                        if (isEdit) {
                            for (DietItem item : dietItems) {
                                if (item.origin.id == id) {
                                    item.origin = newItem;
                                    item.origin.id = serverId;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            loadReplaceDiet();
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                        ToastUtils.showLongToast(getString(R.string.changeplan_change_fail));

                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                }, this);
    }

    /**
     * Fetches replacement candidates for one origin item and copies them into the first row with
     * that origin id; an empty or missing list leaves the row's replacements as they were.
     */
    public void loadReplaces(final int originId) {
        showLoading();

        String url = String.format("/api/v1/schedules/%s/diet_items/%s/replaces", scheduleId, originId);
        LightRequest.get(url, new JsonCallback(this) {
            @Override
            public void onSuccess(JSONObject json) {
                DietItem item = FastJsonUtils.parseObject(json.toString(), DietItem.class);
                if (item != null && item.replaces != null && item.replaces.size() > 0) {
                    for (DietItem di : dietItems) {
                        if (di.origin.id == originId) {
                            di.replaces.clear();
                            di.replaces.addAll(item.replaces);
                            adapter.notifyDataSetChanged();
                            break;
                        }

                    }
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        }, this);
    }

    /**
     * Called after every successful server change so the caller gets RESULT_OK even if the user
     * then leaves with Back.
     */
    final void setResultOk() {
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            setResultOk();
            String jsonString = data.getStringExtra("key_add_data");
            LosePlanDietItem item = com.alibaba.fastjson.JSONObject.parseObject(jsonString, LosePlanDietItem.class);
            if (item.amount > 0) {
                saveDietItem(false, 0, item);
            } else {
                ToastUtils.showLongToast(getString(R.string.changeplan_cannot_zero));
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears and drops the parsed data and the item list; dietItems is null afterwards, so no
        // callback may touch it after destroy.
        super.onDestroy();
        if (changeFood != null) {
            changeFood.clearData();
            changeFood = null;
        }
        if (dietItems != null) {
            dietItems.clear();
            dietItems = null;
        }
    }

    /**
     * Used by the picking activity: stores the item as JSON under "key_add_data" in its own
     * intent, returns it with RESULT_OK and finishes; does nothing when the intent or item is
     * null.
     */
    public static void returnDietItem(BaseActivity activity, LosePlanDietItem addItem) {
        Intent intent = activity.getIntent();
        if (intent != null && addItem != null) {
            intent.putExtra("key_add_data", com.alibaba.fastjson.JSONObject.toJSONString
                    (addItem));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public static void launch(Activity activity, int requestCode, boolean isEngorgement, boolean isRecorded, int scheduleId, String
            mealOrder) {
        // Without a positive schedule id and a non-empty meal order the screen is not started and
        // nothing is reported.
        if (scheduleId > 0 && !TextUtils.isEmpty(mealOrder)) {
            Intent intent = new Intent(activity, ChangeFoodActivity.class);
            intent.putExtra("key_is_engorgement", isEngorgement);
            intent.putExtra("key_is_recorded", isRecorded);
            intent.putExtra("key_schedule_id", scheduleId);
            intent.putExtra("key_meal_order", mealOrder);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
