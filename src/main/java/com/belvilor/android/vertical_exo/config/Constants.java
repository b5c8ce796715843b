/*
 * Shared string keys and integer codes that other classes pass around: intent extra names,
 * preference flag keys, broadcast action names, login data keys, activity request codes and ad,
 * install and decoder keys. Settings stores FLAG_APP_EXIT through PrefsUtil on every start.
 * ParamBuilder reads LOGIN_UID to fill its sid parameter. The values matter only as keys, so a
 * writer and its readers must use the same constant, and changing a value stops existing saved
 * preferences from being found.
 */
package com.belvilor.android.vertical_exo.config;

/**
 * 参数常量
 */
public class Constants {

    /**
     * Extra names for putting values into and reading values out of a bundle; each key must be
     * unique, or one value would overwrite another under the same name.
     */
    public static final String EXTRA_BOOLEAN = "extra_boolean";
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_VIDEO = "extra_video";
    public static final String EXTRA_PLAYLIST = "extra_playlist";
    public static final String EXTRA_INTEGER = "extra_integer";
    public static final String EXTRA_PLAY_PAGE_ACTION = "extra_play_page_action";
    public static final String EXTRA_TOPIC_CHANGE_LIKE = "extra_topic_change_like";
    public static final String EXTRA_TOPIC_FROM_RECOM_LIKE = "extra_topic_from_recom_like";
    public static final String EXTRA_POLLING_MSG = "extra_polling_msg";

    /**
     * Flags
     */
    public static final String FLAG_APP_EXIT = "flag_app_exit";
    /**
     * Preference keys; each one names one stored value, and renaming a value makes the app lose
     * what an earlier run saved under the old key.
     */
    public static final String FLAG_AUTO_PLAY_NEXT = "flag_auto_play_next";
    public static final String FLAG_APP_LAUNCH_COUNT = "flag_app_launch_count";
    public static final String FLAG_LATEST_LAUNCH_DATE = "flag_latest_launch_date";
    public static final String FLAG_PRE_AUTO_ROTATE = "flag_pre_auto_rotate";
    public static final String FLAG_LATEST_RECOM_WIDS = "flag_latest_recom_wids";
    public static final String FLAG_GUIDE = "flag_guide";
    public static final String FLAG_LATEST_HIS_TIME = "flag_latest_his_time";
    public static final String FLAG_SYNC_LIKE_TOPIC = "flag_sync_like_topic";
    public static final String FLAG_INVITE_RULE_READ = "flag_invite_rule_read";
    public static final String FLAG_UNREAD_INFO_DATA = "flag_unread_info_data";
    public static final String FLAG_PRE_VIEW_MUTE = "flag_pre_view_mute";
    public static final String FLAG_FEEDBACK_CONTACT = "flag_feedback_contact";
    public static final String FLAG_FETCH_FEEDBACK_INFO = "flag_fetch_feedback_info";
    /*-------------------- flags end  --------------------*/
    /**
     * Actions
     */
    public static final String ACTION_SHARE_SUCCESS = "action_share_success";
    /**
     * Action names; a sender and its receivers must use the same string for a broadcast to match.
     */
    public static final String ACTION_FB_CENTER_POLLING = "action_fb_center_polling";

    //login
    public static final String LOGIN_SNS = "login_sns";
    /**
     * Login data keys; LOGIN_UID is read with an empty default, and an empty value makes
     * ParamBuilder send the device MAC address as sid instead.
     */
    public static final String LOGIN_LOGO = "login_logo";
    public static final String LOGIN_UID = "login_uid";
    public static final String LOGIN_NICKNAME = "login_nickname";
    public static final String LOGIN_USER_CODE = "login_user_code";

    /**
     * Request codes run from 100 to 109 with no gaps or repeats, so a result handler can tell
     * which request a result belongs to; a new code must not reuse any of these values.
     */
    public static final int REQUEST_FLAG_PLAY = 100;
    public static final int REQUEST_FLAG_SETTINGS = 101;
    public static final int REQUEST_FLAG_FEEDBACK_CENTER = 102;
    public static final int REQUEST_FLAG_TOPIC_VIDEOS = 103;
    public static final int REQUEST_FLAG_CHOOSE_TOPIC = 104;
    public static final int REQUEST_FLAG_EDIT_TOPIC = 105;
    public static final int REQUEST_FLAG_SEARCH = 106;
    public static final int REQUEST_FLAG_SEARCH_RESULT = 107;
    public static final int REQUEST_FLAG_HEADLINE = 108;
    public static final int REQUEST_FLAG_PLAYLIST = 109;

    /**
     * The name CURRENT_AD and its key value differ, so code must refer to the constant rather than
     * repeat the literal.
     */
    public static final String AD_DATA = "ad_data";
    public static final String CURRENT_AD = "current_apk";
    public static final String STOP_AD_LOAD_SERVICE = "stop_ad_load_service";

    /**
     * A string suffix that ends in the .apk extension.
     */
    public static final String APK_AFTER_STR = "_prom.apk";

    public static final String POLL_PUSH_MESSAGE = "poll_push_message";

    /**
     * Two different one-character delimiters; because they differ, a string can be split on each
     * one separately.
     */
    public static final String ANALY_WID_SPLIT = "~";
    public static final String ANALY_CTAG_SPLIT = "#";

    public static final String APP_FORCE_INSTALL_TAG = "force_install_tag";
    /**
     * Keys that belong together under the force_install prefix.
     */
    public static final String APP_FORCE_INSTALL_VIDEO = "force_install_video";

    /***
     * 需要使用硬件解码器的设备。
     */
    public static final String HARDWARE_DECODER_WHITE_LIST = "hardware_decoder_white_list";

}
