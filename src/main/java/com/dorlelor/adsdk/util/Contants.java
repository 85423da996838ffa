/*
 * Shared constants for the ad SDK: package names, preference keys, and the numeric platform codes
 * that TrackUrlBuilder compares against to choose the platform name and ad id.
 */
package com.dorlelor.adsdk.util;

public class Contants {
    public static final String PKG_NAME_GOOGLEPLAY = "com.android.vending";
    public static final String PKG_NAME_FACEBOOK = "com.facebook.katana";

    public static final String KEY_INIT_LASTTIME = "key_init_lasttime";

    /**
     * Preference keys whose stored values replace the default base URLs for click and impression
     * tracking.
     */
    public static final String KEY_COMMON_TRACK_URL = "key_common_track_url";
    public static final String KEY_COMMON_IMPRESSION_URL = "key_common_impression_url";


    /**
     * Preference keys holding the ad id that tracking URLs send for each platform.
     */
    public static final String KEY_FB_ADSID = "key_fb_adsid";
    public static final String KEY_PS_ADSID = "key_ps_adsid";

    public static final String LAST_SHOW_AD = "last_show_ad";



    /**
     * 聚合数量
     */
    public static final int POLYMER_NUMBER = 2;
    public static final int POLYMER_FACEBOOK =1;
    public static final int POLYMER_ADMOB = 1;
    /**
     * Platform codes passed to the TrackUrlBuilder methods; 1 maps to "facebook" and 2 to
     * "pingstart".
     */
    public static final int FACEBOOK_ORDER = 1;
    public static final int PINGSTART_ORDER = 2;
    public static final String ADID_FACEBOOK = "YOUR_FACEBOOK_PLACEMENT_ID";

    public static final String LOADORDER_FIRST = "loadorder_first";
    public static final String LOADORDER_SECOND = "loadorder_second";

}
