/*
 * Models one meal of a plan day: its title, calory total, order, time, image and list of diet
 * items, with an all_done flag and an engorgement flag. It implements ILosePlanData, so meal
 * entries can be handled alongside the exercise entry through the same image, done and time
 * accessors. Fields are public and also have bean-style getters and setters.
 */
package com.veldatia.light.model;

import java.util.List;

public class LosePlanDietData implements ILosePlanData {

    /**
     * Key string that spells the same name as the engorgement field below.
     */
    public static final String ENGORGEMENT = "engorgement";

    /**
     * calory : 540
     * title : 早餐
     * items : [{"food_code":"5211018","limit_group":null,"food_id":1430,"name":"苹果","recorded":false,"weight":"200","mark":false,"total_point":0.8,"id":25609814,"code":"5211018"},{"mark":false,"code":"C9","name":"苹果醋","food_code":"C9","recorded":false,"limit_group":null,"id":25609813,"weight":"200","food_id":1464,"total_point":24}]
     */

    public String calory;
    public String title;
    public String meals_order;
    public String time;
    public String image_url;
    public List<LosePlanDietItem> items;
    public boolean all_done;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<LosePlanDietItem> getItems() {
        return items;
    }

    public void setItems(List<LosePlanDietItem> items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMeals_order() {
        return meals_order;
    }

    public void setMeals_order(String meals_order) {
        this.meals_order = meals_order;
    }

    public boolean isAll_done() {
        return all_done;
    }

    public void setAll_done(boolean all_done) {
        this.all_done = all_done;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * Declared after the accessors but treated like any other public field; isEngorgement and
     * setEngorgement expose it as a boolean bean property.
     */
    public boolean engorgement;

    public boolean isEngorgement() {
        return engorgement;
    }

    public void setEngorgement(boolean engorgement) {
        this.engorgement = engorgement;
    }


}
