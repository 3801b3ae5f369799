/*
 * Holds one alarm's settings as public fields; toString returns whatever ParseUtils.toJson
 * produces for the object.
 */
package com.veldatia.light.model;

import com.veldatia.pictures.util.ParseUtils;

public class Alarm {

    public static final String KEY = "key_alarm";

    public String code;
    public int id;
    public String name;
    public int enabled;
    public int hour;
    public int minute;
    public int type;
    public String notice;

    @Override
    public String toString() {
        return ParseUtils.toJson(this);
    }
}
