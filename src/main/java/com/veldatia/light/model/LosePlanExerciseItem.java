/*
 * Models one exercise entry in a plan: the activity, how much of it in which unit, its calories,
 * whether it was recorded, and the schedule and day it belongs to. Single items come from parse
 * and lists from parseList, both through fastjson. The string constants hold JSON key names, and
 * most of them match a field name.
 */
package com.veldatia.light.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class LosePlanExerciseItem {

    /**
     * name : 网球
     * recorded : false
     * id : 39
     * amount : 20
     * mark : 1
     * unit : 分钟
     */

    public static final String NAME = "name";
    public static final String RECORDED = "recorded";
    public static final String ACTIVITY_ID = "activity_id";
    public static final String EXERCISE_ITEM = "exercise_item";
    public static final String AMOUNT = "amount";
    public static final String UNIT = "unit";
    public static final String SCHEDULE_ID = "schedule_id";

    public String name;
    public boolean recorded;
    public int id;
    public int activity_id;
    /**
     * amount and calory are floats, so a JSON amount such as "20" binds as 20.0.
     */
    public float amount;
    public float calory;
    /**
     * mark is an int, as in the sample value 1 above.
     */
    public int mark;
    public String small_photo_url;
    public String unit;
    public int schedule_id;
    public int days_order;

    public int getSchedule_id() {
        return schedule_id;
    }

    public int getDays_order() {
        return days_order;
    }

    public float getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }

    public int getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Has no empty check and no catch, so any fastjson parse exception reaches the caller.
     */
    public static LosePlanExerciseItem parse(String json) {
        return JSONObject.parseObject(json, LosePlanExerciseItem.class);
    }

    /**
     * Returns null for null or empty text, and also when fastjson fails after printing the stack
     * trace. A JSON "[]" yields an empty list rather than null.
     */
    public static List<LosePlanExerciseItem> parseList(String json) {
        if (!TextUtils.isEmpty(json)) {
            List<LosePlanExerciseItem> losePlanExerciseItems = null;
            try {
                losePlanExerciseItems = JSONObject.parseArray(json, LosePlanExerciseItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return losePlanExerciseItems;
        }
        return null;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

}
