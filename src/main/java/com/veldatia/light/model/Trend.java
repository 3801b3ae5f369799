/*
 * Groups trend series: meals and weight use string-valued items, energy uses float values, and all
 * three start empty.
 */
package com.veldatia.light.model;

import java.util.ArrayList;
import java.util.List;

public class Trend {

    public List<TrendItem> meals = new ArrayList<>();

    public List<TrendItem> weight = new ArrayList<>();

    public List<TrendFloatItem> energy = new ArrayList<>();
}
