package com.veldatia.light.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number texts for the screens.
 */
public class NumUtil {

    /**
     * At most one decimal, rounded half up, no trailing zero: 2.54 gives "2.5", 3.0 gives "3".
     */
    public static String formatFloat(float value) {
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
