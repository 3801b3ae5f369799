/*
 * Holds the user's meal preference choices for breakfast, lunch, dinner and extra meals, each
 * starting as an empty list; SURVEY_DIET names the same four fields.
 */
package com.veldatia.light.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户偏好设置
 */
public class SurveyDiet extends BaseSurvey {

    public List<Meal> breakfast_preference = new ArrayList<>();
    public List<Meal> lunch_preference = new ArrayList<>();
    public List<Meal> dinner_preference = new ArrayList<>();
    public List<Meal> extra_meal_preference = new ArrayList<>();

    public enum SURVEY_DIET {
        breakfast_preference,
        lunch_preference,
        dinner_preference,
        extra_meal_preference
    }

}
