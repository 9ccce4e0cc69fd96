package com.dou361.update;

public final class R {

    public static final class layout {
        public static final int jjdxm_download_dialog = 0x7f040080;
        public static final int jjdxm_download_notification = 0x7f040081;
        public static final int jjdxm_update_dialog = 0x7f040082;
    }

    public static final class id {
        public static final int jjdxm_update_progress_bar = 0x7f0e02e9;
        public static final int jjdxm_update_progress_text = 0x7f0e02ea;
        public static final int jjdxm_update_content = 0x7f0e01d8;
        public static final int jjdxm_update_id_check = 0x7f0e01d9;
        public static final int jjdxm_update_id_ok = 0x7f0e01da;
        public static final int jjdxm_update_id_cancel = 0x7f0e01db;
        public static final int jjdxm_update_wifi_indicator = 0x7f0e01d7;
        public static final int jjdxm_update_iv_icon = 0x7f0e02eb;
        public static final int jjdxm_update_notification = 0x7f0e02ec;
        public static final int jjdxm_update_notification_controller = 0x7f0e02ee;
        public static final int jjdxm_update_title = 0x7f0e02ed;
        public static final int jjdxm_update_rich_notification_continue = 0x7f0e02ef;
        public static final int jjdxm_update_rich_notification_cancel = 0x7f0e02f0;
    }

    public static final class drawable {
        public static final int jjdxm_common_gradient_green = 0x7f02007f;
        public static final int jjdxm_common_gradient_orange = 0x7f020080;
        public static final int jjdxm_common_gradient_red = 0x7f020081;
        public static final int jjdxm_update_btn_check_off_focused_holo_light = 0x7f020082;
        public static final int jjdxm_update_btn_check_off_holo_light = 0x7f020083;
        public static final int jjdxm_update_btn_check_off_pressed_holo_light = 0x7f020084;
        public static final int jjdxm_update_btn_check_on_focused_holo_light = 0x7f020085;
        public static final int jjdxm_update_btn_check_on_holo_light = 0x7f020086;
        public static final int jjdxm_update_btn_check_on_pressed_holo_light = 0x7f020087;
        public static final int jjdxm_update_button_cancel_bg_selector = 0x7f020088;
        public static final int jjdxm_update_button_check_selector = 0x7f020089;
        public static final int jjdxm_update_button_close_bg_selector = 0x7f02008a;
        public static final int jjdxm_update_button_ok_bg_selector = 0x7f02008b;
        public static final int jjdxm_update_close_bg_normal = 0x7f02008c;
        public static final int jjdxm_update_close_bg_tap = 0x7f02008d;
        public static final int jjdxm_update_dialog_bg = 0x7f02008e;
        public static final int jjdxm_update_title_bg = 0x7f02008f;
        public static final int jjdxm_update_wifi_disable = 0x7f020090;
    }

    public static final class string {
        public static final int jjdxm_update_updatetitle = 0x7f08003d;
        public static final int jjdxm_update_updatecontent = 0x7f08003b;
        public static final int jjdxm_update_targetsize = 0x7f08003a;
        public static final int jjdxm_update_updatenow = 0x7f08003c;
        public static final int jjdxm_update_notnow = 0x7f080039;
        public static final int jjdxm_update_ignore = 0x7f080036;
        public static final int jjdxm_update_action_cancel = 0x7f080031;
        public static final int jjdxm_update_action_pause = 0x7f080033;
        public static final int jjdxm_update_action_continue = 0x7f080032;
        public static final int jjdxm_update_newversion = 0x7f080038;
        public static final int jjdxm_update_gprscondition = 0x7f080035;
        public static final int jjdxm_update_dialog_installapk = 0x7f080034;
        public static final int jjdxm_update_installnow = 0x7f080037;
    }
}
