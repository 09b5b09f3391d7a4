package com.ixravan.zhphone.utils;

import java.io.File;

public final class PathUtils {

    /**
     * The app's own files folder on external storage; "" when that storage is unavailable.
     */
    public static String getExternalAppFilesPath() {
        File dir = Utils.getApp().getExternalFilesDir(null);
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
