/*
 * Describes a target food with two amount and unit pairs, all kept as strings.
 */
package com.veldatia.light.model;

public class FoodCompare {

    public String target_image_url;

    public String target_name;

    public String amount0;

    public String amount1;

    public String unit0;

    public String unit1;
}
