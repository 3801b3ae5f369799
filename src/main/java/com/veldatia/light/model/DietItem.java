/*
 * Pairs the current diet item with the candidate foods that may replace it.
 */
package com.veldatia.light.model;

import java.util.List;

public class DietItem {

    // 上一个食材信息
    public LosePlanDietItem origin;

    // 所有候选的食材
    public List<ReplaceFood> replaces;
}
