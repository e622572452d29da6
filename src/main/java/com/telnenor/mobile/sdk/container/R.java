package com.telnenor.mobile.sdk.container;

public final class R {
    public static final class string {
        public static final int taobao_xp_action_open = 0x56050000;
        public static final int taobao_xp_action_browse = 0x56050001;
        public static final int taobao_xp_action_download = 0x56050002;
        public static final int taobao_xp_action_call = 0x56050003;
        public static final int taobao_xp_ca_network_break_alert = 0x56050004;
        public static final int taobao_xp_ca_more = 0x56050005;
        public static final int taobao_xp_ca_back_to_top = 0x56050006;
    }
    public static final class layout {
        public static final int taobao_xp_ca_item = 0x56030000;
        public static final int taobao_xp_ca_item_more = 0x56030001;
        public static final int taobao_xp_ca_template_grid = 0x56030002;
        public static final int taobao_xp_ca_template_item_grid = 0x56030003;
    }
    public static final class id {
        public static final int taobao_xp_banner = 0x56060000;
        public static final int taobao_xp_icon_area = 0x56060001;
        public static final int taobao_xp_icon = 0x56060002;
        public static final int taobao_xp_new_tip = 0x56060003;
        public static final int taobao_xp_name = 0x56060004;
        public static final int taobao_xp_des = 0x56060005;
        public static final int taobao_xp_ad_action_btn = 0x56060006;
        public static final int taobao_xp_open_type = 0x56060007;
        public static final int taobao_xp_size = 0x56060008;
        public static final int taobao_xp_content = 0x56060009;
        public static final int taobao_xp_banner_more_txt = 0x5606000A;
        public static final int taobao_xp_pb = 0x5606000B;
        public static final int taobao_xp_gallery = 0x5606000C;
        public static final int taobao_xp_gallery_page_pointer = 0x5606000D;
        public static final int umeng_xp_icon_area = 0x5606000E;
        public static final int umeng_xp_handler_grid_item_icon = 0x5606000F;
        public static final int umeng_xp_new_tip = 0x56060010;
        public static final int umeng_xp_handler_grid_item_tv = 0x56060011;
    }
    public static final class anim {
        public static final int taobao_xp_ca_progressbar = 0x56040000;
    }
    public static final class drawable {
        public static final int taobao_xp_ca_arrow = 0x56020000;
        public static final int taobao_xp_ca_grid_item_shadow_bg = 0x56020001;
        public static final int taobao_xp_ca_item_button_bg = 0x56020002;
        public static final int taobao_xp_ca_item_button_clicked = 0x56020003;
        public static final int taobao_xp_ca_item_button_selector = 0x56020004;
        public static final int taobao_xp_ca_item_pressed = 0x56020005;
        public static final int taobao_xp_ca_item_selector = 0x56020006;
        public static final int taobao_xp_ca_loading = 0x56020007;
        public static final int taobao_xp_cm_new_tip_button = 0x56020008;
        public static final int taobao_xp_cm_zhanwei = 0x56020009;
    }
    public static final class attr {
    }
}
