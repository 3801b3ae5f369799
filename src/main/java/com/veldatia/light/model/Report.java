/*
 * A report tied to a program id, with BMI, optimal weight, the ends of a health range, a burning
 * rate, text content and an update time.
 */
package com.veldatia.light.model;

public class Report {

    public int id;
    public int program_id;
    public float bmi;
    public float optimal_weight;
    public float health_range_finish;
    public float health_range_start;
    public String burning_rate;
    public String content;
    public String updated_at;

}
