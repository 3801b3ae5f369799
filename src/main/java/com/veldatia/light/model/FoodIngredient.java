/*
 * Holds a food's nutrient values, each as an unparsed string. Because it is Serializable with no
 * declared serialVersionUID, its stream id is computed from the class shape, so adding or renaming
 * a field breaks reading of older serialized copies.
 */
package com.veldatia.light.model;

import java.io.Serializable;

public class FoodIngredient implements Serializable {

    public String calory;

    public String protein;

    public String fat;

    public String carbohydrate;

    public String iron;

    public String zinc;

    public String magnesium;

    public String phosphor;

    public String calcium;

    public String copper;

    public String manganese;

    public String kalium;

    public String selenium;

    public String natrium;

    public String vitamin_a;

    public String carotene;

    public String vitamin_c;

    public String vitamin_e;

    public String thiamine;

    public String lactoflavin;

    public String niacin;

    public String cholesterol;

    public String fiber_dietary;

}
