/*
 * Holds a user profile and keeps it as a JSON string in preferences. getUser reads the profile
 * back and falls back to a new User with the field defaults when parsing gives null, while save
 * stores the JSON that toString produces. isMale and height read fields and fall back when values
 * are unset.
 */
package com.veldatia.light.model;

import android.text.TextUtils;

import com.veldatia.light.util.DateUtils;
import com.veldatia.light.util.FastJsonUtils;
import com.veldatia.light.util.PrefUtils;

import java.io.Serializable;
import java.util.Date;

public class User implements Serializable {

    private static final long serialVersionUID = -7094516845285508447L;

    public String user_key;
    public String token;
    public String updated_at;
    public String nick_name;
    public String user_name;
    public String avatar_url;
    public String email;
    public String cellphone;
    public String sex_type = "2";
    public String birthday = "1990-01-01";
    public String height = "160";
    public String begin_weight = "55";
    public String target_weight = "40";
    /**
     * Computed when the object is constructed, so a fresh User targets tomorrow's date until
     * parsed data replaces it.
     */
    public String target_date = DateUtils.formatDate(DateUtils.addDays(new Date(), 1));
    public String description;
    public boolean cellphone_state;
    // 默认是普通用户
    public int user_type;
    public int target_calory;

    @Override
    public String toString() {
        return FastJsonUtils.toJson(this);
    }

    public static User getUser() {
        User user = FastJsonUtils.parseObject(PrefUtils.getUserProfile(), User.class);
        return user == null ? new User() : user;
    }

    public void save() {
        PrefUtils.setUserProfile(toString());
    }

    /**
     * Anything but "2" or "female" counts as male, including null and the unset case.
     */
    public static boolean isMale(User user) {
        return !"2".equals(user.sex_type) && !"female".equals(user.sex_type);
    }

    /**
     * Falls back to 160 when height is empty, null, "null" or parses to zero. For example, "172.5"
     * gives 172.5 and "" gives 160, while text such as "abc" throws NumberFormatException from
     * Float.parseFloat.
     */
    public static float height(User user) {
        return parseFloat(user.height) == 0 ? 160 : parseFloat(user.height);
    }

    private static float parseFloat(String value) {
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return 0;
        }
        return Float.parseFloat(value);
    }

}
