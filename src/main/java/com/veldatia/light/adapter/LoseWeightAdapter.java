/*
 * Binds a day's weight-loss plan, a list of meal and exercise entries, to list rows that show a
 * title, a time, the contents, optional calories, a done checkbox and an action button. Done state
 * lives in the static doneFlags array, which refreshDoneFlags fills from the plans and which the
 * checkbox handler updates after a confirm or unconfirm request succeeds. Button wording and
 * whether a button is enabled depend on the fragment's day offset and, for today, on the clock and
 * on the last main meal marked done. The action button opens a replace-food or replace-exercise
 * screen, or, for a done meal, fetches feedback that may offer an adjustment request. Every
 * request URL embeds the scheduleId given through setScheduleId, and server-side changes end by
 * asking the attached fragment to refresh.
 */
package com.veldatia.light.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.veldatia.light.ChangeExerciseActivity;
import com.veldatia.light.ChangeFoodActivity;
import com.veldatia.light.R;
import com.veldatia.light.fragment.LoseWeightPlanFragment;
import com.veldatia.light.model.ILosePlanData;
import com.veldatia.light.model.LosePlanDietData;
import com.veldatia.light.model.LosePlanDietItem;
import com.veldatia.light.model.LosePlanExerciseData;
import com.veldatia.light.model.LosePlanExerciseItem;
import com.veldatia.light.model.Schedule;
import com.veldatia.light.util.DateUtils;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.Mp3Utils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.view.LosePlanDialog;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.LightRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LoseWeightAdapter extends BaseAdapter {

    /* 代表哪些item是选择完成的 */
    static boolean[] doneFlags;
    Context context;
    private List<ILosePlanData> plans;
    private LayoutInflater inflater;
    private Resources resources;
    private int blueColor, grayColor;

    /* 每个item的更多按钮，最多10个 */
    private final Button[] moreButtons = new Button[10];

    /**
     * The icon is picked by row position, so plan entries must come in this order, and a position
     * of 6 or more is out of this array's range.
     */
    private static final int[] mealIcons = {R.drawable.ic_morning_selector, R.drawable.ic_before_noon_selector, R
            .drawable.ic_lunch_selector, R.drawable.ic_afternoon_selector, R.drawable.ic_supper_selector, R
            .drawable.ic_sport_selector};

    private int scheduleId;


    /**
     * Stays -1 when no main meal is done; only today's rows read it, through canClick.
     */
    private int currentIndex = -1; // 最后一个已完成的正餐位置

    /**
     * Both colours are resolved once here and reused by every button restyle.
     */
    public LoseWeightAdapter(Context context, List<ILosePlanData> list) {
        this.plans = list;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        resources = this.context.getResources();
        blueColor = resources.getColor(R.color.global_blue_sky);
        grayColor = resources.getColor(R.color.global_gray_light);
    }

    @Override
    public int getCount() {
        return plans == null ? 0 : plans.size();
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Field initializers run before the constructor body, so the starting value comes from
     * preferences; setShowCalory changes it later.
     */
    private boolean showCalory = PrefUtils.isShowUnit();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and a new holder built on every call, so the row keeps no state
        // from an earlier bind.
        convertView = inflater.inflate(R.layout.item_lose_weight, null);

        ViewHolder holder = new ViewHolder();
        holder.mealType = (ImageView) convertView.findViewById(R.id.iv_meal_type);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
        holder.moreBtn = (Button) convertView.findViewById(R.id.moreBtn);
        holder.calory = (TextView) convertView.findViewById(R.id.tv_calory);
        holder.mealName = (TextView) convertView.findViewById(R.id.tv_meal_name);
        holder.leftClock = (TextView) convertView.findViewById(R.id.tv_left_clock);
        holder.finishText = (TextView) convertView.findViewById(R.id.tv_finish);
        holder.totalCalory = (TextView) convertView.findViewById(R.id.tv_total_calory);
        holder.planItem = (LinearLayout) convertView.findViewById(R.id.ll_plan_item);
        holder.divider = convertView.findViewById(R.id.dividerLine);
        holder.vLine = convertView.findViewById(R.id.v_line);

        // The holder rides on the checkbox so that onCheckChanged can reach the row's sibling
        // views from the clicked button alone.
        holder.checkBox.setTag(holder);
        // Keeps the row's button in an array indexed by position so other rows can be
        // restyled later. It holds at most 10 rows, and a larger position throws
        // ArrayIndexOutOfBoundsException.
        moreButtons[position] = holder.moreBtn;
        ILosePlanData data = plans.get(position);
        if (data == null) {
            convertView = null;
        } else {
            setMealIcon(holder.mealType, position);
            if (data instanceof LosePlanDietData) {
                bindDietData((LosePlanDietData) data, holder);
            } else {
                bindExerciseData((LosePlanExerciseData) data, holder);
            }
            // Reads doneFlags[position], so refreshDoneFlags must have run for the current plans
            // before the list is drawn.
            bindItemState(holder, position);
            holder.checkBox.setOnClickListener(new CheckBoxClickListener(position));
            holder.moreBtn.setOnClickListener(new MoreButtonClickListener(position));
            // The whole row and the button share one click behaviour.
            holder.planItem.setOnClickListener(new MoreButtonClickListener(position));
            animateStateViews(holder);
            updateDivider(holder, position);
        }

        return convertView;
    }

    /**
     * Hides the vertical connector on the last row so the timeline ends at the final entry.
     */
    private void updateDivider(ViewHolder holder, int position) {
        holder.vLine.setVisibility(View.VISIBLE);
        if (position == getCount() - 1) {
            holder.vLine.setVisibility(View.GONE);
        }
    }

    private void animateStateViews(ViewHolder holder) {
        // With calories shown, toCalVisible is 1, so the finish label fades to 0 whether or not
        // the item is checked. With calories hidden, the calorie views fade to 0 and the finish
        // label goes to 1 only when the item is checked.
        float toCalVisible = showCalory ? 1.0f : .0f;
        ObjectAnimator finishAnim = ObjectAnimator.ofFloat(holder.finishText, "alpha", holder.finishText.getAlpha(),
                holder.checkBox.isChecked() ? 1.0f - toCalVisible : .0f);
        ObjectAnimator totalCalAnim = ObjectAnimator.ofFloat(holder.totalCalory, "alpha", holder.totalCalory.getAlpha(),
                toCalVisible);
        ObjectAnimator calAnim = ObjectAnimator.ofFloat(holder.calory, "alpha", holder.calory.getAlpha(),
                toCalVisible);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // All three fades start from each view's current alpha and last 200 ms, so repeated binds
        // move smoothly rather than jumping.
        animatorSet.setDuration(200);
        animatorSet.playTogether(calAnim, totalCalAnim, finishAnim);
        animatorSet.start();
    }

    private void setMealIcon(ImageView mealType, final int position) {
        mealType.setBackgroundResource(mealIcons[position]);
    }

    /**
     * Rebuilds the shared flags from each plan's isAll_done, sized to the current list; when plans
     * is null the old array is kept.
     */
    public void refreshDoneFlags() {
        if (plans != null) {
            doneFlags = new boolean[plans.size()];
            for (int i = 0; i < plans.size(); i++) {
                doneFlags[i] = plans.get(i).isAll_done();
            }
        }
    }

    private void bindDietData(LosePlanDietData dietData, ViewHolder holder) {
        holder.mealName.setText(dietData.getTitle());
        holder.leftClock.setText(dietData.getTime());
        setDietText(dietData, holder.contentText);
        bindDietCalory(dietData, holder);
        holder.moreBtn.setText(buttonText(dietData.getTime(), true));
    }

    private void bindExerciseData(LosePlanExerciseData data, ViewHolder holder) {
        holder.mealName.setText(data.getTitle());
        holder.leftClock.setText(data.getTime());
        List<LosePlanExerciseItem> exerciseItems = data.getItems();
        setExerciseText(exerciseItems, holder.contentText);
        bindExerciseCalory(data, holder);
        holder.moreBtn.setText(buttonText(data.getTime(), false));
    }

    /**
     * A large-meal entry shows a fixed label in place of its items. Otherwise each item takes one
     * line, and an empty or null list gives empty text.
     */
    private void setDietText(LosePlanDietData dietData, TextView textView) {
        if (dietData.isEngorgement()) {
            textView.setText("大餐");
        } else {
            List<LosePlanDietItem> dietItems = dietData.getItems();
            if (dietItems != null && dietItems.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (final LosePlanDietItem dietItem : dietItems) {
                    String foodName = dietItem.getName();
                    // Names over 14 characters keep their first 12 plus "...", so a 15-character
                    // name becomes 15 characters, while names of 13 or 14 stay whole.
                    if (foodName.length() > 14) {
                        final int end = 12;
                        foodName = foodName.substring(0, end) + "...";
                    }
                    sb.append(foodName);
                    // The quantity is chosen in order: an estimated unit followed by the weight in
                    // grams, else a positive amount with its unit, else a positive weight in
                    // grams, else the name alone.
                    if (!TextUtils.isEmpty(dietItem.getEstimated_unit())) {
                        sb.append(dietItem.getEstimated_unit());
                        sb.append("(约" + (int) dietItem.getWeight() + "克)");
                    } else {
                        if (dietItem.getAmount() > 0) {
                            sb.append(dietItem.getAmount());
                            sb.append(dietItem.getUnit());
                        } else {
                            if (dietItem.getWeight() > 0) {
                                sb.append("(" + (int) dietItem.getWeight() + "克)");
                            }
                        }
                    }
                    sb.append("\n");
                }
                // Drops the newline after the last item; this is reached only when the list has at
                // least one item.
                sb.delete(sb.length() - 1, sb.length());
                textView.setText(sb.toString());
            } else {
                textView.setText("");
            }
        }
    }

    /**
     * Does nothing when calories are hidden. Each line truncates one item's calories, while the
     * total is summed as a float and truncated once, so items of 120.6 and 80.6 show 120 and 80
     * but a total of 201.
     */
    private void bindDietCalory(LosePlanDietData dietData, ViewHolder holder) {
        if (showCalory) {
            List<LosePlanDietItem> items = dietData.getItems();
            if (items != null && items.size() > 0) {
                StringBuilder sb = new StringBuilder();
                float cal = 0;
                for (LosePlanDietItem dietItem : items) {
                    cal += dietItem.calory;
                    sb.append((int) dietItem.calory).append("大卡\n");
                }
                sb.delete(sb.length() - 1, sb.length());
                holder.calory.setText(sb.toString());
                holder.totalCalory.setText(((int) cal) + "大卡");
            } else {
                holder.calory.setText("");
                holder.totalCalory.setText("0大卡");
            }
        }
    }

    /**
     * Same 14-to-12 truncation as for diet names. The amount is truncated to an int before its
     * unit, so 30.5 minutes shows as 30.
     */
    private void setExerciseText(List<LosePlanExerciseItem> exerciseItems, TextView textView) {
        if (exerciseItems != null && exerciseItems.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (final LosePlanExerciseItem exerciseItem : exerciseItems) {
                String exerciseName = exerciseItem.getName();
                if (exerciseName.length() > 14) {
                    final int end = 12;
                    exerciseName = exerciseName.substring(0, end) + "...";
                }
                sb.append(exerciseName).append("(").append((int) exerciseItem.getAmount()).append(exerciseItem
                        .getUnit()).append(")").append("\n");
            }
            sb.delete(sb.length() - 1, sb.length());
            textView.setText(sb.toString());
        } else {
            // An empty exercise list gets a single space, where an empty diet list gets empty
            // text.
            textView.setText(" ");
        }
    }

    /**
     * Uses the same per-line truncation and float total as bindDietCalory.
     */
    private void bindExerciseCalory(LosePlanExerciseData exerciseData, ViewHolder holder) {
        if (showCalory) {
            List<LosePlanExerciseItem> items = exerciseData.getItems();
            if (items != null && items.size() > 0) {
                StringBuilder sb = new StringBuilder();
                float cal = 0;
                for (LosePlanExerciseItem exerciseItem : items) {
                    cal += exerciseItem.calory;
                    sb.append((int) exerciseItem.calory).append("大卡\n");
                }
                sb.delete(sb.length() - 1, sb.length());
                holder.calory.setText(sb.toString());
                holder.totalCalory.setText(((int) cal) + "大卡");
            } else {
                holder.calory.setText("");
                holder.totalCalory.setText("0大卡");
            }
        }
    }

    /**
     * Applies the done flag to the checkbox, the background and the icon, then restyles the action
     * buttons and hides the button and divider of a finished snack.
     */
    private void bindItemState(final ViewHolder holder, int position) {
        holder.checkBox.setChecked(doneFlags[position]);
        // Items can be ticked only for today or past days; a future day (offset above 0) disables
        // the checkbox.
        holder.checkBox.setEnabled(LoseWeightPlanFragment.getDayOffset() <= 0);
        holder.planItem.setBackgroundResource(holder.checkBox
                .isChecked() ? R.drawable.img_item_disable : R.drawable
                .img_item_enable);
        holder.mealType.setEnabled(!holder.checkBox
                .isChecked());
        animateStateViews(holder);
        // Today's buttons depend on which main meal is current, so all bound buttons are restyled;
        // other days need only this row's button.
        if (isToday()) {
            updateButtons(position);
        } else {
            updateButton(position);
        }

        /* 加餐 */
        boolean isSnackDone = isSnack(position) && doneFlags[position];
        // Uses the stored button of this position, which getView has just put into moreButtons.
        moreButtons[position].setVisibility(isSnackDone ? View.GONE : View.VISIBLE);
        holder.planItem.setEnabled(!isSnackDone);
        holder.divider.setVisibility(isSnackDone ? View.GONE : View.VISIBLE);
    }

    /**
     * Takes the server's updated schedule from a confirm response and pushes its aim and current
     * energy to the fragment, only while the fragment is attached.
     */
    private void updateEnergy(JSONObject response) {
        if (response != null && response.has("schedule")) {
            final Schedule schedule = Schedule.parse(response.optString("schedule"));
            if (schedule != null) {
                final LoseWeightPlanFragment fragment = LoseWeightPlanFragment.getInstance();
                if (fragment != null && fragment.isAdded() && !fragment.isDetached()) {
                    fragment.updateEnergyProgress((int) schedule.aim_energy, (int) schedule.current_energy);
                }
            }
        }
    }

    /**
     * Used for days other than today: a done row is greyed and disabled, an open row is black and
     * clickable.
     */
    private void updateButton(int position) {
        moreButtons[position].setText(buttonText(plans.get(position).getTime(), plans.get(position) instanceof
                LosePlanDietData));
        moreButtons[position].setTextColor(doneFlags[position] ? grayColor : Color.BLACK);
        moreButtons[position].setEnabled(!doneFlags[position]);
    }

    /**
     * Restyles the first six stored buttons, skipping those not yet bound. A done row that is the
     * current main meal becomes a blue feedback button; other done rows are grey and disabled;
     * open rows are black and enabled.
     */
    private void updateButtons(int position) {
        updateCurrentIndex();
        for (int i = 0; i < 6; i++) {
            if (moreButtons[i] != null) {
                final boolean clickable = canClick(i);
                ILosePlanData planData = plans.get(i);
                final boolean isDietData = planData instanceof LosePlanDietData;
                final String time = planData.getTime();
                moreButtons[i].setEnabled(clickable);
                // Example: flags true,false,true for three main meals make currentIndex 2, so row
                // 2 reads as a feedback button and row 0 is greyed.
                if (doneFlags[i]) {
                    moreButtons[i].setText(clickable ? "查看反馈" : buttonText(time, isDietData));
                    moreButtons[i].setTextColor(clickable ? blueColor : grayColor);
                } else {
                    moreButtons[i].setText(buttonText(time, isDietData));
                    moreButtons[i].setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Future days get "want something else" wording, past days get "had something else" wording,
     * and today picks by comparing the clock with the entry time.
     */
    private String buttonText(String time, boolean isDietData) {
        String buttonText;
        if (LoseWeightPlanFragment.getDayOffset() > 0) {
            buttonText = isDietData ? "我想吃别的" : "我想做别的";
        } else if (LoseWeightPlanFragment.getDayOffset() < 0) {
            buttonText = isDietData ? "我吃了别的" : "我做了别的";
        } else {
            // "HH:mm" strings are zero-padded 24-hour times, so comparing them as strings orders
            // them by time: at "12:30" an entry at "12:00" is past, while an equal time or an
            // empty time counts as not yet past.
            if (!TextUtils.isEmpty(time) && DateUtils.format(new Date(), "HH:mm").compareTo(time) > 0) {
                buttonText = isDietData ? "我吃了别的" : "我做了别的";
            } else {
                buttonText = isDietData ? "我想吃别的" : "我想做别的";
            }
        }
        return buttonText;
    }

    /**
     * Handles ticking or unticking one entry: the request goes first, and the shared done flag
     * changes only after the server answers.
     */
    class CheckBoxClickListener implements View.OnClickListener {
        int position;
        private ILosePlanData data;

        public CheckBoxClickListener(int position) {
            this.data = (ILosePlanData) getItem(position);
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // By the time onClick runs the CheckBox has already toggled itself, so isChecked() is
            // the state being requested.
            Mp3Utils.playTick(context);
            updateCurrentIndex();
            onCheckChanged((CompoundButton) v, ((CompoundButton) v).isChecked());
        }

        /**
         * Diet entries confirm by meal order, exercise by schedule only; both URLs carry
         * scheduleId.
         */
        public void onCheckChanged(final CompoundButton button, final boolean isChecked) {
            MobclickAgent.onEvent(context, "plan_clickCheck");
            final ViewHolder holder = (ViewHolder) button.getTag();
            if (holder == null || data == null) {
                return;
            }
            String url;
            if (data instanceof LosePlanDietData) {
                url = String.format("/api/v1/schedules/%1$d/diet_confirm/%2$s", scheduleId, ((LosePlanDietData)
                        data).getMeals_order());

            } else {
                url = String.format("/api/v1/schedules/%1$d/exercise_confirm", scheduleId);
            }
            if (!TextUtils.isEmpty(url)) {
                // Disabled until the request answers, so a second tap cannot send an overlapping
                // request.
                button.setEnabled(false);
                submitConfirm(holder, button, url, isChecked);
            }
        }

        /**
         * The title is swapped for a progress label and restored afterwards on both success and
         * error.
         */
        private void submitConfirm(final ViewHolder holder, final CompoundButton button, String url, final boolean
                isChecked) {
            final String previousText = holder.mealName.getText().toString();
            holder.mealName.setText("正在提交");

            // Ticking sends PUT and unticking sends DELETE to the same URL.
            LightRequest.request(isChecked ? Request.Method.PUT : Request
                    .Method.DELETE, url, new JsonParams(), new JsonCallback((Activity) context) {
                /**
                 * 请求成功，更新数据
                 */
                @Override
                public void handleResponse(JSONObject response) {
                    super.handleResponse(response);
                    button.setEnabled(true);
                    button.setChecked(isChecked);
                    holder.mealName.setText(previousText);
                    // The shared flag changes only here, after success, before the row and today's
                    // buttons are restyled from it.
                    doneFlags[position] = isChecked;
                    bindItemState(holder, position);
                    updateEnergy(response);
                    // Runs after mealName is restored, so it matches the row's own title. It
                    // updates the exercise item, which the fragment saves with its schedule, and
                    // the cached schedule's exercise state, which fails if nothing is stored.
                    if ("运动".equals(holder.mealName.getText().toString())) {
                        ((LosePlanExerciseData) data).all_done = isChecked;
                        final Schedule schedule = FastJsonUtils.parseObject(PrefUtils.getSchedule(), Schedule.class);
                        schedule.exercises.all_done = isChecked;
                        PrefUtils.setSchedule(schedule.toString());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    // Returns the box to its state before the tap, undoing the toggle the click
                    // had already made.
                    button.setChecked(!isChecked);
                    button.setEnabled(true);
                    holder.mealName.setText(previousText);
                }
            }, context);
        }

    }

    /**
     * Serves both the action button and the row itself; it captures the row's plan item and stored
     * button when the row is bound.
     */
    class MoreButtonClickListener implements View.OnClickListener {
        private int position;
        ILosePlanData data;
        final Button button;

        /**
         * moreButtons[position] was set earlier in getView, so the captured button belongs to this
         * row.
         */
        public MoreButtonClickListener(int position) {
            this.data = (ILosePlanData) getItem(position);
            this.button = moreButtons[position];
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A done entry asks for feedback; an open entry opens the replace screen with request
            // code 100 and whether the entry time has passed.
            if (data != null) {
                if (doneFlags[position]) {
                    MobclickAgent.onEvent(context, "plan_clickViewFeedback");
                    requestFeedback(data);
                } else {
                    if (data instanceof LosePlanDietData) {
                        MobclickAgent.onEvent(context, "plan_clickEatOther");
                        String mealsOrder = ((LosePlanDietData) data).getMeals_order();
                        ChangeFoodActivity.launch((Activity) context, 100, ((LosePlanDietData) data).isEngorgement(),
                                isPastTime(data.getTime()), scheduleId, mealsOrder);
                    } else {
                        MobclickAgent.onEvent(context, "plan_clickExercise");
                        ChangeExerciseActivity.start((Activity) context, 100, scheduleId, isPastTime(data.getTime()));
                    }
                }
            }
        }

        /**
         * Feedback is requested only for diet entries; for exercise the URL stays empty and
         * nothing is sent.
         */
        private void requestFeedback(ILosePlanData data) {
            String url = "";
            if (data instanceof LosePlanDietData) {
                url = String.format("/api/v1/schedules/%1$d/diet_feedback/%2$s", scheduleId, ((LosePlanDietData) data)
                        .getMeals_order());
            }

            if (!TextUtils.isEmpty(url)) {
                postFeedback(url);
            }
        }

        /**
         * The button shows a waiting text during the fetch and gets its old text back on success
         * or failure.
         */
        private void postFeedback(String url) {
            final String previousText = button.getText().toString();
            button.setText("正在获取反馈信息，请稍等...");

            LightRequest.get(url, new JsonCallback((Activity) context) {
                @Override
                public void onSuccess(JSONObject object) {

                    refreshFragment();
                    button.setText(previousText);
                    String mealsOrder = ((LosePlanDietData) data).getMeals_order();
                    // need_tip chooses between a dialog with adjust and cancel buttons and a plain
                    // message; a missing feedback field gives just the newline.
                    showAdjustDialog(object.optBoolean("need_tip"), object.optString("feedback") + "\n", mealsOrder);
                }

                @Override
                public void onFailure(String content) {
                    super.onFailure(content);
                    ToastUtils.showLongToastRes(R.string.loading_failed);
                    button.setText(previousText);
                }
            }, context);
        }

    }

    /**
     * With a tip, confirming plays a sound, switches the dialog to loading and sends the
     * adjustment; cancelling only dismisses it.
     */
    final void showAdjustDialog(boolean needTip, final String message,
                                final String mealsOrder) {
        final LosePlanDialog dialog = new LosePlanDialog(context,
                R.style.LoseWeightPlanDialog);
        if (needTip) {
            dialog.showButtons(
                    message, "马上调整", "取 消",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Mp3Utils.playMealFeedback(context);
                                /* 提交调整 */
                            dialog.showLoading();
                            requestAdjust(dialog, mealsOrder);
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        } else {
            dialog.showMessage(message);
        }
    }

    /**
     * Posts the adjustment with no parameters. On success the fragment reloads and the dialog
     * closes; on failure the dialog stays open and shows a result through showResult(true).
     */
    private void requestAdjust(final LosePlanDialog dialog, String
            mealsOrder) {
        String url = String.format("/api/v1/schedules/%1$d/diet_adjust/%2$s", scheduleId, mealsOrder);
        LightRequest.post(url, null, new JsonCallback((Activity) context) {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                refreshFragment();
                dialog.dismiss();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dialog.showResult(true);
            }
        }, context);
    }

    /**
     * Must be set before any click, since every confirm, feedback and adjust URL embeds it.
     */
    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    /**
     * Same zero-padded string comparison as buttonText: with the clock at "08:05", "08:00" is past
     * and "08:05" is not.
     */
    private boolean isPastTime(String time) {
        final String now = new SimpleDateFormat("HH:mm").format(new Date());
        return !TextUtils.isEmpty(time) && now.compareTo(time) > 0;
    }

    private boolean isToday() {
        return LoseWeightPlanFragment.getDayOffset() == 0;
    }

    /**
     * Scans all flags and keeps the highest done position that is neither a snack nor exercise.
     * Flags true,true,false,true, where position 1 is a snack, give 3, and no done main meal gives
     * -1.
     */
    private void updateCurrentIndex() {
        currentIndex = -1;
        for (int i = 0; i < doneFlags.length; i++) {
            if (doneFlags[i] && !isSnack(i) && !isExercise(i)) {
                currentIndex = i;
            }
        }
    }

    /**
     * A diet entry counts as a snack when its meal order contains "snack"; exercise entries never
     * do.
     */
    private boolean isSnack(int position) {
        final ILosePlanData planData = plans.get(position);
        return planData instanceof LosePlanDietData && ((LosePlanDietData) planData)
                .getMeals_order().contains("snack");
    }

    private boolean isExercise(int position) {
        final ILosePlanData planData = plans.get(position);
        return planData instanceof LosePlanExerciseData;
    }

    /**
     * Open rows are always clickable; a done row is clickable only when it is today's current main
     * meal. The non-short-circuit operators are applied to booleans, so the result is unchanged.
     */
    private boolean canClick(int position) {
        return !doneFlags[position] | (isToday() & isCurrent(position));
    }

    private boolean isCurrent(int position) {
        return currentIndex == position;
    }

    /**
     * Holds one row's views so binders and listeners can reach them without repeated lookups.
     */
    static class ViewHolder {
        ImageView mealType;
        CheckBox checkBox;
        TextView contentText;
        Button moreBtn;
        TextView calory;
        TextView mealName;
        TextView finishText;
        TextView totalCalory;
        LinearLayout planItem;
        TextView leftClock;
        View divider;
        View vLine;
    }

    /**
     * Triggers a reload only while the fragment instance is added and not detached.
     */
    final void refreshFragment() {
        final LoseWeightPlanFragment fragment = LoseWeightPlanFragment.getInstance();
        if (fragment != null && fragment.isAdded() && !fragment.isDetached()) {
            fragment.startRefresh();
        }
    }

    /**
     * Rebinds every row, so the calorie and finish views fade to the new visibility.
     */
    public void setShowCalory(boolean showCalory) {
        this.showCalory = showCalory;
        notifyDataSetChanged();
    }
}
