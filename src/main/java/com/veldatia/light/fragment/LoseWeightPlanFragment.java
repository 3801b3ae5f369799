/*
 * Shows one day of a weight-loss schedule in a pull-to-refresh list, with a header for the user,
 * the date and plan progress, and a footer for weight, period and step count. onActivityCreated
 * binds the header, footer and root views, wires the clicks, attaches the list and, after a delay,
 * calls requestSchedule. A successful response is cached in preferences, parsed by applySchedule
 * into the shared planItems list the adapter reads, and then drawn by refreshView. Day navigation
 * shifts the static dayOffset against scheduleDate and reloads, while savedDayOffset holds the
 * value to roll back to when a load fails. Weight and period edits and a step-count sync send
 * their own requests and update the shown state afterwards.
 */
package com.veldatia.light.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.veldatia.keyboard.view.BHKeyboard;
import com.veldatia.light.LightPlanActivity;
import com.veldatia.light.ProfileActivity;
import com.veldatia.light.R;
import com.veldatia.light.TodayAnalysisActivity;
import com.veldatia.light.adapter.LoseWeightAdapter;
import com.veldatia.light.model.ApiError;
import com.veldatia.light.model.ILosePlanData;
import com.veldatia.light.model.LosePlanDietData;
import com.veldatia.light.model.LosePlanExerciseData;
import com.veldatia.light.model.LosePlanExerciseItem;
import com.veldatia.light.model.Program;
import com.veldatia.light.model.Schedule;
import com.veldatia.light.model.User;
import com.veldatia.light.model.XiaoMiSportData;
import com.veldatia.light.util.DateUtils;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.ImageLoader;
import com.veldatia.light.util.NetUtils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.util.UmengEvent;
import com.veldatia.light.view.CircularProgressBar;
import com.veldatia.light.view.GuidePopWindow;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.JsonParams;
import com.veldatia.light.volley.LightRequest;
import com.veldatia.light.volley.OkListener;
import com.veldatia.light.volley.RecordRequest;
import com.veldatia.light.volley.RequestManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Used as one shared instance through getInstance; clicks from the header, footer and float
 * controls are routed through onClick by view id.
 */
public class LoseWeightPlanFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created on the first getInstance call; nothing in this class clears it afterwards.
     */
    private static LoseWeightPlanFragment instance = null;
    RadioGroup          peroidGroup;
    /**
     * Anchor date of the schedule, set from the first valid response (the "default" request) and
     * not changed afterwards here; the viewed day is this date plus dayOffset.
     */
    static        Date  scheduleDate;
    /**
     * Static, so the offsets outlive a view or instance until onDestroy resets dayOffset to 0.
     * dayOffset is the viewed day relative to scheduleDate (0 is the anchor day, -1 the day
     * before); savedDayOffset is the last offset to roll back to when a load fails.
     */
    static        int   dayOffset = 0, savedDayOffset = dayOffset;
    Button              previousDayBtn;
    Button              nextDayBtn;
    /**
     * Static list shared with the adapter by reference: applySchedule clears and refills it in
     * place, so the adapter sees the new items after notifyDataSetChanged.
     */
    private static final List<ILosePlanData> planItems = new ArrayList<>();
    PullToRefreshListView listView;
    private LoseWeightAdapter     adapter;
    TextView stepCountText;
    LinearLayout stepLayout;
    View         sportLine;
    private View headerView, footerView;

    private View        weightHeadLine, weightFooterLine, peroidLine;
    private TextView    progressText;
    private CircularProgressBar progressBar;
    private RelativeLayout      floatLayout;
    private CircleImageView     avatarView;
    private TextView            userNameText, userStateText, dateText, weightNumberText;
    private ToggleButton        caloryToggle;
    private RadioButton         noButton, yesButton;
    private TextView            reportText;
    private Button              rightArrowBtn;
    private TextView            loseWeightStateText;

    private LinearLayout peroidLayout, weightEditLayout;

    private Schedule schedule;

    /**
     * Last successful schedule response; it is only assigned in requestSchedule's success
     * callback.
     */
    JSONObject scheduleJson;

    /**
     * Returns the same instance on every call after the first.
     */
    public static LoseWeightPlanFragment getInstance() {
        if (instance == null) {
            instance = new LoseWeightPlanFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Header and footer are inflated without a parent because setupListView adds them to the
        // inner ListView, which supplies their layout parameters.
        headerView = inflater.inflate(R.layout.view_lose_weight_header, null);
        footerView = inflater.inflate(R.layout.view_lose_weight_footer, null);
        return inflater.inflate(R.layout.fragment_lose_weight, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        listView = (PullToRefreshListView) v.findViewById(R.id.listView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: bindViews needs getView(), which is set only after onCreateView returns,
        // and the listener and list setup use the views it binds.
        bindViews();
        bindClickListeners();
        setupListAndRefresh();
        MobclickAgent.onEvent(getActivity(), "plan_viewSchedules");
    }

    final void showGuide() {
        if (!PrefUtils.isGuideSchedule()) {
            // The guide appears only while its preference flag is unset and the fragment is
            // attached and resumed, since the popup needs a live activity window.
            if (getActivity() != null && isResumed()) {
                GuidePopWindow popWindow = new GuidePopWindow();
                popWindow.open(getActivity(), R.drawable.guide_schedule_720x1280);
                popWindow.show();
            }
        }
    }

    private void bindViews() {
        userNameText = (TextView) headerView.findViewById(R.id.userName);
        userStateText = (TextView) headerView.findViewById(R.id.userStateText);
        avatarView = (CircleImageView) headerView.findViewById(R.id.userAvart);
        dateText = (TextView) headerView.findViewById(R.id.dateText);
        loseWeightStateText = (TextView) headerView.findViewById(R.id.loseWeightState);
        previousDayBtn = (Button) headerView.findViewById(R.id.previousDayBtn);
        nextDayBtn = (Button) headerView.findViewById(R.id.nextDayBtn);
        rightArrowBtn = (Button) headerView.findViewById(R.id.bt_right_arrow);
        caloryToggle = (ToggleButton) headerView.findViewById(R.id.tb_show_calory);
        reportText = (TextView) headerView.findViewById(R.id.tv_check_report);
        // The calorie toggle starts from the stored preference; onClick writes it back when the
        // user changes it.
        caloryToggle.setChecked(PrefUtils.isShowUnit());

        weightNumberText = (TextView) footerView.findViewById(R.id.weightNumberText);
        peroidLayout = (LinearLayout) footerView.findViewById(R.id.peroidLayout);
        peroidLine = footerView.findViewById(R.id.peroidLine);
        weightFooterLine = footerView.findViewById(R.id.weightFooterLine);
        weightEditLayout = (LinearLayout) footerView.findViewById(R.id.weightEditLayout);
        peroidGroup = (RadioGroup) footerView.findViewById(R.id.rg_peroid);
        noButton = (RadioButton) footerView.findViewById(R.id.rb_no);
        yesButton = (RadioButton) footerView.findViewById(R.id.rb_yes);
        stepCountText = (TextView) footerView.findViewById(R.id.tv_step_count);
        stepLayout = (LinearLayout) footerView.findViewById(R.id.ll_step);
        sportLine = footerView.findViewById(R.id.v_sport_line);
        weightHeadLine = footerView.findViewById(R.id.weightHeadLine);

        // These three views belong to the fragment's own layout rather than the list header or
        // footer, so they are looked up through getView().
        progressText = (TextView) getView().findViewById(R.id.tv_progress);
        progressBar = (CircularProgressBar) getView().findViewById(R.id.circle_progressbar);
        floatLayout = (RelativeLayout) getView().findViewById(R.id.rl_float);

    }

    private void bindClickListeners() {
        avatarView.setOnClickListener(this);
        footerView.findViewById(R.id.weightEditBtn)
                .setOnClickListener(this);
        reportText.setOnClickListener(this);
        caloryToggle.setOnClickListener(this);
        rightArrowBtn.setOnClickListener(this);
        previousDayBtn.setOnClickListener(this);
        nextDayBtn.setOnClickListener(this);
        floatLayout.setOnClickListener(this);
        // Each radio button sends its own menses update on click; no RadioGroup change listener is
        // used.
        noButton.setOnClickListener(new OnPeroidGroupClick());
        yesButton.setOnClickListener(new OnPeroidGroupClick());
    }

    private void setupListAndRefresh() {
        setupListView();
        // The refresh spinner starts after a 500 ms delay rather than right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing(true);
                // PullToRefresh calls the refresh listener only for a pull by hand, not on
                // setRefreshing().
                requestSchedule();
            }
        }, 500);
    }

    private void setupListView() {
        // Header and footer are added before setAdapter, which older Android versions require for
        // a ListView.
        listView.getRefreshableView()
                .addHeaderView(headerView);
        listView.getRefreshableView()
                .addFooterView(footerView);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        // The adapter holds planItems itself, so later refills only need notifyDataSetChanged.
        adapter = new LoseWeightAdapter(getActivity(), planItems);
        listView.setAdapter(adapter);
        // A pull by hand reloads the day currently viewed, including any dayOffset.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestSchedule();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_float:
                UmengEvent.logEvent(getActivity(), "Analysis");
                // The analysis screen opens only once a schedule has loaded, and receives the
                // schedule's date under key_Date.
                if (schedule != null) {
                    Intent intent = new Intent(getActivity(), TodayAnalysisActivity.class);
                    intent.putExtra("key_Date", schedule.date);
                    startActivity(intent);
                }

                break;
            case R.id.weightEditBtn:
                showWeightKeyboard();
                break;
            case R.id.userAvart:
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;
            case R.id.tv_check_report:
            // The report text and the arrow button both open the plan screen with the same
            // analytics events.
            case R.id.bt_right_arrow:
                MobclickAgent.onEvent(getActivity(), "plan_clickViewSchedules");
                UmengEvent.logEvent(getActivity(), "plan_viewProgram");
                startActivity(new Intent(getActivity(), LightPlanActivity.class));
                break;

            case R.id.previousDayBtn:
                goPreviousDay();
                break;
            case R.id.nextDayBtn:
                goNextDay();
                break;
            case R.id.tb_show_calory:
                // The toggle has already flipped its checked state when the click arrives, so
                // isChecked is the new value that is stored and passed to the adapter.
                PrefUtils.setShowUnit(caloryToggle.isChecked());
                adapter.setShowCalory(caloryToggle.isChecked());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies period visibility from the cached user on each resume.
        updateMensesVisibility(User.getUser());
    }

    final void requestSchedule() {
        // While scheduleDate is still null (first load) the server is asked for its default date;
        // after that the path uses scheduleDate shifted by dayOffset.
        String path = String.format("/api/v1/schedules/date/%s.json?",
                scheduleDate == null ? "default" : DateUtils.formatOffsetDate(scheduleDate, dayOffset));
        LightRequest.get(path,
                new JsonCallback(getActivity()) {
                    @Override
                    public void onSuccess(final JSONObject response) {
                        // The response can arrive after the fragment has left its activity, so
                        // views are touched only while it is still added.
                        if (isAdded() && !isDetached()) {
                            scheduleJson = response;
                            handleScheduleResponse(scheduleJson);
                            showGuide();
                            // Steps are synced only when a step-service token is stored, for the
                            // single viewed day (from and to are the same date).
                            if (!TextUtils.isEmpty(PrefUtils.getXiaomiAccessToken())) {
                                final String date = DateUtils.formatOffsetDate(scheduleDate, dayOffset);
                                requestSportData(date, date);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        if (isAdded() && !isDetached()) {
                            // A failed load restores the last good offset and re-enables the two
                            // day buttons that reloadDay disabled, so the header shows the day
                            // still on screen.
                            dayOffset = savedDayOffset;
                            nextDayBtn.setEnabled(true);
                            previousDayBtn.setEnabled(true);
                            updateDateText();
                            updatePreviousButton();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops the refresh spinner when the request finishes.
                        listView.onRefreshComplete();
                    }
                }, getActivity()
        );
    }

    private void handleScheduleResponse(JSONObject response) {
        // Both day buttons are re-enabled first, since reloadDay disables them while a load is in
        // progress.
        previousDayBtn.setEnabled(true);
        nextDayBtn.setEnabled(true);
        List<ApiError> errors = ApiError.parseErrors(response);
        // An error list inside a successful response is handled like a failed load: the offset
        // rolls back and the first error's message is shown.
        if (errors != null && errors.size() > 0) {
            listView.onRefreshComplete();
            dayOffset = savedDayOffset;
            updateDateText();
            updatePreviousButton();
            ToastUtils.showShortToast(errors.get(0).message);
        } else {
            String scheduleText = response.toString();
            // The raw response is cached in preferences before it is parsed.
            PrefUtils.setSchedule(scheduleText);
            PrefUtils.setRestartSurvey(false);
            applySchedule(scheduleText);
            refreshView();
        }
    }

    private void refreshIfIdle() {
        // Skips the request while a refresh is already running, so quick taps do not start
        // overlapping loads.
        if (listView != null && !listView.isRefreshing()) {
            listView.setRefreshing();
            requestSchedule();
        }
    }

    private void updatePeroidLayout(boolean show) {
        // Shown only when the caller allows it and the viewed day is the anchor day (dayOffset 0).
        peroidLayout.setVisibility(show && dayOffset == 0 ? View.VISIBLE : View.GONE);
        peroidLine.setVisibility(show && dayOffset == 0 ? View.VISIBLE : View.GONE);
    }

    private void updateMensesState() {
        // Selects the radio button matching the schedule's menses flag: yes when true, otherwise
        // no.
        if (schedule != null && schedule.menses) {
            yesButton.setChecked(schedule.menses);
        } else {
            noButton.setChecked(!schedule.menses);
        }
    }

    private void updateWeightEditVisibility(boolean show) {
        weightEditLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        weightFooterLine.setVisibility(show ? View.VISIBLE : View.GONE);
        weightHeadLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops the spinner, then, when a cached user exists, copies the program's start and aim
     * weights into it and redraws the header, weight, energy ring and period controls from
     * schedule.
     */
    final void refreshView() {
        listView.onRefreshComplete();

        User user = User.getUser();
        if (user != null) {

            if (schedule != null && schedule.getProgram() != null) {
                Program program = schedule.getProgram();
                // The user's weights are held as strings, so the floats are concatenated, e.g.
                // 80.0 becomes "80.0".
                user.begin_weight = "" + program.start_weight;
                user.target_weight = "" + program.aim_weight;
            }
            // Shown here, then updatePeroidState below hides it again unless dayOffset is 0.
            updateWeightEditVisibility(true);
            updatePreviousButton();
            updateCurrentWeight();
            updateUserInfo(user);
            updateEnergyProgress(schedule.aim_energy, schedule.current_energy);
            updateMensesVisibility(user);
            updatePeroidState(user);
            updateHoldButtonText();
            updateMensesState();
        }
    }

    private void updateUserInfo(User user) {
        if (user != null) {
            ImageLoader.display(avatarView, user.avatar_url, R.drawable.default_avatar);
            userNameText.setText(user.user_name);
        }
    }

    private void applySchedule(String json) {
        // The parsed schedule replaces the field even when it is rejected below.
        schedule = Schedule.parse(json);
        if (schedule != null && getActivity() != null && schedule.getProgram() != null
                && !TextUtils.isEmpty(schedule.getDate())) {
            // scheduleDate is set only once, from the first valid response; later loads keep it as
            // the anchor so dayOffset keeps its meaning.
            if (scheduleDate == null) {
                scheduleDate = DateUtils.parseDate(schedule.getDate());
            }
            updateProgramDays();

            planItems.clear();
            List<LosePlanDietData> meals = schedule.getMeals();
            LosePlanExerciseData exercises = schedule.getExercises();
            // Meals are inserted at the front and the exercise block appended, so the exercise
            // data is always the last item.
            planItems.addAll(0, meals);
            planItems.add(exercises);
            adapter.setScheduleId(schedule.getId());
            adapter.refreshDoneFlags();
            adapter.notifyDataSetChanged();
            // Only a valid schedule commits the current offset as the rollback point.
            savedDayOffset = dayOffset;
        } else {
            ToastUtils.showLongToast("数据错误，请下拉刷新~~");
            // An invalid response rolls back to the last good offset, while the rejected schedule
            // stays in the field.
            dayOffset = savedDayOffset;
        }
    }

    final void updateProgramDays() {
        if (schedule != null && schedule.getProgram() != null) {
            Date date = DateUtils.parseDate(schedule.program.start_date);
            int scheduleInPlan =
                    DateUtils.daysBetween(DateUtils.addDays(scheduleDate, dayOffset), date);
            if (scheduleInPlan >= 0) {
                float current = getLatestWeight();
                // Rounds the weight lost to one decimal: start 80.0 and latest 78.46 give 1.54,
                // times 10 is 15.4, rounded to 15, divided by 10 gives 1.5. A negative value means
                // a gain and picks the second text with its absolute value.
                float sub = Math.round((schedule.getProgram().start_weight - current) * 10) / 10.f;

                userStateText.setText(sub >= 0 ? "减肥第" + (scheduleInPlan + 1) + "天，已减去" + sub + "kg" : "天呐，你又胖了"
                        + Math.abs(sub) + "kg");
                loseWeightStateText.setText("减肥第" + (scheduleInPlan + 1) + "天");
            }
        }
    }

    private void updateCurrentWeight() {
        float weight = getLatestWeight();
        // The float is printed as Java formats it, so 78.5 shows as "78.5 kg" and 0 (no program)
        // as "0.0 kg".
        weightNumberText.setText(weight + " kg");
        PrefUtils.setWeightEditPlan(false);
        // The shown weight is also kept as the last weight, which refreshFromPrefs reads back.
        PrefUtils.setLastWeight(weight);
    }


    private void updatePeroidState(User user) {
        // Weight entry and the period row appear only on the anchor day; the period row also needs
        // a user who is not male.
        updateWeightEditVisibility(dayOffset == 0);
        updatePeroidLayout(dayOffset == 0 && user != null && !User.isMale(user));
    }

    private void updateHoldButtonText() {
        if (reportText != null && schedule != null && schedule.getProgram() != null) {
            // The report label depends on the program's hold flag: one text for a hold program,
            // another for a loss program.
            reportText.setText(
                    schedule.getProgram()
                            .hold ? "轻卡保持方案"
                            : "轻卡减重方案");
        }
    }

    private void requestMensesUpdate(boolean menses) {
        // Without a loaded schedule there is no id to address, so nothing is sent.
        if (schedule != null) {
            JsonParams params = new JsonParams();
            params.put("menses", menses);
            String path = String.format("/api/v1/schedules/%d", schedule.getId());
            LightRequest.put(path, params,
                    new JsonCallback(getActivity()) {

                        @Override
                        public void onFinish() {
                            // The group is re-enabled when the request ends; the response body is
                            // not used here.
                            peroidGroup.setEnabled(true);
                        }
                    }, getActivity());
        }
    }

    private void showWeightKeyboard() {
        MobclickAgent.onEvent(getActivity(), "plan_clickRecordWeight");
        // The keyboard opens only once a schedule with a program has loaded.
        if (schedule != null && schedule.getProgram() != null) {
            Program program = schedule.getProgram();
            BHKeyboard keyboard = new BHKeyboard(listView);
            keyboard.setDotEnabled(true);
            // The keyboard starts at the program's latest weight in kg, and the dot key allows
            // decimals.
            keyboard.showNumberInput("kg", program.latest_weight, new BHKeyboard.OnNumberListener() {
                @Override
                public void onNumberSelected(String unit, final float weight) {
                    // Accepts 30 to 150 kg inclusive; 29.9 or 150.1 only shows a toast and sends
                    // nothing.
                    if (weight > 150 || weight < 30) {
                        ToastUtils.showShortToast("体重输入有误");
                    } else {
                        JsonParams params = new JsonParams();
                        params.put("weight", weight + "");
                        params.put("token", PrefUtils.getUserToken());
                        // The weight is recorded for the viewed day, anchor plus dayOffset.
                        params.put("record_on", DateUtils.formatDate(DateUtils.addDays(scheduleDate, dayOffset)));
                        showLoading();
                        RecordRequest.post("/api/v2/weights.json", params,
                                new JsonCallback(getActivity()) {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        super.onSuccess(response);
                                        PrefUtils.setWeightEdit(true);
                                        PrefUtils.setLastWeight(weight);
                                        // On success the new weight is written into the loaded
                                        // program before refreshView and updateProgramDays redraw
                                        // the weight and the amount lost, without reloading the
                                        // schedule.
                                        saveLatestWeight(weight);
                                        refreshView();
                                        updateProgramDays();
                                    }

                                    @Override
                                    public void onFinish() {
                                        hideLoading();
                                    }
                                }, getActivity()
                        );
                    }
                }
            });
            keyboard.display();
        }
    }

    private void updateMensesVisibility(User user) {
        // Allows the period row for a user who is not male; updatePeroidLayout still limits it to
        // dayOffset 0.
        updatePeroidLayout(user != null && !User.isMale(user));
    }

    public void updateEnergyProgress(float aim, float current) {
        // Percent of the aim reached, with current values of 1 or less counted as 0: aim 2000 and
        // current 1500 give 75; aim 2000 and current 2300 give 115.
        int value = Math.round((current <= 1 ? 0 : current) / aim * 100);

        // 110 percent or more turns the float button and the ring red; anything lower uses blue.
        if (value >= 110) {
            floatLayout.setBackgroundResource(R.drawable.ico_analysis_red_selector);
            progressBar.setProgressColor((getResources().getColor(R.color.global_red_tomato)));
        } else {
            floatLayout.setBackgroundResource(R.drawable.ico_analysis_blue_selector);
            progressBar.setProgressColor((getResources().getColor(R.color.global_blue_sky)));
        }
        // Pad with spaces so percentages of one to three digits line up
        int interval = 3 - (value + "").length();
        if (interval == 1) {
            progressText.setText(" " + value + "%");
        } else if (interval == 2) {
            progressText.setText("  " + value + "%");
        } else {
            progressText.setText(value + "%");
        }
        progressBar.animateProgress(value);

        // The values are written back to schedule and the whole schedule is re-cached, so the
        // preference copy matches what is shown.
        schedule.current_energy = current;
        schedule.aim_energy = aim;
        PrefUtils.setSchedule(schedule.toString());
    }

    private float getLatestWeight() {
        // 0 stands for no loaded program; callers print it as it is.
        return schedule != null && schedule.getProgram() != null ?
                schedule.getProgram().latest_weight : 0;
    }

    private void saveLatestWeight(float latest) {
        if (schedule != null && schedule.getProgram() != null) {
            Program program = schedule.getProgram();
            // Changes only the in-memory program; the next schedule load replaces it, since
            // applySchedule reassigns schedule.
            program.latest_weight = latest;
            schedule.program = program;
        }
    }

    final void updatePreviousButton() {
        if (schedule != null && schedule.getProgram() != null && scheduleDate != null) {
            String startDate = schedule.getProgram().start_date;
            String dateStr = DateUtils.formatOffsetDate(scheduleDate, dayOffset);
            // The dates are compared as strings, which matches date order only when both use the
            // same zero-padded, year-first format; a date equal to or before the start disables
            // going back.
            previousDayBtn.setEnabled(dateStr.compareTo(startDate) > 0);
            updateDateText();
        }
    }

    private void goPreviousDay() {
        if (schedule != null && schedule.getProgram() != null && scheduleDate != null) {
            // The current offset becomes the rollback point before moving, so a failed load
            // returns to this day.
            savedDayOffset = dayOffset;
            dayOffset--;
            reloadDay();
        } else {
            ToastUtils.showLongToast("数据无效，请刷新后重试~~");
        }
    }

    private void goNextDay() {
        if (schedule != null && schedule.getProgram() != null && scheduleDate != null) {
            savedDayOffset = dayOffset;
            dayOffset++;
            reloadDay();
        } else {
            ToastUtils.showLongToast("数据无效，请刷新后重试~~");
        }
    }

    private void reloadDay() {
        // Both day buttons stay disabled until the load ends, while the date text switches to the
        // target day at once.
        nextDayBtn.setEnabled(false);
        previousDayBtn.setEnabled(false);
        updateDateText();
        refreshIfIdle();
    }

    final void updateDateText() {
        String[] dayNames = getResources().getStringArray(R.array.day_names);
        // Offsets -2 to 2 map to indexes 0 to 4 of the day_names array (offset -1 gives index 1);
        // anything further away shows the formatted date instead.
        dateText.setText(dayOffset + 2 < 0 || dayOffset + 2 > 4 ? DateUtils.formatOffsetDate(scheduleDate, dayOffset) : dayNames[dayOffset + 2]);
    }


    private class OnPeroidGroupClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the yes button sends true; any other id sends false.
            requestMensesUpdate(v.getId() == R.id.rb_yes);
        }
    }

    public void startRefresh() {
        if (this.listView != null && this.getActivity() != null) {
            // Same delayed refresh as the first load, but skipped while the list or the activity
            // is not there yet.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing(true);
                    requestSchedule();
                }
            }, 500);
        }
    }

    public void reloadSchedule() {
        if (this.listView != null && this.getActivity() != null) {
            // Reloads at once without showing the spinner first.
            requestSchedule();
        }
    }

    public void refreshFromPrefs() {
        if (this.listView != null && this.getActivity() != null) {
            // Redraws the weight and day texts from the last weight kept in preferences, without a
            // network request.
            saveLatestWeight(PrefUtils.getLastWeight());
            updateCurrentWeight();
            updateProgramDays();
        }
    }

    public static int getDayOffset() {
        // Exposes the static offset; 0 means the anchor day is shown.
        return dayOffset;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only dayOffset is reset; scheduleDate and savedDayOffset, also static, keep their values
        // for the next instance.
        dayOffset = 0;
    }

    /**
     * Time in ms against which step requests are throttled; static, so it is shared across
     * instances.
     */
    static long lastSportSyncTime = 0;

    private void requestSportData(final String fromDate, final String toDate) {
        // 3 * 60 * 1000 is 180000 ms, so a request goes out only when at least three minutes have
        // passed since lastSportSyncTime.
        if (System.currentTimeMillis() - lastSportSyncTime >= 3 * 60 * 1000) {
            // The base address can be overridden through a system property; otherwise the built-in
            // default host is used.
            String baseUrl = System.getProperty("light.steps.base", "https://hm.xiaomi.com") + "/huami.api.getUserSummaryData.json?";
            final String appid = "YOUR_APP_ID";
            final String third_appid = "YOUR_THIRD_APP_ID";
            String third_appsecret = "YOUR_THIRD_APP_SECRET";
            // call_id is the current time in ms, so calls made in different milliseconds carry
            // different values.
            long call_id = System.currentTimeMillis();
            String access_token = PrefUtils.getXiaomiAccessToken();
            final String apiVersion = "1.0";
            final String language = "english";

            final Map<String, String> params = new HashMap<String, String>();
            params.put("appid", appid);
            params.put("third_appid", third_appid);
            params.put("third_appsecret", third_appsecret);
            params.put("call_id", call_id + "");
            params.put("access_token", access_token);
            params.put("fromdate", fromDate);
            params.put("todate", toDate);
            params.put("v", apiVersion);
            params.put("l", language);
            // All values go into the query string; the POST itself has no body.
            String url = NetUtils.appendQueryParams(baseUrl, params);

            RequestManager.addRequest(
                    new JsonObjectRequest(Request.Method.POST, url, null,
                                          new OkListener(getActivity()) {
                                              @Override
                                              public void onSuccess(JSONObject response) {
                                                  final XiaoMiSportData data = FastJsonUtils.parseObject(response, XiaoMiSportData.class);
                                                  // Views are updated only while the fragment still
                                                  // has an activity and the response parsed.
                                                  if (getActivity() != null && !isDetached() && data != null) {
                                                      if (XiaoMiSportData.KEY_SUCCESS.equals(data.message)) {
                                                          if (data.data != null && data.data.size() != 0) {
                                                              // Only the first entry's step count is shown and
                                                              // recorded.
                                                              final int step = data.data.get(0).step;
                                                              stepCountText.setText(step + "步");
                                                              stepLayout.setVisibility(View.VISIBLE);
                                                              sportLine.setVisibility(View.VISIBLE);
                                                              recordStepCount(step);
                                                          } else {
                                                              stepLayout.setVisibility(View.GONE);
                                                              sportLine.setVisibility(View.GONE);
                                                          }
                                                      } else {
                                                          // A non-success message sets lastSportSyncTime to
                                                          // exactly 180000 ms ago, so the throttle lets the
                                                          // next call through at once, and the step row is
                                                          // hidden.
                                                          lastSportSyncTime = System.currentTimeMillis() - 3 * 60 * 1000;
                                                          stepLayout.setVisibility(View.GONE);
                                                          sportLine.setVisibility(View.GONE);
                                                      }
                                                  }
                                              }
                                          }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors are handled like a non-success message: the throttle
                            // is reset and the step row hidden.
                            lastSportSyncTime = System.currentTimeMillis() - 3 * 60 * 1000;
                            stepLayout.setVisibility(View.GONE);
                            sportLine.setVisibility(View.GONE);
                        }
                    }
                    )
                    , getActivity());
        }
    }

    // Records the synced step count on the schedule's exercise item with activity id 342
    private void recordStepCount(int stepCount) {
        if (schedule != null && schedule.getExercises() != null
                && schedule.getExercises()
                .getItems() != null
                && schedule.getExercises()
                .getItems()
                .size() != 0) {
            for (LosePlanExerciseItem item : schedule.getExercises()
                    .getItems()) {
                // Only the first exercise item with this activity id gets the count; the break
                // stops the loop after one PUT.
                if (item.activity_id == 342) {
                    String path =
                            String.format("/api/v1/schedules/%s/exercise_items/%s", schedule.id,
                                          item.id
                            );
                    JsonParams params = new JsonParams();
                    params.put("activity_id", item.activity_id);
                    params.put("amount", stepCount);
                    params.put("unit", "步");
                    params.put("recorded", true);
                    LightRequest.put(path, params, new JsonCallback(getActivity()),
                            getActivity());
                    break;
                }
            }
        }
    }
}
