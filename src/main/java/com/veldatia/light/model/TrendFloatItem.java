/*
 * A trend point with a float value, a display title and formatted text.
 */
package com.veldatia.light.model;

public class TrendFloatItem {
    public String name = "";
    public float value;
    public String title = "";
    public String formatted_value = "";
}
