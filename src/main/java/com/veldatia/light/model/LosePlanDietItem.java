package com.veldatia.light.model;

/**
 * One food of a meal, as the schedule and the replace lists send it; unit_id 0 means the amount
 * is given in grams (weight) rather than in a unit.
 */
public class LosePlanDietItem {

    public int id;
    public int food_id;
    public String code;
    public String name;
    public float amount;
    public String unit;
    public int unit_id;
    /**
     * Grams.
     */
    public float weight;
    public float calory;
    /**
     * A household measure such as "一小碗", shown with the weight.
     */
    public String estimated_unit;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }

    public float getWeight() {
        return weight;
    }

    public String getEstimated_unit() {
        return estimated_unit;
    }
}
