/*
 * Holds headline energy and macronutrient values, each as an unparsed string.
 */
package com.veldatia.light.model;

public class FoodLights {

    public String calory;

    public String carbohydrate;

    public String fat;

    public String protein;

    public String fiber_dietary;
}
