package com.ixravan.zhphone.utils;

public final class VerifyUtils {

    /**
     * A MAC written "xx:xx:xx:xx:xx:xx" (hex, either case) that is neither all zeros nor the
     * placeholder 02:00:00:00:00:00 that Android reports when it hides the real one.
     */
    public static boolean checkMacAddress(String mac) {
        return mac != null
                && mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")
                && !mac.equals("02:00:00:00:00:00")
                && !mac.equals("00:00:00:00:00:00");
    }
}
