package com.ixravan.zhphone.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public final class DeviceIdUtil {

    /**
     * Settings.Secure.ANDROID_ID; when the system gives none, an id built from the build
     * properties of the device.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return Build.BRAND + Build.MANUFACTURER + Build.MODEL + Build.DEVICE + Build.PRODUCT
                + Build.BOARD + Build.HARDWARE;
    }

    /**
     * A locally administered unicast MAC taken from the MD5 of the device id, so the same id
     * always gives the same MAC.
     */
    public static String generateMac(String deviceId) {
        String md5 = Md5Utils.string2Md5(deviceId);
        int first = (Integer.parseInt(md5.substring(0, 2), 16) & 0xFC) | 0x02;
        StringBuilder mac = new StringBuilder(String.format("%02x", first));
        for (int i = 2; i < 12; i += 2) {
            mac.append(':').append(md5, i, i + 2);
        }
        return mac.toString();
    }
}
