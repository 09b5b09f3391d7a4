package com.ixravan.zhphone.utils;

import com.ixravan.zhphone.ZHPhoneManager;

import org.linphone.core.Core;

/**
 * Helpers over the SIP core.
 */
public class LinphoneUtils {

    /**
     * Makes the core list the cameras again, e.g. after the camera permission was granted.
     */
    public static void reloadVideoDevices() {
        Core core = ZHPhoneManager.getCore();
        if (core != null) {
            core.reloadVideoDevices();
        }
    }
}
