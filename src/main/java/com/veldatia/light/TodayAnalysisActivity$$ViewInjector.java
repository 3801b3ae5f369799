/*
 * Binds the views of the today-analysis screen onto the fields of TodayAnalysisActivity, and
 * clears them again. ButterKnife.inject on the activity reaches inject here, passing a finder and
 * the activity as the source. Each lookup finds a view by its resource id, casts it to the field's
 * declared type and stores it on the target. reset is the counterpart that drops every reference,
 * so the two methods must cover the same set of fields. The casts rely on the layout giving each
 * id the matching widget class.
 */
package com.veldatia.light;

import butterknife.ButterKnife;

public class TodayAnalysisActivity$$ViewInjector {
    /**
     * findRequiredView throws an exception naming the quoted field when an id is absent from the
     * layout, so every one of these views must exist; a widget of the wrong class would fail at
     * the cast instead. No assignment depends on another, so their order here has no effect.
     */
    public static void inject(ButterKnife.Finder finder, final com.veldatia.light.TodayAnalysisActivity target, Object source) {
        target.hasInText = (com.veldatia.light.view.risenumber.RiseNumberTextView) finder.findRequiredView(source, R.id.tv_has_in, "field 'tv_has_in'");
        target.progressBar = (com.veldatia.light.view.CircularProgressBar) finder.findRequiredView(source, R.id.progress_bar, "field 'cpb_weight'");
        target.budgetText = (com.veldatia.light.view.risenumber.RiseNumberTextView) finder.findRequiredView(source, R.id.tv_analysis_budget, "field 'tv_analysis_budget'");
        target.scrollView = (com.veldatia.light.view.ObservableScrollView) finder.findRequiredView(source, R.id.scroll_view, "field 'scroll_view'");
        target.useUpText = (com.veldatia.light.view.risenumber.RiseNumberTextView) finder.findRequiredView(source, R.id.tv_analysis_use_up, "field 'tv_analysis_use_up'");
        target.canInText = (com.veldatia.light.view.risenumber.RiseNumberTextView) finder.findRequiredView(source, R.id.tv_analysis_can_in, "field 'tv_analysis_can_in'");
        // The pie charts are typed as the charting library's PieChart, so the layout must declare
        // that exact class for these ids or the cast fails.
        target.mealsPie = (com.github.mikephil.charting.charts.PieChart) finder.findRequiredView(source, R.id.pie_meals, "field 'pie_meals'");
        target.morningText = (com.veldatia.light.view.risenumber.RiseNumberTextView) finder.findRequiredView(source, R.id.tv_meals_morning, "field 'tv_meals_morning'");
        target.morningIcon = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_meals_morning, "field 'iv_meals_morning'");
        target.morningStateText = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_meals_morning_state, "field 'tv_meals_morning_state'");
        target.noonText = (com.veldatia.light.view.risenumber.RiseNumberTextView) finder.findRequiredView(source, R.id.tv_meals_noon, "field 'tv_meals_noon'");
        target.noonIcon = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_meals_noon, "field 'iv_meals_noon'");
        target.noonStateText = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_meals_noon_state, "field 'tv_meals_noon_state'");
        target.dinnerText = (com.veldatia.light.view.risenumber.RiseNumberTextView) finder.findRequiredView(source, R.id.tv_meals_dinner, "field 'tv_meals_dinner'");
        target.dinnerIcon = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_meals_dinner, "field 'iv_meals_dinner'");
        target.dinnerStateText = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_meals_dinner_state, "field 'tv_meals_dinner_state'");
        target.nutrientsPie = (com.github.mikephil.charting.charts.PieChart) finder.findRequiredView(source, R.id.pie_nutrients, "field 'pie_nutrients'");
        target.nutrientsBgPie = (com.github.mikephil.charting.charts.PieChart) finder.findRequiredView(source, R.id.pie_nutrients_bg, "field 'pie_nutrients_bg'");
        target.carbohydratesText = (com.veldatia.light.view.risenumber.RiseNumberTextView) finder.findRequiredView(source, R.id.tv_analysis_carbohydrates, "field 'tv_analysis_carbohydrates'");
        target.proteinText = (com.veldatia.light.view.risenumber.RiseNumberTextView) finder.findRequiredView(source, R.id.tv_analysis_protein, "field 'tv_analysis_protein'");
        target.fatText = (com.veldatia.light.view.risenumber.RiseNumberTextView) finder.findRequiredView(source, R.id.tv_analysis_fat, "field 'tv_analysis_fat'");
        // The activity shows or hides these three layouts as whole blocks, so each must be bound
        // even when its data turns out to be empty.
        target.calorySection = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_analysis_calory, "field 'll_analysis_calory'");
        target.mealsSection = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_analysis_meals, "field 'll_analysis_meals'");
        target.nutrientsSection = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_analysis_nutrients, "field 'll_analysis_nutrients'");
    }

    /**
     * Sets each field bound in inject back to null so the activity drops its view references; any
     * later use of those fields throws NullPointerException until inject runs again.
     */
    public static void reset(com.veldatia.light.TodayAnalysisActivity target) {
        target.hasInText = null;
        target.progressBar = null;
        target.budgetText = null;
        target.scrollView = null;
        target.useUpText = null;
        target.canInText = null;
        target.mealsPie = null;
        target.morningText = null;
        target.morningIcon = null;
        target.morningStateText = null;
        target.noonText = null;
        target.noonIcon = null;
        target.noonStateText = null;
        target.dinnerText = null;
        target.dinnerIcon = null;
        target.dinnerStateText = null;
        target.nutrientsPie = null;
        target.nutrientsBgPie = null;
        target.carbohydratesText = null;
        target.proteinText = null;
        target.fatText = null;
        target.calorySection = null;
        target.mealsSection = null;
        target.nutrientsSection = null;
    }
}
