/*
 * Every accessor reads or writes one key of a single SharedPreferences file, which getPreferences
 * looks up again from the application context on each call. Writes go through an editor and
 * apply(), so none of them returns a success result. Keys that were never written read as null for
 * strings, false for booleans and 0 for ints and floats. Structured values such as the program,
 * schedule, surveys, assess images and profile are kept as JSON strings, and setProgramStage is
 * the only method that parses one: it reads the program, changes its stage and writes it back.
 */
package com.veldatia.light.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldatia.light.LightApplication;
import com.veldatia.light.model.Program;

/**
 * The app's stored values, kept in one preference file of the application context. Account values
 * (token, user key, user type, profile) are written at login and cleared by AccountUtils.logout.
 */
public class PrefUtils {
    /**
     * Every accessor depends on this file name; with another name they would all open a different,
     * empty file and read only defaults.
     */
    private static final String PREF_NAME = "light";

    /**
     * These strings are the keys stored on the device, so renaming one leaves its earlier value
     * unreachable.
     */
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER_KEY = "user_key";
    private static final String KEY_USER_PROFILE = "user_profile";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_XIAOMI_ACCESS_TOKEN = "xiaomi_access_token";
    private static final String KEY_INTRODUCTION = "introduction";
    private static final String KEY_PROGRAM = "program";
    private static final String KEY_RESTART_SURVEY = "restart_survey";
    private static final String KEY_SCHEDULE = "schedule";
    private static final String KEY_SURVEY_STEP = "survey_step";
    private static final String KEY_SURVEY_DETECTION = "survey_detection";
    private static final String KEY_SURVEY_DIET = "survey_diet";
    private static final String KEY_SURVEY_FIRST = "survey_first";
    private static final String KEY_SURVEY_SECOND = "survey_second";
    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static final String KEY_SPORT_HISTORY = "sport_history";
    private static final String KEY_ASSESS_IMAGES = "assess_images";
    private static final String KEY_GUIDE_CHANGE_PLAN = "guide_change_plan";
    private static final String KEY_GUIDE_SCHEDULE = "guide_schedule";
    private static final String KEY_SHOW_UNIT = "show_unit";
    /**
     * Package-private, so other classes in this package can use these two keys with getPreferences
     * directly.
     */
    static final String KEY_WEIGHT_EDIT = "weight_edit";
    static final String KEY_WEIGHT_EDIT_PLAN = "weight_edit_plan";
    private static final String KEY_LAST_WEIGHT = "last_weight";
    private static final String KEY_HEIGHT = "height";

    /**
     * Package-visible so other util classes share the same file; LightApplication.getAppContext
     * must already return a context when this is called.
     */
    static SharedPreferences getPreferences() {
        return LightApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // A key that was never written, or was removed, gives null here.
        return getPreferences().getString(key, null);
    }

    private static void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after this in the same process already sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    private static boolean getBoolean(String key) {
        // The false default also covers flags that were never set, such as a guide that has not
        // been shown.
        return getPreferences().getBoolean(key, false);
    }

    private static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    private static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    private static void remove(String key) {
        // After removal the getters return their defaults again, as if the key had never been
        // written.
        getPreferences().edit().remove(key).apply();
    }

    // Account

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    public static void setUserToken(String token) {
        putString(KEY_USER_TOKEN, token);
    }

    public static String getUserKey() {
        return getString(KEY_USER_KEY);
    }

    public static void setUserKey(String userKey) {
        putString(KEY_USER_KEY, userKey);
    }

    public static String getUserProfile() {
        return getString(KEY_USER_PROFILE);
    }

    public static void setUserProfile(String json) {
        putString(KEY_USER_PROFILE, json);
    }

    /**
     * 1: the account has no password yet (signed up through Weibo/WeChat/Xiaomi); 0: it has one.
     */
    public static int getUserType() {
        // Returns 0 when no type was ever stored, so an unset type reads the same as an account
        // that has a password.
        return getPreferences().getInt(KEY_USER_TYPE, 0);
    }

    public static void setUserType(int type) {
        putInt(KEY_USER_TYPE, type);
    }

    public static String getXiaomiAccessToken() {
        return getString(KEY_XIAOMI_ACCESS_TOKEN);
    }

    public static void setXiaomiAccessToken(String token) {
        putString(KEY_XIAOMI_ACCESS_TOKEN, token);
    }

    /**
     * The version code the introduction was last shown for; 0 if it was never shown.
     */
    public static int getIntroduction() {
        return getPreferences().getInt(KEY_INTRODUCTION, 0);
    }

    public static void saveIntroduction() {
        // SystemUtils.getVersionCode returns 0 when the version cannot be read, and in that case
        // this stores 0, the same value getIntroduction gives when nothing was ever saved.
        putInt(KEY_INTRODUCTION, SystemUtils.getVersionCode());
    }

    // Program and schedule

    public static String getProgram() {
        return getString(KEY_PROGRAM);
    }

    public static void setProgram(String json) {
        putString(KEY_PROGRAM, json);
    }

    /**
     * Sets the stage of the stored program, which MainActivity reads.
     */
    public static void setProgramStage(int stage) {
        // If parsing yields no program, nothing is written and the stored value stays as it is.
        Program program = FastJsonUtils.parseObject(getProgram(), Program.class);
        if (program != null) {
            program.stage = stage;
            // The whole Program is serialised again, so its other fields are written back as
            // FastJsonUtils produces them.
            setProgram(FastJsonUtils.toJson(program));
        }
    }

    public static boolean isRestartSurvey() {
        return getBoolean(KEY_RESTART_SURVEY);
    }

    public static void setRestartSurvey(boolean restart) {
        putBoolean(KEY_RESTART_SURVEY, restart);
    }

    public static String getSchedule() {
        return getString(KEY_SCHEDULE);
    }

    public static void setSchedule(String json) {
        putString(KEY_SCHEDULE, json);
    }

    // Surveys

    public static int getSurveyStep() {
        // Returns 0 until a step has been saved.
        return getPreferences().getInt(KEY_SURVEY_STEP, 0);
    }

    public static void setSurveyStep(int step) {
        putInt(KEY_SURVEY_STEP, step);
    }

    public static String getSurveyDetection() {
        return getString(KEY_SURVEY_DETECTION);
    }

    public static void setSurveyDetection(String json) {
        putString(KEY_SURVEY_DETECTION, json);
    }

    public static void clearSurveyDetection() {
        // clearSurveyDetection and clearSearchHistory are the only methods here that remove a key;
        // the other survey values change only when they are set again.
        remove(KEY_SURVEY_DETECTION);
    }

    public static String getSurveyDiet() {
        return getString(KEY_SURVEY_DIET);
    }

    public static void setSurveyDiet(String json) {
        putString(KEY_SURVEY_DIET, json);
    }

    public static String getSurveyFirst() {
        return getString(KEY_SURVEY_FIRST);
    }

    public static void saveSurveyFirst(String json) {
        putString(KEY_SURVEY_FIRST, json);
    }

    public static String getSurveySecond() {
        return getString(KEY_SURVEY_SECOND);
    }

    public static void saveSurveySecond(String json) {
        putString(KEY_SURVEY_SECOND, json);
    }

    // Search history: entries joined with "##"

    public static String getSearchHistory() {
        // Returns the whole history as a single string; splitting it into entries and joining them
        // again is up to the callers.
        return getString(KEY_SEARCH_HISTORY);
    }

    public static void setSearchHistory(String history) {
        putString(KEY_SEARCH_HISTORY, history);
    }

    public static String getSportHistory() {
        return getString(KEY_SPORT_HISTORY);
    }

    public static void setSportHistory(String history) {
        putString(KEY_SPORT_HISTORY, history);
    }

    /**
     * Clears the food search history only.
     */
    public static void clearSearchHistory() {
        remove(KEY_SEARCH_HISTORY);
    }

    public static String getAssessImages() {
        return getString(KEY_ASSESS_IMAGES);
    }

    public static void setAssessImages(String json) {
        putString(KEY_ASSESS_IMAGES, json);
    }

    // Guides shown once, and the calorie display

    public static boolean isGuideChangePlan() {
        return getBoolean(KEY_GUIDE_CHANGE_PLAN);
    }

    public static void setGuideChangePlan(boolean shown) {
        putBoolean(KEY_GUIDE_CHANGE_PLAN, shown);
    }

    public static boolean isGuideSchedule() {
        return getBoolean(KEY_GUIDE_SCHEDULE);
    }

    public static void setGuideSchedule(boolean shown) {
        putBoolean(KEY_GUIDE_SCHEDULE, shown);
    }

    public static boolean isShowUnit() {
        return getBoolean(KEY_SHOW_UNIT);
    }

    public static void setShowUnit(boolean show) {
        putBoolean(KEY_SHOW_UNIT, show);
    }

    // Weight and height

    public static boolean isWeightEdit() {
        return getBoolean(KEY_WEIGHT_EDIT);
    }

    public static void setWeightEdit(boolean edited) {
        putBoolean(KEY_WEIGHT_EDIT, edited);
    }

    public static boolean isWeightEditPlan() {
        return getBoolean(KEY_WEIGHT_EDIT_PLAN);
    }

    public static void setWeightEditPlan(boolean edited) {
        putBoolean(KEY_WEIGHT_EDIT_PLAN, edited);
    }

    public static float getLastWeight() {
        // With a 0 default, "no weight stored" cannot be told apart from a stored weight of 0.
        return getPreferences().getFloat(KEY_LAST_WEIGHT, 0);
    }

    public static void setLastWeight(float weight) {
        // Floats have no helper method, so the editor is used directly, with the same apply()
        // behaviour as the other writes.
        getPreferences().edit().putFloat(KEY_LAST_WEIGHT, weight).apply();
    }

    public static void setHeight(float height) {
        // Stored as a float under the height key, which follows the same apply() rules as the
        // other setters.
        getPreferences().edit().putFloat(KEY_HEIGHT, height).apply();
    }
}
