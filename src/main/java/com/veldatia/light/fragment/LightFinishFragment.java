/*
 * Shows the result of the current slimming program in an animated alert once the activity exists.
 * loadProgram fetches the current program, saves its JSON through PrefUtils and passes it to
 * showResult, which fills the date range and weight-loss texts. One button holds the program on
 * the server and opens LightPlanActivity; the other starts a new program through SurveyUtils. Each
 * request shows loading until its onFinish hides it.
 */
package com.veldatia.light.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.veldatia.light.LightPlanActivity;
import com.veldatia.light.R;
import com.veldatia.light.model.Program;
import com.veldatia.light.util.DateHelper;
import com.veldatia.light.util.NumUtil;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.SurveyUtils;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.LightRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * 瘦身结果界面
 */
public class LightFinishFragment extends BaseFragment implements View.OnClickListener {

    private View alertView;
    private TextView timeText;
    private TextView resultText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_light_finish, container, false);
        alertView = view.findViewById(R.id.viewAlert);

        //时间
        timeText = (TextView) view.findViewById(R.id.tvTime);

        //结果
        resultText = (TextView) view.findViewById(R.id.tvResult);

        view.findViewById(R.id.viewMaintain).setOnClickListener(this);
        view.findViewById(R.id.viewContinue).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits for onActivityCreated because the callbacks use getActivity() and the text
        // views found in onCreateView.
        loadProgram();
    }

    public void loadProgram() {
        showLoading();
        LightRequest.get("/api/v1/programs/current", new JsonCallback(getActivity()) {
            @Override
            public void onSuccess(JSONObject body) {
                Program program;
                try {
                    // body.getString throws JSONException when "program" is missing; that is
                    // caught and printed, and then nothing is stored or shown.
                    program = com.alibaba.fastjson.JSONObject.parseObject(body.getString("program"), Program.class);
                    // The raw program JSON is saved before the result is shown, so it is kept even
                    // if showResult then fails.
                    PrefUtils.setProgram(body.getString("program"));
                    showResult(program);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        }, getActivity());

    }

    //显示结果
    private void showResult(Program program) {
        try {
            Calendar start = DateHelper.toCalendar(program.start_date);
            // end starts from the same start_date and moves forward by days only when days is
            // positive; otherwise both dates are equal.
            Calendar end = DateHelper.toCalendar(program.start_date);
            if (program.days > 0) {
                end.add(Calendar.DAY_OF_YEAR, program.days);
            }
            // MONTH is zero-based, and the addition runs before the text join: for 30 March, MONTH
            // 2 plus 1 gives "3月30日", and with days 5 the end reads "4月4日".
            String startDate = start.get(Calendar.MONTH) + 1 + "月" + start.get(Calendar
                    .DAY_OF_MONTH) + "日";
            String endDate = end.get(Calendar.MONTH) + 1 + "月" + end.get(Calendar.DAY_OF_MONTH)
                    + "日";

            //时间
            String timeTemplate = getResources().getString(R.string.light_finish_time);
            String timeValue = String.format(timeTemplate, startDate, endDate);
            timeText.setText(timeValue);

            //结果
            String kgTemplate = getResources().getString(R.string.light_finish_result);
            String kgValue = "<big> 0kg </big>";
            String percentValue = "<big> 0% </big>";

            float lostWeight = program.start_weight - program.latest_weight;
            // Only a positive loss is shown; a gain or no change leaves both values at 0. The
            // percent is of the target and is truncated: start 70, latest 65 and target 10 give 5
            // kg and (5*100)/10 = 50 %.
            if (lostWeight > 0) {
                kgValue = "<big> " + NumUtil.formatFloat(lostWeight) + " kg </big>";
                percentValue = "<big> " + (int) ((lostWeight * 100) / program
                        .target) + " %</big>";
            }
            String resultValue = String.format(kgTemplate, kgValue, percentValue);
            // The values carry <big> tags, so the formatted string is parsed as HTML to enlarge
            // the numbers.
            resultText.setText(Html.fromHtml(resultValue));

            //显示
            alertView.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim
                    .zoom_small_to_big);
            alertView.startAnimation(anim);
        } catch (Exception e) {
            // Any exception while building the texts ends in a toast, and the alert stays hidden
            // if it comes before setVisibility.
            e.printStackTrace();
            ToastUtils.showLongToast("Init data error");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewMaintain: {
                //保持疗程
                holdProgram();
            }
            break;
            case R.id.viewContinue: {
                //再来一期
                SurveyUtils.startNewProgram(getActivity());
            }
            break;
        }
    }

    public void holdProgram() {
        showLoading();
        LightRequest.post("/api/v1/programs/hold", null, new JsonCallback(getActivity()) {
            @Override
            public void onSuccess(JSONObject body) {
                // optString does not throw when "program" is absent, unlike getString in
                // loadProgram.
                PrefUtils.setProgram(body.optString("program"));
                startActivity(new Intent(getActivity(), LightPlanActivity.class));
            }

            @Override
            public void onFailure(String message) {
                // The server's message is shown as given, and the screen stays open.
                ToastUtils.showLongToast(message);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        }, getActivity());
    }
}
