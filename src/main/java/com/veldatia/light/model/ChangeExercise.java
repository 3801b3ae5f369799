/*
 * Binds a JSON body that names a schedule id and its exercise items into one object through
 * fastjson. parse is the entry point, and the setters let fastjson fill the private fields.
 */
package com.veldatia.light.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ChangeExercise {

    private int schedule_id;
    private List<LosePlanExerciseItem> exercise_items;

    public int getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
    }

    public List<LosePlanExerciseItem> getExercise_items() {
        return exercise_items;
    }

    public void setExercise_items(List<LosePlanExerciseItem> exercise_items) {
        this.exercise_items = exercise_items;
    }


    /**
     * Returns null for null or empty input, and also when fastjson throws after printing the stack
     * trace, so callers must null-check the result.
     */
    public static ChangeExercise parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            ChangeExercise programExercise = null;
            try {
                programExercise = JSONObject.parseObject(json, ChangeExercise.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return programExercise;
        }
        return null;
    }
}
