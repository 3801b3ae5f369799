/*
 * Carries the candidate replacement foods for each diet item, plus an engorgement flag. parse
 * builds it from JSON and returns null on empty input or on a fastjson failure.
 */
package com.veldatia.light.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ChangeFood {
    public List<DietItem> diet_items;

    public boolean engorgement;

    /**
     * The list is emptied before it is dropped, so any other holder of the same list also sees it
     * cleared.
     */
    public void clearData() {
        if (diet_items != null) {
            diet_items.clear();
            diet_items = null;
        }
    }

    public static ChangeFood parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            ChangeFood losePlanChangeFoodResponse = null;
            try {
                losePlanChangeFoodResponse = JSONObject.parseObject(json, ChangeFood.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return losePlanChangeFoodResponse;
        }
        return null;
    }

}
