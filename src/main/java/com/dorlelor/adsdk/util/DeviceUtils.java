/*
 * Gives the SDK one id per install. It is stored through SettingHelper, in the same preferences
 * file as the ad ids, so it is lost when the app data is cleared.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    private static final String KEY_DEVICE_UUID = "key_device_uuid";

    /**
     * A random UUID made on the first call and kept, so every later call gives the same one.
     */
    public static String getDeviceUUID(Context context) {
        String uuid = SettingHelper.getPreferenceString(context, KEY_DEVICE_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SettingHelper.setPreferenceString(context, KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }
}
