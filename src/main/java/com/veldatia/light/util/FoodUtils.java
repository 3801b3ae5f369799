package com.veldatia.light.util;

import android.text.TextUtils;

/**
 * Texts of a food's figures in the search list; the server sends them as strings such as
 * "100.0".
 */
public class FoodUtils {

    /**
     * Drops a zero fraction and keeps at most one decimal: "100.0" gives "100", "52.37" gives
     * "52.4". Empty gives "", text that is not a number is returned as it is.
     */
    public static String formatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        try {
            return NumUtil.formatFloat(Float.parseFloat(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * Grams: "100" gives "100克", or "约100克" when the weight is an estimate.
     */
    public static String formatUnit(String weight, boolean estimated) {
        return (estimated ? "约" : "") + weight + "克";
    }
}
