/*
 * Lets the user edit the exercise items of one server schedule whose id comes from start().
 * onCreate sets up a RecyclerView over the exercises list and GETs the items. showKeyboard edits
 * an item's amount and PUTs it, deleteExercise DELETEs one, and the bottom view opens
 * SearchExtraActivity, whose returned item is POSTed in onActivityResult. Each successful change
 * calls setResultOk, so the starting activity gets RESULT_OK, and saves are followed by a
 * fresh load. The exercises list is mutated in place and notifyDataSetChanged() is then called
 * on the adapter.
 */
package com.veldatia.light;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.veldatia.keyboard.view.BHKeyboard;
import com.veldatia.keyboard.view.UnitView;
import com.veldatia.light.adapter.ChangeExerciseAdapter;
import com.veldatia.light.model.ChangeExercise;
import com.veldatia.light.model.LosePlanExerciseItem;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.util.UmengEvent;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.LightRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChangeExerciseActivity extends BaseActivity {
    /**
     * Request code for the search screen; onActivityResult does not check it.
     */
    private static final int RC_ADD_EXERCISE = 690;
    RecyclerView recyclerView;
    ChangeExerciseAdapter adapter;
    private boolean changed;
    private BHKeyboard keyboard;
    private int scheduleId;
    /**
     * Sent as the "recorded" field of every saved item. start() fills it from its isRecorded
     * argument.
     */
    private boolean isRecorded;
    private RecyclerView.LayoutManager layoutManager;
    List<LosePlanExerciseItem> exercises = new ArrayList<LosePlanExerciseItem>();

    /**
     * The view injector wires this to the bottom view only; any other id falls through the switch.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_bottom:
                MobclickAgent.onEvent(context, "plan_searchExercise");
                UmengEvent.logEvent(context, "plan_addExercise");
                SearchExtraActivity.start(ChangeExerciseActivity.this, RC_ADD_EXERCISE, 2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_exercise);
        ButterKnife.inject(this);
        Intent intent = getIntent();
        scheduleId = intent.getIntExtra("key_schedule_id", 0);
        isRecorded = intent.getBooleanExtra("key_is_recorded", false);
        initRecycler();
        loadExercises();
    }

    private void initRecycler() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChangeExerciseAdapter(this, exercises);
        recyclerView.setAdapter(adapter);
    }

    final void loadExercises() {
        showLoading();
        LightRequest.get(String.format("/api/v1/schedules/%s/exercises/", scheduleId),
                new JsonCallback(this) {
                    @Override
                    public void onSuccess(org.json.JSONObject response) {
                        ChangeExercise exercise = ChangeExercise.parse(response.toString());
                        // A null parse or an empty item list leaves the current list untouched. So
                        // after a save, the old items stay on screen if the server returns none.
                        if (exercise == null
                                || exercise.getExercise_items() == null
                                || exercise.getExercise_items().size() <= 0) {
                            return;
                        }
                        // The list is refilled in place; it is the same object passed to the
                        // adapter in initRecycler.
                        exercises.clear();
                        exercises.addAll(exercise.getExercise_items());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                }, this);
    }

    /**
     * A null item is ignored. On success the item is removed from the local list, and the list is
     * not reloaded from the server.
     */
    public void deleteExercise(final LosePlanExerciseItem item) {
        if (item != null) {
            showLoading();
            LightRequest.request(
                    Request.Method.DELETE,
                    String.format("/api/v1/schedules/%s/exercise_items/%s", scheduleId,
                            item.getId()), null,
                    new JsonCallback(this) {
                        @Override
                        public void onSuccess(org.json.JSONObject response) {
                            MobclickAgent.onEvent(context, "plan_delExerciseOK");
                            setResultOk();
                            exercises.remove(item);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFinish() {
                            hideLoading();
                        }
                    }, this);
        }
    }

    public void showKeyboard(final LosePlanExerciseItem item) {
        // One keyboard is created on first use, anchored to the RecyclerView, and reused for every
        // item.
        if (keyboard == null)
            keyboard = new BHKeyboard(recyclerView);
        keyboard.setDotEnabled(false);
        keyboard.showNumberInput(item.unit, item.amount,
                new BHKeyboard.OnNumberListener() {

                    @Override
                    public void onNumberSelected(String unitStr, float amount) {
                        // A zero amount is rejected with a toast and nothing is saved. A gram
                        // amount below 1 is raised to 1, so 0.5 grams becomes 1 before the int
                        // cast.
                        if (0 == amount) {
                            ToastUtils.showLongToast(getString(R.string.changeplan_not_zero));
                            return;
                        }
                        if (UnitView.createGramUnit().unit_name
                                .equals(unitStr) && amount < 1) {
                            amount = 1;
                        }
                        item.unit = unitStr;
                        // The cast truncates, so 2.7 becomes 2. The item is changed in place and
                        // then PUT.
                        item.amount = (int) amount;
                        saveExercise(true, item);
                    }

                });
        keyboard.display();
    }

    /**
     * When isUpdate is true this PUTs to the item's URL using its id; when false it POSTs a new
     * item. The fields are wrapped under "exercise_item" in the body. On success the list is
     * reloaded, which opens the loading dialog again.
     */
    private void saveExercise(boolean isUpdate, LosePlanExerciseItem item) {
        showLoading();
        JsonParams itemParams = new JsonParams();
        itemParams.put("activity_id", item.getActivity_id());
        itemParams.put("amount", (int) item.amount);
        itemParams.put("name", item.getName());
        itemParams.put("unit", item.unit);
        itemParams.put("recorded", isRecorded);

        JsonParams params = new JsonParams();
        params.put("exercise_item", itemParams);

        LightRequest.request(
                isUpdate ? Request.Method.PUT : Request.Method.POST,
                isUpdate ? String.format(
                        "/api/v1/schedules/%s/exercise_items/%s",
                        scheduleId, String.valueOf(item.id)) : String.format(
                        "/api/v1/schedules/%s/exercise_items/%s", scheduleId,
                        ""), params, new JsonCallback(this) {

                    @Override
                    public void onSuccess(org.json.JSONObject response) {
                        setResultOk();
                        loadExercises();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                }, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the only custom menu entry, and onOptionsItemSelected matches it by that
        // id.
        menu.add(Menu.NONE, 1, 1, R.string.changeplan_edit).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case 1:
                // The title itself holds the edit state. A press while it reads edit switches it
                // to cancel and turns editing on; the next press reverses both.
                boolean edit = getString(R.string.changeplan_edit).equals(item.getTitle());
                item.setTitle(edit ? R.string.changeplan_cancel : R.string.changeplan_edit);
                adapter.setEditable(edit);
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and drops the list after the base class has cancelled pending requests.
        if (exercises != null) {
            exercises.clear();
            exercises = null;
        }

    }

    /**
     * Sets RESULT_OK without finishing, so the result is delivered whenever the user leaves.
     * changed is set at the same time.
     */
    final void setResultOk() {
        changed = true;
        setResult(RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent with data is treated as an added item, whatever the request or
        // result code. Its "key_add_data" JSON is parsed and POSTed.
        if (data != null) {
            setResultOk();
            LosePlanExerciseItem addData = JSONObject.parseObject(
                    data.getStringExtra("key_add_data"),
                    LosePlanExerciseItem.class);
            saveExercise(false, addData);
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

    /**
     * Counterpart to onActivityResult: another screen writes the record as JSON into its own
     * starting intent under "key_add_data", returns that intent with RESULT_OK and finishes. With
     * a null record nothing happens and that screen stays open.
     */
    public static void returnExercise(BaseActivity activity, LosePlanExerciseItem record) {
        Intent data = activity.getIntent();
        if (data != null && record != null) {
            data.putExtra("key_add_data", JSONObject.toJSONString(record));
            activity.setResult(RESULT_OK, data);
            activity.finish();
        }
    }

    public static void start(Activity context, int requestCode, int scheduleId,
                             boolean isRecorded) {
        // A schedule id of zero or below launches nothing, so loadExercises never runs with the
        // default id.
        if (scheduleId > 0) {
            Intent starter = new Intent(context, ChangeExerciseActivity.class);
            starter.putExtra("key_schedule_id", scheduleId);
            starter.putExtra("key_is_recorded", isRecorded);
            context.startActivityForResult(starter, requestCode);
        }
    }
}
