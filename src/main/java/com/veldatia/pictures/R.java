package com.veldatia.pictures;

public final class R {
    public static final class style {
        public static final int AppTheme = 2131558404;
    }
    public static final class menu {
        public static final int menu_image_display = 2131623937;
        public static final int menu_image_grid = 2131623938;
    }
    public static final class layout {
        public static final int activity_display_picture = 2130903050;
        public static final int activity_image_gridview = 2130903054;
        public static final int activity_take_photo = 2130903067;
        public static final int fragment_image_preview = 2130903076;
        public static final int item_picture = 2130903095;
        public static final int item_take_photo = 2130903100;
    }
    public static final class id {
        public static final int action_preview = 2131362261;
        public static final int action_send = 2131362260;
        public static final int btn_cancel = 2131361934;
        public static final int btn_ok = 2131361935;
        public static final int btn_take_photo = 2131362025;
        public static final int cb_select = 2131362019;
        public static final int grid_view = 2131361892;
        public static final int iv_image = 2131361933;
        public static final int iv_item = 2131362018;
        public static final int progress_bar = 2131361828;
        public static final int view_pager = 2131361876;
    }
    public static final class drawable {
        public static final int ic_checkbox_default = 2130837600;
        public static final int ic_checkbox_selected = 2130837601;
        public static final int ic_checkbox_selector = 2130837602;
        public static final int ic_launcher = 2130837633;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296258;
        public static final int activity_vertical_margin = 2131296259;
        public static final int grid_item_height = 2131296317;
    }
    public static final class color {
        public static final int fragment_bottom_view_bg = 2131230762;
        public static final int text_color = 2131230808;
    }
}
