/*
 * Builds the request URLs the ad SDK sends: a platform config URL from per-network counts, and
 * click and impression tracking URLs. The tracking builders read the base URL, publisher id, slot
 * id and per-platform ad id from stored preferences through SettingHelper. They pick the platform
 * name and the ad id key from the Contants platform codes, then append the device UUID encoded
 * with PSUrlBuilder.encode. Both tracking methods follow the same steps and differ only in which
 * preference key holds the base URL and its default.
 */
package com.dorlelor.adsdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.dorlelor.adsdk.util.Contants;
import com.dorlelor.adsdk.util.DeviceUtils;
import com.dorlelor.adsdk.util.LogUtils;
import com.dorlelor.adsdk.util.SettingHelper;

public class TrackUrlBuilder {
    public static final String URL_COLLECTION_APPS = "http://api.adnetwork.example/v3/event/collection_apps";

    /**
     * Each count is followed by a literal ",1"; for example, counts 1 and 1 give
     * "...config?facebook=1,1&admob=1,1".
     */
    public static String getBuildUrl(int facebookCount, int admobCount){
        return "http://api.adnetwork.example/platform/config?facebook=" + facebookCount
                + ",1&admob=" + admobCount + ",1";
    }

    public static String getClickTrackUrl(Context context,int platform){
        StringBuilder sb = new StringBuilder();

        String commonTrackUrl = SettingHelper.getPreferenceString(context,Contants.KEY_COMMON_TRACK_URL,"http://api.adnetwork.example/v3/event/click");
        // If the stored base URL is an empty string, nothing is appended and the method returns an
        // empty string.
        if (!TextUtils.isEmpty(commonTrackUrl)){
            sb.append(commonTrackUrl).append("?");
            // Only FACEBOOK_ORDER (1) and PINGSTART_ORDER (2) add a platform parameter; any other
            // value skips both it and the adsid parameter below.
            if (platform == Contants.FACEBOOK_ORDER){
                sb.append("platform=facebook").append("&");
            }else if (platform == Contants.PINGSTART_ORDER){
                sb.append("platform=pingstart").append("&");
            }
            // When the preferences are unset, the publisher id falls back to 1004 and the slot id
            // to 1002.
            sb.append("publisherid=").append(SettingHelper.getPreferenceInt(context,"PS_AID",1004)).append("&");
            sb.append("slotid=").append(SettingHelper.getPreferenceInt(context,"PS_SID",1002)).append("&");
            if (platform == Contants.FACEBOOK_ORDER){
                sb.append("adsid=").append(SettingHelper.getPreferenceString(context,Contants.KEY_FB_ADSID,""));
            }else if (platform == Contants.PINGSTART_ORDER){
                sb.append("adsid=").append(SettingHelper.getPreferenceString(context,Contants.KEY_PS_ADSID,""));
            }
            sb.append("&deviceid=").append(PSUrlBuilder.encode(DeviceUtils.getDeviceUUID(context)));
        }

        LogUtils.i("AdM","   " +sb.toString());
        return sb.toString();
    }

    /**
     * Uses the same construction as getClickTrackUrl, but takes the base URL from
     * KEY_COMMON_IMPRESSION_URL. For platform 1 with default ids, the result is
     * base?platform=facebook&publisherid=1004&slotid=1002&adsid=<stored id>&deviceid=<encoded
     * UUID>.
     */
    public static String getImpressionUrl(Context context,int platform){
        StringBuilder sb = new StringBuilder();

        String commonTrackUrl = SettingHelper.getPreferenceString(context,Contants.KEY_COMMON_IMPRESSION_URL,"http://api.adnetwork.example/v3/event/impression");
        if (!TextUtils.isEmpty(commonTrackUrl)){
            sb.append(commonTrackUrl).append("?");
            if (platform == Contants.FACEBOOK_ORDER){
                sb.append("platform=facebook").append("&");
            }else if (platform == Contants.PINGSTART_ORDER){
                sb.append("platform=pingstart").append("&");
            }
            sb.append("publisherid=").append(SettingHelper.getPreferenceInt(context,"PS_AID",1004)).append("&");
            sb.append("slotid=").append(SettingHelper.getPreferenceInt(context,"PS_SID",1002)).append("&");
            if (platform == Contants.FACEBOOK_ORDER){
                sb.append("adsid=").append(SettingHelper.getPreferenceString(context,Contants.KEY_FB_ADSID,""));
            }else if (platform == Contants.PINGSTART_ORDER){
                sb.append("adsid=").append(SettingHelper.getPreferenceString(context,Contants.KEY_PS_ADSID,""));
            }
            sb.append("&deviceid=").append(PSUrlBuilder.encode(DeviceUtils.getDeviceUUID(context)));
        }

        LogUtils.i("AdM","   " +sb.toString());
        return sb.toString();
    }

}
