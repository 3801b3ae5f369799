/*
 * A food's serving unit and its weight, read as a list from a JSON array.
 */
package com.veldatia.light.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Unit {

    public int id;

    public int food_id;

    public String weight;

    public String unit_name;

    /**
     * Yields null for empty text, and also for any fastjson failure after printing the stack
     * trace.
     */
    public static List<Unit> parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            List<Unit> units = null;
            try {
                units = JSONObject.parseArray(json, Unit.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return units;
        }
        return null;
    }

}
