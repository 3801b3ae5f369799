/*
 * Same shape as TrendFloatItem, but value is kept as an unparsed string.
 */
package com.veldatia.light.model;

public class TrendItem {
    public String name = "";
    public String value;
    public String title = "";
    public String formatted_value = "";
}
