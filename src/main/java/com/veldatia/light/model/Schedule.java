package com.veldatia.light.model;

import com.alibaba.fastjson.JSONObject;
import com.veldatia.light.util.FastJsonUtils;

import java.util.List;

/**
 * One day's plan as in the sample below: meals, exercise block, program and user.
 */
public class Schedule {

    /**
     * "engorgement"=>true, "date"=>"2014-11-15",
     * "programId"=>122, "id"=>12, "program"=>{ "hold"=>false, "days"=>10, "latest_weight"=>"60.2",
     * "aim_weight"=>"55.0", "start_weight"=>"65.2", "start_date"=>"日期", "id"=>21, "status"=>1,
     * "stage"=>1, "target"=>0.3 }, "engorgement"=>true, "eat_full"=>true, "date"=>"2014-11-15",
     * "current_energy"=>100.0, "aim_energy"=>102.0, "menses"=>true, "meals"=>[ { "engorgement"=>
     * true, "eat_full"=>true, "energy"=>1200.0, //当天该餐总摄入热量 "code"=>null, "title"=>"早餐",
     * "items"=>[ { "food_code"=>"5211018", "limit_group"=>null, "food_id"=>10, "weight"=>100.0,
     * "energy"=>300.0, "recorded"=>false, "mark"=>false, "code"=>"5211018", "name"=>"苹果",
     * "thumb_image_name" => "ijfe98fjw.png", "min_image_name" => "ijfeeef98fjw.png"
     * "total_point"=>8.0 },||... ] },{ "engorgement"=>true, "eat_full"=>true, "energy"=>1200.0, //当天该餐总摄入热量
     * "code"=>null, "title"=>"加餐", "items"=>[ { "food_code"=>"5211018", "limit_group"=>null,
     * "food_id"=>10, "weight"=>100.0, "energy"=>300.0, "recorded"=>false, "mark"=>false,
     * "code"=>"5211018", "name"=>"苹果", "total_point"=>8.0 },||... ] }, ... ], "exercises"=>{ "energy"=>
     * 122, "title"=>"运动", "items"=>[ { "name"=>"游泳", "recorded"=>true, "id"=>12, "amount"=>122,
     * "mark"=>12, "unit"=>"分钟" },... ] }, "user"=>{"id"=>1, "avatar" =>
     * "asdf.png"} //其他人的
     */

    public int eat_full;
    public String date;
    public float current_energy;
    public float aim_energy;
    public boolean menses;
    /**
     * Only present for other users' schedules, per the sample.
     */
    public ScheduleUser user;

    public int id;
    /**
     * A single exercise block, while meals is a list of blocks.
     */
    public LosePlanExerciseData exercises;
    public List<LosePlanDietData> meals;
    public Program program;

    public int getEat_full() {
        return eat_full;
    }

    public String getDate() {
        return date;
    }

    public float getCurrent_energy() {
        return current_energy;
    }

    public float getAim_energy() {
        return aim_energy;
    }

    public boolean isMenses() {
        return menses;
    }

    public LosePlanExerciseData getExercises() {
        return exercises;
    }

    public Program getProgram() {
        return program;
    }

    /**
     * No empty check or catch; bad JSON throws and null input is passed straight to fastjson.
     */
    public static Schedule parse(String json) {
        return JSONObject.parseObject(json, Schedule.class);
    }

    /**
     * Non-static inner class: binding it needs fastjson to create the enclosing Schedule first.
     */
    public class ScheduleUser {
        public int id;
        public String avatar;
        public String user_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }

    public ScheduleUser getUser() {
        return user;
    }

    public void setUser(ScheduleUser user) {
        this.user = user;
    }

    public int getId() {
        return id;
    }

    public List<LosePlanDietData> getMeals() {
        return meals;
    }

    public void setMeals(List<LosePlanDietData> meals) {
        this.meals = meals;
    }


    /**
     * Full JSON dump, including nested program and meals.
     */
    @Override
    public String toString() {
        return FastJsonUtils.toJson(this);
    }

}
