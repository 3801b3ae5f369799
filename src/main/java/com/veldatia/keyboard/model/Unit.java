/*
 * Holds one food unit and turns a JSON array string into a list of units, giving null when the
 * text is empty or cannot be parsed.
 */
package com.veldatia.keyboard.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Unit {
    public int food_id;
    public int id;
    public String unit_name;
    public String weight;

    public static List<Unit> parse(String jsonString) {
        List<Unit> units = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                units = JSONObject.parseArray(jsonString, Unit.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return units;
    }
}
