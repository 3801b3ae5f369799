/*
 * A survey page where the user builds a list of meals for one meal of the day. The page has a list
 * with an add footer and a grid of suggested meals loaded from the server. setup stores the page
 * context, then builds the body directly or through the base page layout. Building binds the
 * views, restores the saved meals and requests suggestions. Every add, toggle or delete edits the
 * one selectedMeals list in place, refreshes the list and writes the whole survey back through the
 * field named by survey.code.
 */
package com.veldatia.light.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldatia.light.R;
import com.veldatia.light.adapter.HotListAdapter;
import com.veldatia.light.adapter.SurveyFavorListAdapter;
import com.veldatia.light.model.BaseSurvey;
import com.veldatia.light.model.Meal;
import com.veldatia.light.model.Survey;
import com.veldatia.light.model.SurveyDiet;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.ToastUtils;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.LightRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Its pager, survey and titleView fields hide the base class fields of the same names, and
 * surveyDiet plays the part of the base surveyData; the methods here use these own fields.
 */
public class AddMealView extends BaseSurveyView implements HotListAdapter.onMealUpdateListener {
    private ListView foodListView;
    private GridView hotGridView;
    SurveyFavorListAdapter favorAdapter;
    private View footerView;
    //监听加号按钮
    private OnClickListener addClickListener;
    private TextView titleView;
    /**
     * Filled only by a successful suggestion load; each entry's isChecked flag mirrors whether its
     * id is in selectedMeals.
     */
    private List<Meal> hotMeals = new ArrayList<>();
    /**
     * The same instance is held by favorAdapter and, after restore, by the survey field, so it is
     * edited in place and never replaced.
     */
    List<Meal> selectedMeals = new ArrayList<>();
    public BaseSurvey surveyDiet;
    public ViewPager pager;
    public Survey survey;
    public int position;
    public int pageCount;
    private HotListAdapter hotAdapter;

    public AddMealView(Context context) {
        this(context, null);

    }

    public AddMealView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddMealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The fields must be set before any body is built, since building reads survey.title,
     * survey.code and surveyDiet. A SurveyDiet gets only the body, with no top bar and no base
     * setup, so the base page fields stay unset on that path.
     */
    public void setup(ViewPager pager, Survey survey, int position, int pageCount, BaseSurvey surveyDiet) {
        this.pager = pager;
        this.survey = survey;
        this.position = position;
        this.pageCount = pageCount;
        this.surveyDiet = surveyDiet;
        if (surveyDiet instanceof SurveyDiet) {
            addView(createBodyView());
        } else {
            // A page of the older survey: the list goes under the survey's top bar and buttons.
            super.setup(pager, survey, position, pageCount, surveyDiet);
        }
    }

    @Override
    public View createBodyView() {
        // Views are bound before the adapters use them, and the adapter exists before restore
        // refreshes it. Saved meals are in place before the suggestion request, so markChecked can
        // flag them.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_add_meal, null);
        bindViews(root);
        initAdapters();
        bindListeners();
        restoreSurveyValue();
        loadHotMeals();
        return root;
    }

    @Override
    public void addCustomViews(ViewGroup container) {
        // Only the base setup calls this hook, so on the SurveyDiet path the base next button is
        // never shown.
        finishButton.setVisibility(VISIBLE);
    }

    private void initAdapters() {
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_question_add_bottom, null);
        favorAdapter = new SurveyFavorListAdapter(getContext(), selectedMeals);
        foodListView.addFooterView(footerView);
        foodListView.setAdapter(favorAdapter);
        titleView.setText(survey.title);
    }

    private void bindListeners() {
        foodListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Rows before the footer map one to one onto selectedMeals, so position indexes
                // that list.
                new AlertDialog.Builder(AddMealView.this.getContext())
                    .setMessage("确定要删除吗？")
                    .setCancelable(false)
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(selectedMeals != null && selectedMeals.size() > 0) {
                                // The meal is read and unchecked in the grid before it is removed,
                                // while get(position) still returns it.
                                uncheckHotMeal(selectedMeals.get(position));
                                selectedMeals.remove(position);
                                favorAdapter.notifyDataSetChanged();
                                saveSurveyValue(selectedMeals);
                            }
                            dialog.cancel();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
                return false;
            }
        });
    }

    private void bindViews(View root) {
        titleView = (TextView) root.findViewById(R.id.tv_title);
        // The layout must hold a NoScrollListView and a NoScrollGridView under these ids, or the
        // casts throw.
        foodListView = (NoScrollListView) root.findViewById(R.id.lv);
        hotGridView = (NoScrollGridView) root.findViewById(R.id.gv);
    }


    /**
     * Call only after setup has built the body; before that footerView is null.
     */
    public void setAddClickListener(OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
        footerView.setOnClickListener(this.addClickListener);
    }


    /**
     * Adds a meal from outside (for example the add flow). A meal whose id is already listed is
     * refused with a toast. Like toggleMeal, it saves the whole list.
     */
    public void addMeal(Meal meal) {
        for (int i = 0; i < selectedMeals.size(); i++) {
            if (selectedMeals.get(i).id == meal.id) {
                ToastUtils.showShortToast(String.format(getResources().getString(R.string.survey_add_meal_tip), meal.name));
                return;
            }
        }
        selectedMeals.add(meal);
        favorAdapter.notifyDataSetChanged();
        saveSurveyValue(selectedMeals);
    }

    /**
     * A meal with a matching id is removed, otherwise it is appended, so two taps on the same
     * suggestion leave the list as it was. Both branches refresh and save the whole list.
     */
    public void toggleMeal(Meal meal) {
        for (int i = 0; i < selectedMeals.size(); i++) {
            if (selectedMeals.get(i).id == meal.id) {
                selectedMeals.remove(i);
                favorAdapter.notifyDataSetChanged();
                //移除
                saveSurveyValue(selectedMeals);
                return;
            }
        }
        selectedMeals.add(meal);
        favorAdapter.notifyDataSetChanged();
        //添加
        saveSurveyValue(selectedMeals);
    }
    /**
     * 取消选择
     */
    final void uncheckHotMeal(Meal meal) {
        // Only the first suggestion with that id is cleared. A match implies hotAdapter exists,
        // because hotMeals is filled in the same step that creates it.
        for(int i=0;i<hotMeals.size();i++){
            if(hotMeals.get(i).id==meal.id){
                hotMeals.get(i).isChecked=false;
                hotAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
    /**
     * Saved meals are copied into the existing list so favorAdapter, which holds that instance,
     * shows them. A missing or empty saved value leaves the list unchanged. The cast expects the
     * field to hold an ArrayList.
     */
    private void restoreSurveyValue(){
        //然后取出保存的值
        ArrayList<Meal> selectedMeals = (ArrayList<Meal>) getCurrentSurveyValue();
        if(selectedMeals!=null && selectedMeals.size()>0){
            if(this.selectedMeals != null) {
                this.selectedMeals.clear();
                this.selectedMeals.addAll(selectedMeals);
            }
        }
        favorAdapter.notifyDataSetChanged();
        // The field then holds this view's own list instance, so what is sent is what is shown.
        // Building the page is no answer: arrive and the stored survey stay as they are.
        try {
            surveyDiet.getClass().getDeclaredField(survey.code).set(surveyDiet, this.selectedMeals);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null when the field is missing or unreadable; the error is only printed.
     */
    public Object getCurrentSurveyValue() {
        Object value = null;
        try {
            value = surveyDiet.getClass().getDeclaredField(survey.code).get(surveyDiet);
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
     * Overrides the base method, so base helpers such as saveAndNext land here. For surveys,
     * arrive becomes this page, then the base saveSurvey routes a SurveyDiet to its own
     * preference. A value of the wrong type throws IllegalArgumentException, which is printed, and
     * nothing is stored.
     */
    public void saveSurveyValue(Object value) {
        Field field;
        try {
            field = surveyDiet.getClass().getDeclaredField(survey.code);
            field.setAccessible(true);
            field.set(surveyDiet, value);
            if (surveyDiet.isSurvey) {
                surveyDiet.arrive = position;
            }
            saveSurvey(surveyDiet);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reached through the listener that parseMeals sets on HotListAdapter.
     */
    @Override
    public void onMealUpdated(Meal meal) {
        toggleMeal(meal);
    }

    // 加载保存家常菜
    private void loadHotMeals() {
        // The path ends with the meal type name of this page's meal, by its place among the diet's
        // meals. The cast means the view must sit inside an Activity.
        LightRequest.get(String.format("/api/v1/foods/standby/%s",
                mealTypeName(SurveyDiet.SURVEY_DIET.valueOf(survey.code).ordinal())), new JsonCallback((Activity) getContext()){
            // The base callback runs first, then parsing moves to an AsyncTask.
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                new AsyncMeal().execute(response);
            }
        }, getContext());
    }

    class AsyncMeal extends AsyncTask<JSONObject,Void, List<Meal>>{

        @Override
        protected List<Meal> doInBackground(JSONObject... params) {
            return parseMeals(params);
        }
        @Override
        protected void onPostExecute(List<Meal> hotMeals) {
            showHotMeals(hotMeals);
        }

        protected List<Meal> parseMeals(JSONObject... jsonObjects){
            JSONObject json=jsonObjects[0];
            // Runs on the background thread. Each success appends the parsed meals to hotMeals,
            // flags the ones already selected and builds the adapter. A null or empty parse
            // changes nothing and makes no adapter.
            List<Meal> hotMeals = FastJsonUtils.parseList(json.optString("foods"), Meal.class);
            if (hotMeals != null && hotMeals.size() > 0) {
                AddMealView.this.hotMeals.addAll(hotMeals);
                //处理已经收藏的
                markChecked(AddMealView.this.hotMeals, selectedMeals);
                hotAdapter = new HotListAdapter(getContext(), AddMealView.this.hotMeals);
                hotAdapter.setOnMealUpdateListener(AddMealView.this);
            }
            return hotMeals;
        }

        protected void showHotMeals(List<Meal> hotMeals){
            // The adapter is set only for a non-empty result, the same case in which parseMeals
            // created it.
            super.onPostExecute(hotMeals);
            if (hotMeals != null && hotMeals.size() > 0) {
                hotGridView.setAdapter(hotAdapter);
            }
        }
    }



    /**
     * Flags never get cleared here. The method returns at once when nothing is selected. Work
     * grows with the product of both list sizes.
     */
    private void markChecked(List<Meal> hotMeals, List<Meal> favoriteMeals) {
        if (favoriteMeals == null || favoriteMeals.size() == 0) {
            return;
        }
        for (int i = 0; i < hotMeals.size(); i++) {
            for (int j = 0; j < favoriteMeals.size(); j++) {
                if (hotMeals.get(i).id == favoriteMeals.get(j).id) {
                    hotMeals.get(i).isChecked = true;
                }
            }
        }
    }

    /**
     * Returns the name of the Meal.MEAL constant whose ordinal equals position; for example,
     * MEAL.snack's ordinal gives "snack". Any other value gives an empty string. The caller gets
     * position from SURVEY_DIET.valueOf(survey.code), which throws if the code names no constant.
     */
    private String mealTypeName(int position) {
        String mealType = "";
        if (position == Meal.MEAL.morning.ordinal()) {
            mealType = Meal.MEAL.morning.name();
        } else if (position == Meal.MEAL.noon.ordinal()) {
            mealType = Meal.MEAL.noon.name();
        } else if (position == Meal.MEAL.evening.ordinal()) {
            mealType = Meal.MEAL.evening.name();
        } else if (position == Meal.MEAL.snack.ordinal()) {
            mealType = Meal.MEAL.snack.name();
        }
        return mealType;
    }
}
