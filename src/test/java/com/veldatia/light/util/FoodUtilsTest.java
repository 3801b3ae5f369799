/*
 * Checks how food amounts are shown: numbers lose a zero fraction or are rounded to one decimal,
 * and amounts get a gram unit with an optional approximate prefix.
 */
package com.veldatia.light.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodUtilsTest {

    @Test
    public void numbersLoseZeroFractionAndUnitsReadAsGrams() {
        assertEquals("100", FoodUtils.formatNumber("100.0"));
        // 52.37 is rounded to one decimal, giving 52.4.
        assertEquals("52.4", FoodUtils.formatNumber("52.37"));
        // null gives an empty string; text that is not a number is returned unchanged.
        assertEquals("", FoodUtils.formatNumber(null));
        assertEquals("n/a", FoodUtils.formatNumber("n/a"));
        assertEquals("100克", FoodUtils.formatUnit(FoodUtils.formatNumber("100.0"), false));
        // The true flag adds the 约 prefix before the amount.
        assertEquals("约152克", FoodUtils.formatUnit("152", true));
    }
}
