/*
 * One photo point on the weight track, with its weight, date, image size and the number of track
 * nodes it spans.
 */
package com.veldatia.light.model;

public class WeightPreviewPhoto {
    /**
     * 缩略图url
     */
    public String photo_url;
    /**
     * 体重
     */
    public float weight;

    /**
     * 日期
     */
    public String record_on;

    /**
     * 获取该图片在体重轨迹上占据几个数据节点，相同的图片才占据多个数据节点
     */
    public int index_num;

    /**
     * 图片的width
     */
    public int preview_width;

    /**
     * 图片的height
     */
    public int preview_height;

    public String date_postion;
}
