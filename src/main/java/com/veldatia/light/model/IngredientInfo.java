/*
 * One labelled nutrient value with its unit, a memo and an int order.
 */
package com.veldatia.light.model;

public class IngredientInfo {

    public String code;
    public String name;
    public String value;
    public String unit;
    public int order;
    public String memo;

}
