/*
 * Holds an assessment's name, one image with its size and a list of titled images; toString
 * returns FastJsonUtils.toJson of the object.
 */
package com.veldatia.light.model;

import com.veldatia.light.util.FastJsonUtils;

import java.util.List;

public class Assessment {

    public List<ImageUrlModel> images;

    public String image;
    public int width;
    public int height;

    public String name;

    @Override
    public String toString() {
        return FastJsonUtils.toJson(this);
    }

    public class ImageUrlModel {
        public String url;
        public String title;
        public int height;
        public int width;
    }


}
