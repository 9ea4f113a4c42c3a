package com.facebook.ads;

public final class R {

    private R() {

    }

    public static final class attr {
        public static final int adSize = 2130837539;
        public static final int adSizes = 2130837540;
        public static final int adUnitId = 2130837541;
        public static final int buttonSize = 2130837577;
        public static final int circleCrop = 2130837585;
        public static final int colorScheme = 2130837600;
        public static final int imageAspectRatio = 2130837655;
        public static final int imageAspectRatioAdjust = 2130837656;
        public static final int layoutManager = 2130837670;
        public static final int reverseLayout = 2130837789;
        public static final int scopeUris = 2130837800;
        public static final int spanCount = 2130837814;
        public static final int stackFromEnd = 2130837820;

        private attr() {

        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130968626;
        public static final int common_google_signin_btn_text_dark_default = 2130968627;
        public static final int common_google_signin_btn_text_dark_disabled = 2130968628;
        public static final int common_google_signin_btn_text_dark_focused = 2130968629;
        public static final int common_google_signin_btn_text_dark_pressed = 2130968630;
        public static final int common_google_signin_btn_text_light = 2130968631;
        public static final int common_google_signin_btn_text_light_default = 2130968632;
        public static final int common_google_signin_btn_text_light_disabled = 2130968633;
        public static final int common_google_signin_btn_text_light_focused = 2130968634;
        public static final int common_google_signin_btn_text_light_pressed = 2130968635;

        private color() {
        }
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131034202;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131034203;
        public static final int item_touch_helper_swipe_escape_velocity = 2131034204;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131099733;
        public static final int common_google_signin_btn_icon_dark = 2131099734;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131099735;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099736;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099737;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131099738;
        public static final int common_google_signin_btn_icon_light = 2131099739;
        public static final int common_google_signin_btn_icon_light_disabled = 2131099740;
        public static final int common_google_signin_btn_icon_light_focused = 2131099741;
        public static final int common_google_signin_btn_icon_light_normal = 2131099742;
        public static final int common_google_signin_btn_icon_light_pressed = 2131099743;
        public static final int common_google_signin_btn_text_dark = 2131099744;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099745;
        public static final int common_google_signin_btn_text_dark_focused = 2131099746;
        public static final int common_google_signin_btn_text_dark_normal = 2131099747;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099748;
        public static final int common_google_signin_btn_text_light = 2131099749;
        public static final int common_google_signin_btn_text_light_disabled = 2131099750;
        public static final int common_google_signin_btn_text_light_focused = 2131099751;
        public static final int common_google_signin_btn_text_light_normal = 2131099752;
        public static final int common_google_signin_btn_text_light_pressed = 2131099753;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131165217;
        public static final int adjust_width = 2131165218;
        public static final int auto = 2131165223;
        public static final int center = 2131165231;
        public static final int dark = 2131165249;
        public static final int icon_only = 2131165289;
        public static final int item_touch_helper_previous_elevation = 2131165307;
        public static final int light = 2131165309;
        public static final int none = 2131165318;
        public static final int normal = 2131165319;
        public static final int radio = 2131165329;
        public static final int standard = 2131165363;
        public static final int text = 2131165370;
        public static final int text2 = 2131165371;
        public static final int wide = 2131165392;
        public static final int wrap_content = 2131165395;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230725;

        private integer() {
        }
    }

    public static final class string {
        public static final int accept = 2131492899;
        public static final int common_google_play_services_enable_button = 2131492907;
        public static final int common_google_play_services_enable_text = 2131492908;
        public static final int common_google_play_services_enable_title = 2131492909;
        public static final int common_google_play_services_install_button = 2131492910;
        public static final int common_google_play_services_install_text = 2131492911;
        public static final int common_google_play_services_install_title = 2131492912;
        public static final int common_google_play_services_notification_ticker = 2131492913;
        public static final int common_google_play_services_unknown_issue = 2131492914;
        public static final int common_google_play_services_unsupported_text = 2131492915;
        public static final int common_google_play_services_update_button = 2131492916;
        public static final int common_google_play_services_update_text = 2131492917;
        public static final int common_google_play_services_update_title = 2131492918;
        public static final int common_google_play_services_updating_text = 2131492919;
        public static final int common_google_play_services_wear_update_text = 2131492920;
        public static final int common_open_on_phone = 2131492921;
        public static final int common_signin_button_text = 2131492922;
        public static final int common_signin_button_text_long = 2131492923;
        public static final int create_calendar_message = 2131492924;
        public static final int create_calendar_title = 2131492925;
        public static final int debug_menu_ad_information = 2131492926;
        public static final int debug_menu_creative_preview = 2131492927;
        public static final int debug_menu_title = 2131492928;
        public static final int debug_menu_troubleshooting = 2131492929;
        public static final int decline = 2131492930;
        public static final int store_picture_message = 2131492940;
        public static final int store_picture_title = 2131492941;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131558661;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130837585, 2130837655, 2130837656};

        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        public static final int[] SignInButton = new int[]{2130837577, 2130837600, 2130837800};

        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        public static final int[] AdsAttrs = new int[]{2130837539, 2130837540, 2130837541};

        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;

        public static final int[] RecyclerView = new int[]{
                android.R.attr.orientation, android.R.attr.descendantFocusability,
                2130837670, 2130837789, 2130837814, 2130837820};

        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;

        private styleable() {
        }
    }
}
