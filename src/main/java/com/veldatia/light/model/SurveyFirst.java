/*
 * Holds a user's answers to the first survey as public fields with starting values: birthday
 * starts at 1990-01-01, height and weight at zero, and every other answer at an empty string.
 * SURVEY_FIRST_CODE lists one constant per field, spelled exactly like that field.
 */
package com.veldatia.light.model;

public class SurveyFirst extends BaseSurvey {

    /**
     * Each constant's name equals a field name, all sixteen pairing up one to one, so renaming
     * either side breaks that match.
     */
    public enum SURVEY_FIRST_CODE {
        gender, birthday, height, weight, eat_breakfast, breakfast_full, eat_lunch, lunch_full, eat_dinner, dinner_full, greasy, snacks, drinks, party, sports, sports_duration
    }

    /** 性别 */
    public String gender = "";
    /** 出生年月日，YYYY-MM-DD */
    public String birthday = "1990-01-01";
    /** 身高 */
    public float height;
    /** 体重 */
    public float weight;
    /** 是否吃早餐 */
    public String eat_breakfast = "";
    /** 吃早餐能吃饱 */
    public String breakfast_full = "";
    /** 是否吃午餐 */
    public String eat_lunch = "";
    /** 吃午餐能吃饱 */
    public String lunch_full = "";
    /** 是否吃晚餐 */
    public String eat_dinner = "";
    /** 吃晚餐能吃饱 */
    public String dinner_full = "";
    /** 是否喜欢吃油腻的食物 */
    public String greasy = "";
    /** 是否喜欢吃零食 */
    public String snacks = "";
    /** 是否喜欢喝饮料 */
    public String drinks = "";
    /** 是否有应酬吃饭 */
    public String party = "";
    /** 是否运动 */
    public String sports = "";
    /** 运动的时长 */
    public String sports_duration = "";
}
