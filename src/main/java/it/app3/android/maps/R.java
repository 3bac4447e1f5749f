package it.app3.android.maps;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771984;
        public static final int adUnitId = 2130771985;
        public static final int cameraBearing = 2130771987;
        public static final int cameraTargetLat = 2130771988;
        public static final int cameraTargetLng = 2130771989;
        public static final int cameraTilt = 2130771990;
        public static final int cameraZoom = 2130771991;
        public static final int mapType = 2130771986;
        public static final int uiCompass = 2130771992;
        public static final int uiRotateGestures = 2130771993;
        public static final int uiScrollGestures = 2130771994;
        public static final int uiTiltGestures = 2130771995;
        public static final int uiZoomControls = 2130771996;
        public static final int uiZoomGestures = 2130771997;
        public static final int useViewLifecycle = 2130771998;
        public static final int zOrderOnTop = 2130771999;
    }
    public static final class color {
        public static final int common_action_bar_splitter = 2131558414;
        public static final int common_signin_btn_dark_text_default = 2131558415;
        public static final int common_signin_btn_dark_text_disabled = 2131558416;
        public static final int common_signin_btn_dark_text_focused = 2131558417;
        public static final int common_signin_btn_dark_text_pressed = 2131558418;
        public static final int common_signin_btn_default_background = 2131558419;
        public static final int common_signin_btn_light_text_default = 2131558420;
        public static final int common_signin_btn_light_text_disabled = 2131558421;
        public static final int common_signin_btn_light_text_focused = 2131558422;
        public static final int common_signin_btn_light_text_pressed = 2131558423;
        public static final int common_signin_btn_text_dark = 2131558466;
        public static final int common_signin_btn_text_light = 2131558467;
    }
    public static final class drawable {
        public static final int cluster_default_marker = 2130837709;
        public static final int common_signin_btn_icon_dark = 2130837715;
        public static final int common_signin_btn_icon_disabled_dark = 2130837716;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837717;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837718;
        public static final int common_signin_btn_icon_disabled_light = 2130837719;
        public static final int common_signin_btn_icon_focus_dark = 2130837720;
        public static final int common_signin_btn_icon_focus_light = 2130837721;
        public static final int common_signin_btn_icon_light = 2130837722;
        public static final int common_signin_btn_icon_normal_dark = 2130837723;
        public static final int common_signin_btn_icon_normal_light = 2130837724;
        public static final int common_signin_btn_icon_pressed_dark = 2130837725;
        public static final int common_signin_btn_icon_pressed_light = 2130837726;
        public static final int common_signin_btn_text_dark = 2130837727;
        public static final int common_signin_btn_text_disabled_dark = 2130837728;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837729;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837730;
        public static final int common_signin_btn_text_disabled_light = 2130837731;
        public static final int common_signin_btn_text_focus_dark = 2130837732;
        public static final int common_signin_btn_text_focus_light = 2130837733;
        public static final int common_signin_btn_text_light = 2130837734;
        public static final int common_signin_btn_text_normal_dark = 2130837735;
        public static final int common_signin_btn_text_normal_light = 2130837736;
        public static final int common_signin_btn_text_pressed_dark = 2130837737;
        public static final int common_signin_btn_text_pressed_light = 2130837738;
        public static final int ic_plusone_medium_off_client = 2130837879;
        public static final int ic_plusone_small_off_client = 2130837880;
        public static final int ic_plusone_standard_off_client = 2130837881;
        public static final int ic_plusone_tall_off_client = 2130837882;
    }
    public static final class id {
        public static final int hybrid = 2131623947;
        public static final int none = 2131623948;
        public static final int normal = 2131623949;
        public static final int satellite = 2131623950;
        public static final int terrain = 2131623951;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131427329;
    }
    public static final class string {
        public static final int app_name = 2131165220;
        public static final int auth_client_needs_enabling_title = 2131165184;
        public static final int auth_client_needs_installation_title = 2131165185;
        public static final int auth_client_needs_update_title = 2131165186;
        public static final int auth_client_play_services_err_notification_msg = 2131165187;
        public static final int auth_client_requested_by_msg = 2131165188;
        public static final int auth_client_using_bad_version_title = 2131165189;
        public static final int common_google_play_services_enable_button = 2131165190;
        public static final int common_google_play_services_enable_text = 2131165191;
        public static final int common_google_play_services_enable_title = 2131165192;
        public static final int common_google_play_services_install_button = 2131165193;
        public static final int common_google_play_services_install_text_phone = 2131165194;
        public static final int common_google_play_services_install_text_tablet = 2131165195;
        public static final int common_google_play_services_install_title = 2131165196;
        public static final int common_google_play_services_invalid_account_text = 2131165197;
        public static final int common_google_play_services_invalid_account_title = 2131165198;
        public static final int common_google_play_services_network_error_text = 2131165199;
        public static final int common_google_play_services_network_error_title = 2131165200;
        public static final int common_google_play_services_unknown_issue = 2131165201;
        public static final int common_google_play_services_unsupported_date_text = 2131165202;
        public static final int common_google_play_services_unsupported_text = 2131165203;
        public static final int common_google_play_services_unsupported_title = 2131165204;
        public static final int common_google_play_services_update_button = 2131165205;
        public static final int common_google_play_services_update_text = 2131165206;
        public static final int common_google_play_services_update_title = 2131165207;
        public static final int common_signin_button_text = 2131165208;
        public static final int common_signin_button_text_long = 2131165209;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {2130771984, 2130771985};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adUnitId = 1;
        public static final int[] MapAttrs = {2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    }
}
