/*
 * Describes one survey question: its type, title, code, images, input or search settings, skip
 * options and answer items. Both lists start empty rather than null, and the enums list the known
 * type values.
 */
package com.veldatia.light.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Survey implements Serializable {

    private static final long serialVersionUID = 1L;
    public String type;
    public String title;
    public String code;
    public List<String> images = new ArrayList<>();
    public String input_type;
    public String search_type;
    public String input_unit;
    public boolean is_skip;
    public String content_skip;
    public List<SurveyItem> items = new ArrayList<>();

    public class SurveyItem implements Serializable {
        /**
         * Typed Object, so an item code of any value type can be stored here.
         */
        public Object code;
        public String title;
        public List<String> images = new ArrayList<>();
    }

    public enum SURVEY_TYPE {
        wheel,
        doubles,
        gender_age,
        height_weight,
        date,
        time,
        single,
        input,
        search,
    }

    public enum INPUT_TYPE {
        all,
        number,
        numberDecimal
    }

    public enum SEARCH_TYPE {
        food,
        sport
    }

}
