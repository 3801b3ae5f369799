package com.veldatia.light.model;

import java.io.Serializable;

/**
 * 个人首页体重曲线预览模型
 */
public class WeightPhoto implements Serializable {
    /**
     * 缩略图url
     */
    public String thumb_photo_url;
    /**
     * 打开图片预览页面时当前日期在进度条的位置
     */
    public String date_position;
    /**
     * 缩略图宽度
     */
    public int preview_width;
    /**
     * 缩略图高度
     */
    public int preview_height;
}
