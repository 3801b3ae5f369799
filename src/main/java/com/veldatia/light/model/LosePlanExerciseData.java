/*
 * Models the exercise part of a plan day: its calory total, time, image, done flag and list of
 * exercise items. It shares ILosePlanData with the meal entries and converts to and from JSON
 * through fastjson.
 */
package com.veldatia.light.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class LosePlanExerciseData implements ILosePlanData {

    /**
     * calory : 162
     * title : 运动
     * items : [{"name":"网球","recorded":false,"id":39,"amount":"20","mark":1,"unit":"分钟"}]
     */

    public String calory;
    /**
     * Defaults to the exercise title; JSON that carries a title replaces it.
     */
    public String title = "运动";
    public String time;
    public List<LosePlanExerciseItem> items;
    public boolean all_done;
    public String image_url;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<LosePlanExerciseItem> getItems() {
        return items;
    }

    public void setItems(List<LosePlanExerciseItem> items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAll_done() {
        return all_done;
    }

    public void setAll_done(boolean all_done) {
        this.all_done = all_done;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * Returns null for null or empty input. Unlike the other parse helpers in this package, it
     * does not catch malformed JSON, so the fastjson exception reaches the caller.
     */
    public static LosePlanExerciseData parse(String json) {
        return TextUtils.isEmpty(json) ? null : JSONObject.parseObject(json, LosePlanExerciseData.class);
    }

    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
