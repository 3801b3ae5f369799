/*
 * A candidate diet item extended with an optional purchase link, a goods id and a large image URL.
 */
package com.veldatia.light.model;

public class ReplaceFood extends LosePlanDietItem {

    // 非必须返回字段

    // 实际购买链接
    public String sell_url;
    public int good_id;
    // 大图链接
    public String image_url;

}
