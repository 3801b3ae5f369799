/*
 * An abstract survey page for a ViewPager. setup stores the page's place and data, lets the
 * subclass build a body pinned to the bottom at a fixed height, puts a question top bar above it,
 * then binds the shared views and buttons. A page's answer lives in a field of the survey data
 * object named by survey.code, read and written by reflection. Back and next move the pager, with
 * skips in the detection survey. Each move or saved answer stores the whole survey object as JSON
 * in preferences.
 */
package com.veldatia.light.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.light.R;
import com.veldatia.light.model.BaseSurvey;
import com.veldatia.light.model.Survey;
import com.veldatia.light.model.SurveyDetection;
import com.veldatia.light.model.SurveyDiet;
import com.veldatia.light.model.SurveyFirst;
import com.veldatia.light.model.SurveySecond;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.ImageLoader;
import com.veldatia.light.util.LogUtils;
import com.veldatia.light.util.Mp3Utils;
import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.SurveyUtils;
import com.veldatia.light.util.ViewUtils;

import java.lang.reflect.Field;

public abstract class BaseSurveyView extends RelativeLayout {

    public ViewPager pager;
    public Survey survey;
    /**
     * index is this page's pager position and total the page count; the last page satisfies index
     * + 1 == total.
     */
    public int index;
    public int total;

    public TextView titleView;
    public TextView unitView;
    public TextView tipView;
    public TextView inputView;
    public TextView indexView;

    public  Button preButton;
    public  Button finishButton;

    public ImageView titleImage;
    public RelativeLayout imageContainer;
    public ImageButton deleteButton;
    /**
     * The answer object shared across pages; every save serializes all of it.
     */
    public BaseSurvey surveyData;

    public ILastViewCallback lastViewCallback;

    public BaseSurveyView(Context context) {
        this(context, null);
    }

    public BaseSurveyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSurveyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBackground(context);
    }

    private void applyBackground(Context context) {
        setBackgroundResource(R.color.global_background);
    }

    public void setup(ViewPager pager, Survey survey, int index, int total, BaseSurvey surveyData) {
        this.pager = pager;
        this.survey = survey;
        this.index = index;
        this.total = total;
        this.surveyData = surveyData;

        // The body is added first with id 1 so the top bar can be placed above it. It spans full
        // width, takes the survey_body_height dimension and has a 1 pixel top margin.
        View bodyView = createBodyView();
        if (bodyView != null) {
            bodyView.setId(1);
            RelativeLayout.LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.survey_body_height));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0,1,0,0);
            addView(bodyView, params);
        }

        View questionTopBar = LayoutInflater.from(getContext()).inflate(R.layout.view_question_top, null);
        questionTopBar.setBackgroundResource(R.color.global_actionbar_bg);
        // MATCH_PARENT height with ABOVE makes the bar fill the space over the body. With no body,
        // the bar fills the whole page.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if (bodyView != null) {
            params.addRule(RelativeLayout.ABOVE, bodyView.getId());
        }
        addView(questionTopBar, params);

        // bindViews searches this whole view, so its ids must come from the top bar or the body
        // just added.
        bindViews();
    }

    public abstract View createBodyView();

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        indexView = (TextView) findViewById(R.id.tv_index);
        tipView = (TextView) findViewById(R.id.tv_survey_tip);
        deleteButton = (ImageButton) findViewById(R.id.ibt_delete);
        titleImage = (ImageView) findViewById(R.id.iv_title);
        imageContainer = (RelativeLayout) findViewById(R.id.rl_image);
        unitView = (TextView) findViewById(R.id.tv_unit);
        inputView = (TextView) findViewById(R.id.tv_input);
        preButton = (Button) findViewById(R.id.btn_pre);
        finishButton = (Button) findViewById(R.id.btn_finish);
        // The number after the slash is the literal 13, not total.
        titleView.setText(SurveyUtils.getStageLabel(index) + "." +survey.title);
        indexView.setText(SurveyUtils.getStageLabel(index) + " / "+13);
        if (survey.is_skip) {
            tipView.setText(survey.content_skip);
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
        // The first page hides back and the last relabels next as send. With a single page the
        // first branch wins, so the label stays as it is.
        if(index == 0) {
            preButton.setVisibility(View.GONE);
        }

        else if ((index + 1) == total){
            finishButton.setText(getResources().getString(R.string.global_send));
        }
        // Only the survey's first image is shown.
        if (survey.images != null && survey.images.size() > 0) {
            ImageLoader.display(titleImage, ViewUtils.getImageUrl(getContext(), survey.images.get(0)));
        }
        // Runs after the views are bound and before the button listeners are set.
        addCustomViews((ViewGroup) findViewById(R.id.rl_topview));
        preButton.setOnClickListener(new OnBtnClickListener());
        finishButton.setOnClickListener(new OnBtnClickListener());
    }

    class OnBtnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Clicks that SurveyUtils.isFastClick reports are dropped.
            if (!SurveyUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.btn_pre:
                        //根据已选答案，返回时跳过未显示的题目
                        if (surveyData instanceof SurveyDetection && SurveyDetection.SURVEY_DETECTION.sport_plan.ordinal() == index && !(((SurveyDetection) surveyData).diet_control)) {
                            goPrevBy(4);
                        }
                        else if (surveyData instanceof SurveyDetection && SurveyDetection.SURVEY_DETECTION.need_tip.ordinal() == index &&
                                (TextUtils.equals(((SurveyDetection) surveyData).sport_plan, "none") || TextUtils.equals(((SurveyDetection) surveyData).sport_plan, "few"))) {
                            goPrevBy(2);
                        }
                        else if (surveyData instanceof SurveyDetection && SurveyDetection.SURVEY_DETECTION.motivation.ordinal() == index && TextUtils.equals(((SurveyDetection) surveyData).sports, "never")) {
                            goPrevBy(2);
                        } else {
                            goPrev();
                        }
                        break;
                    case R.id.btn_finish:
                        // On the last page next hands the data to the callback instead of moving.
                        // On the detection diet_control page with diet_control false, it jumps 4
                        // pages.
                        if ((index + 1) == total) {
                            notifyLastView();
                        } else {
                            if (surveyData instanceof SurveyDetection && SurveyDetection.SURVEY_DETECTION.diet_control.ordinal() == index && !(((SurveyDetection) surveyData).diet_control)) {
                                goNextBy(4);
                            }
                            else
                                goNext();
                        }
                        break;
                }
            }

        }
    }

    /**
     * Empty by default; subclasses add their own views to the top bar container.
     */
    public void addCustomViews(ViewGroup container) {}

    public void setLastViewCallback (ILastViewCallback callback) {lastViewCallback =  callback;}

    /**
     * Sends this page's survey data as JSON; nothing is sent if no callback is set.
     */
    public void notifyLastView(){
        String json = FastJsonUtils.toJson(surveyData);
        if (!TextUtils.isEmpty(json) && lastViewCallback != null) {
            lastViewCallback.onLastValue(json);
        }

    }
    /**
     * 切换到下一页
     */
    public void goNext() {
        // The pager moves first, then arrive is set to the page before the target, which here is
        // the current page, and the survey is saved.
        pager.setCurrentItem(index + 1, true);
        if (surveyData.isSurvey) {
            surveyData.arrive = index;
        }
        saveSurvey(surveyData);
    }

    /**
     * 切换到第几页
     */
    public void goNextBy(int count) {
        // For example, index 3 with count 4 goes to page 7 and sets arrive to 6. Unlike goNext,
        // this also plays the choice sound.
        pager.setCurrentItem(index + count, true);
        if (surveyData.isSurvey) {
            surveyData.arrive = index + (count-1);
        }
        saveSurvey(surveyData);
        Mp3Utils.playSingleChoice(getContext());
    }

    public void saveAndGoNextBy(int count,Object value){
        // Saving the answer first sets arrive to index; the later save overwrites it with index +
        // count - 1.
        saveSurveyValue(value);
        pager.setCurrentItem(index + count, true);
        if (surveyData.isSurvey) {
            surveyData.arrive = index + (count-1);
        }
        saveSurvey(surveyData);
        Mp3Utils.playSingleChoice(getContext());
    }
    public void goPrevBy(int count) {
        // For example, index 7 with count 4 goes to page 3 with arrive 2, again one before the
        // target.
        pager.setCurrentItem(index - count, true);
        if (surveyData.isSurvey) {
            surveyData.arrive = index - (count+1);
        }
        saveSurvey(surveyData);
    }
    public void goPrev() {
        // arrive becomes index - 2, one before the target page.
        pager.setCurrentItem(index - 1, true);
        if (surveyData.isSurvey) {
            surveyData.arrive = index - 2;
        }
        saveSurvey(surveyData);
    }

    /**
     * Without setAccessible, a private field fails with IllegalAccessException. As with a missing
     * field, this method then prints the error and returns null.
     */
    public Object getCurrentSurveyValue() {
        Object value = null;
        try {
            value = surveyData.getClass().getDeclaredField(survey.code).get(surveyData);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * arrive becomes the current page. A value that doesn't fit the field's type throws
     * IllegalArgumentException, which is printed, and nothing is stored.
     */
    public void saveSurveyValue(Object value) {
        Field field;
        try {
            field = surveyData.getClass().getDeclaredField(survey.code);
            field.setAccessible(true);
            field.set(surveyData, value);
            if (surveyData.isSurvey) {
                surveyData.arrive = index;
            }
            saveSurvey(surveyData);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * On the last page the answer is saved and then sent through the callback; otherwise it is
     * saved and the pager advances. The sound plays in both cases.
     */
    public void saveAndNext(Object value) {
        saveSurveyValue(value);
        if((index + 1) == total){
            notifyLastView();
        } else {
            goNext();
        }
        Mp3Utils.playSingleChoice(getContext());
    }
    /**
     * Writes to the preference of the survey kind passed in; anything else counts as the detection
     * survey.
     */
    public void saveSurvey(BaseSurvey data) {
        // An empty JSON string skips both the write and the log.
        String json = FastJsonUtils.toJson(data);
        if (!TextUtils.isEmpty(json)) {
            if (data instanceof SurveyFirst) PrefUtils.saveSurveyFirst(json);
            else if (data instanceof SurveySecond) PrefUtils.saveSurveySecond(json);
            else if (data instanceof SurveyDiet) PrefUtils.setSurveyDiet(json);
            else PrefUtils.setSurveyDetection(json);
            LogUtils.debug("DEBUG", json);
        }
    }

    /**
     * 保存的时候，切换的回调
     */
    public interface ILastViewCallback {
        /**
         * Gets the JSON of the whole survey data when the last page is finished by the next button
         * or by saveAndNext.
         */
        void onLastValue(String json);
    }
}
