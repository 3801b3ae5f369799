/*
 * Holds a user's answers to the second survey as public fields. Text answers start empty, days and
 * target at zero, diet_control at true, and the sport, lunch, dinner and extra-meal times at
 * preset clock strings, while breakfast_time starts empty. The four preference lists start null
 * until something assigns them.
 */
package com.veldatia.light.model;

import java.util.List;

public class SurveySecond extends BaseSurvey {

    /**
     * One constant per field, in field order and with the same spelling; all nineteen pair up, so
     * keep both sides in step when adding an answer.
     */
    public enum SURVEY_SECOND_CODE {
        motivation, days, target, diet_control, diet_date, diet_time, diet_degree, sport_plan, sport_type, sport_time, breakfast_time, breakfast_preference,
        lunch_time, lunch_preference, dinner_time, dinner_preference, extra_meal_time, extra_meal_preference, need_tip
    }

    /** 计划动机 */
    public String motivation = "";
    /** 计划时长，以天数为单位 */
    public int days;
    /** 目标 */
    public float target;
    /** 饮食是否控制得当 */
    public boolean diet_control = true;
    /** 每周进食几次此行为 */
    public String diet_date = "";
    /** 每天进食几餐 */
    public String diet_time = "";
    /** 过量进食程度 */
    public String diet_degree = "";
    /** 每天运动多长时间 */
    public String sport_plan = "";
    /** 运动方式 */
    public String sport_type = "";
    /** 运动时间，时点 */
    public String sport_time = "20:30";
    /** 吃早餐的时间 */
    public String breakfast_time = "";
    /** 早餐偏好 */
    public List<Meal> breakfast_preference;
    /** 吃午餐的时间 */
    public String lunch_time = "12:00";
    /** 午餐偏好 */
    public List<Meal> lunch_preference;
    /** 吃晚餐的时间 */
    public String dinner_time = "18:00";
    /** 晚餐偏好 */
    public List<Meal> dinner_preference;
    /** 加餐的时间 */
    public String extra_meal_time = "15:30";
    /** 加餐偏好 */
    public List<Meal> extra_meal_preference;
    /** 需要的提醒 */
    public String need_tip = "";
}
