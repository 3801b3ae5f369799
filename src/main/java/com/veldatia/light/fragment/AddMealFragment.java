/*
 * Hosts an AddMealView for one meal page of a diet survey and lets the user add meals found by
 * search. Tapping the view's add button opens SearchSurveyActivity with request code 0; the chosen
 * Meal comes back in the "key_meal" extra and is handed to mealView.addMeal. The view gets the
 * pager, survey, page position, page count and SurveyDiet given to newInstance.
 */
package com.veldatia.light.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldatia.light.R;
import com.veldatia.light.SearchSurveyActivity;
import com.veldatia.light.model.Meal;
import com.veldatia.light.model.Survey;
import com.veldatia.light.model.SurveyDiet;
import com.veldatia.light.view.AddMealView;

public class AddMealFragment extends BaseFragment {

    static final String TAG = AddMealFragment.class.getName();
    public AddMealView mealView;
    private Survey survey;
    private ViewPager viewPager;

    private int position;
    private int pageCount;

    private SurveyDiet surveyDiet;

    /**
     * Stores the values directly in fields, which onCreateView passes to the view in one setup
     * call.
     */
    public static AddMealFragment newInstance(ViewPager viewPager, Survey survey, int position,
                                              int
                                                      pageCount, SurveyDiet surveyDiet) {
        AddMealFragment fragment = new AddMealFragment();
        fragment.viewPager = viewPager;
        fragment.survey = survey;
        fragment.surveyDiet = surveyDiet;
        fragment.position = position;
        fragment.pageCount = pageCount;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only for a survey whose type equals the search type's name; otherwise
        // mealView stays null and the fragment shows no view.
        if (survey != null && (Survey.SURVEY_TYPE.search.name().equals(survey.type))) {
            mealView = new AddMealView(getActivity());
            mealView.setup(viewPager, survey, position, pageCount, surveyDiet);
            mealView.setAddClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SearchSurveyActivity.class);
                    // Started from the fragment, so the result returns to this fragment's
                    // onActivityResult under request code 0.
                    startActivityForResult(intent, 0);
                    getActivity().overridePendingTransition(R.anim.anim_bottom_top, R
                            .anim.anim_top_bottom);
                }
            });
        }

        return mealView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search adds nothing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Meal meal = (Meal) data.getSerializableExtra("key_meal");
            if (mealView != null) {
                mealView.addMeal(meal);
            }
        }
    }
}
