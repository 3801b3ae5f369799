/*
 * Collects a user's answers to the detection survey on top of BaseSurvey's arrive, version and
 * survey flag. Text answers start as empty strings, gender as "female", diet_control as true and
 * need_tip as "no". SURVEY_DETECTION names the questions: it pairs gender with age and height with
 * weight, then gives one constant for each remaining field in declaration order.
 */
package com.veldatia.light.model;

public class SurveyDetection extends BaseSurvey {

    public String gender = "female";
    public int age;
    public float height;
    public float weight;
    public String greasy = "";
    public String snacks = "";
    public String drinks = "";
    public String party = "";
    public String sports = "";
    public String sports_duration = "";
    public String motivation = "";
    public float aim_weight;
    public int days;
    public boolean diet_control = true;
    public String diet_date = "";
    public String diet_time = "";
    public String diet_degree = "";
    public String sport_plan = "";
    public String sport_type = "";
    public String need_tip = "no";

    public enum SURVEY_DETECTION {
        gender_age,
        height_weight,
        greasy,
        snacks,
        drinks,
        party,
        sports,
        sports_duration,
        motivation,
        aim_weight,
        days,
        diet_control,
        diet_date,
        diet_time,
        diet_degree,
        sport_plan,
        sport_type,
        need_tip
    }
}
