package com.ixravan.zhphone.utils;

import android.app.Application;

/**
 * Finds the running Application without an init call, through the framework's current
 * ActivityThread.
 */
public final class Utils {

    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Application not found", e);
        }
    }

    public static boolean isAppForeground() {
        return AppUtils.isAppForeground();
    }
}
