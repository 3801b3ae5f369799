package com.veldatia.keyboard;

public final class R {

    public static final class style {
        public static final int CircularProgressBar = 2131558409;
        public static final int KeyboardAnimation = 2131558410;
        public static final int KeyboardLine = 2131558411;
        public static final int KeyboardNumber = 2131558412;
        public static final int KeyboardNumberLight = 2131558413;
        public static final int ProgressDialog = 2131558416;
        public static final int Theme_SmoothProgressBarDefaults = 2131558421;
    }

    public static final class string {
        public static final int app_name = 2131492929;
        public static final int cpb_default_rotation_speed = 2131492945;
        public static final int cpb_default_sweep_speed = 2131492946;
        public static final int keyboard_cancel = 2131492991;
        public static final int keyboard_dot = 2131492992;
        public static final int keyboard_dot_count = 2131492993;
        public static final int keyboard_eight = 2131492994;
        public static final int keyboard_five = 2131492995;
        public static final int keyboard_four = 2131492996;
        public static final int keyboard_gram_dot = 2131492997;
        public static final int keyboard_load_unit_fail = 2131492998;
        public static final int keyboard_max_gram = 2131492999;
        public static final int keyboard_max_gram_toast = 2131493000;
        public static final int keyboard_max_unit = 2131493001;
        public static final int keyboard_max_unit_toast = 2131493002;
        public static final int keyboard_nine = 2131493003;
        public static final int keyboard_number_count = 2131493004;
        public static final int keyboard_one = 2131493005;
        public static final int keyboard_seven = 2131493006;
        public static final int keyboard_show_gram_dot = 2131493007;
        public static final int keyboard_six = 2131493008;
        public static final int keyboard_submit = 2131493009;
        public static final int keyboard_three = 2131493010;
        public static final int keyboard_tip_zero = 2131493011;
        public static final int keyboard_two = 2131493012;
        public static final int keyboard_zero = 2131493013;
    }

    public static final class layout {
        public static final int subview_keyboard = 2130903108;
        public static final int subview_show = 2130903109;
        public static final int view_divider = 2130903137;
        public static final int view_divider_vertical = 2130903138;
        public static final int view_keyboard = 2130903140;
        public static final int view_progress = 2130903144;
    }

    public static final class integer {
        public static final int cpb_default_max_sweep_angle = 2131427328;
        public static final int cpb_default_min_sweep_angle = 2131427329;
        public static final int keyboard_dot_length = 2131427335;
        public static final int keyboard_max_length = 2131427336;
    }

    public static final class id {
        public static final int bt_delete = 2131362051;
        public static final int bt_dot = 2131362048;
        public static final int bt_eight = 2131362046;
        public static final int bt_five = 2131362043;
        public static final int bt_four = 2131362042;
        public static final int bt_nine = 2131362047;
        public static final int bt_one = 2131362039;
        public static final int bt_seven = 2131362045;
        public static final int bt_six = 2131362044;
        public static final int bt_submit = 2131362050;
        public static final int bt_three = 2131362041;
        public static final int bt_two = 2131362040;
        public static final int bt_zero = 2131362049;
        public static final int cpbProgress = 2131362208;
        public static final int tv_gram = 2131362053;
        public static final int tv_unit = 2131362024;
        public static final int tv_value = 2131362004;
        public static final int view_close = 2131362166;
        public static final int view_content = 2131361835;
        public static final int view_delete = 2131362052;
        public static final int view_keyboard = 2131362168;
        public static final int view_unitview = 2131362167;
    }

    public static final class drawable {
        public static final int bg_gram = 2130837508;
        public static final int bg_keyboard_unit_item_default = 2130837515;
        public static final int bg_keyboard_unit_item_selected = 2130837516;
        public static final int ic_close_default = 2130837605;
        public static final int ic_close_pressed = 2130837606;
        public static final int ic_delete_default = 2130837614;
        public static final int ic_delete_pressed = 2130837615;
        public static final int selector_keyboard_close = 2130837770;
        public static final int selector_keyboard_delete = 2130837771;
        public static final int selector_keyboard_number_item = 2130837772;
        public static final int selector_keyboard_number_text = 2130837773;
        public static final int selector_keyboard_unit_bg = 2130837774;
        public static final int selector_keyboard_unit_text = 2130837775;
    }

    public static final class dimen {
        public static final int cpb_default_stroke_width = 2131296274;
        public static final int global_divider = 2131296295;
        public static final int keyboard_cancel_margin = 2131296327;
        public static final int keyboard_cancel_margin_top = 2131296328;
        public static final int keyboard_cancel_padding = 2131296329;
        public static final int keyboard_height = 2131296335;
        public static final int keyboard_number = 2131296337;
        public static final int keyboard_number_ligth = 2131296338;
        public static final int keyboard_unit = 2131296340;
        public static final int keyboard_unit_height = 2131296341;
        public static final int keyboard_unit_item_margin = 2131296342;
        public static final int keyboard_unit_item_padding = 2131296343;
        public static final int keyboard_unit_margin = 2131296344;
        public static final int show_delete_padding = 2131296356;
        public static final int show_global_padding = 2131296357;
        public static final int show_gram_font = 2131296358;
        public static final int show_gram_margin_top = 2131296359;
        public static final int show_unit_font = 2131296360;
        public static final int show_unit_margin = 2131296361;
        public static final int show_value_font = 2131296362;
    }

    public static final class color {
        public static final int common_white = 2131230749;
        public static final int cpb_default_color = 2131230750;
        public static final int global_divider = 2131230767;
        public static final int keyboard_bg = 2131230776;
        public static final int keyboard_number_item_normal = 2131230777;
        public static final int keyboard_number_item_pressed = 2131230778;
        public static final int keyboard_number_text_normal = 2131230782;
        public static final int keyboard_number_text_pressed = 2131230783;
        public static final int keyboard_operate_bg = 2131230784;
        public static final int keyboard_operates_normal = 2131230785;
        public static final int keyboard_operates_pressed = 2131230786;
        public static final int keyboard_unit_bg = 2131230787;
        public static final int keyboard_unit_text = 2131230790;
        public static final int keyboard_unit_text_normal = 2131230792;
        public static final int keyboard_unit_text_pressed = 2131230793;
    }
}
