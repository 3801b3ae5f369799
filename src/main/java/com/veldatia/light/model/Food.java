/*
 * Plain food record in which weight, calory and s_points arrive as strings and health_light as an
 * int.
 */
package com.veldatia.light.model;

public class Food {

    public String code;
    public String weight;
    public String calory;
    public String name;
    public String s_points;
    public int health_light;
    public int food_id;
    public int id;
    public String thumb_image_name;

}
