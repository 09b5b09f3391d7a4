/*
 * Reads the app's own version name and code, tells whether any tracked activity is visible, starts
 * another app by package name and installs APK files. Version data comes from the package manager
 * through Utils.getApp(), and the foreground check walks the list kept by ActivityUtils.
 * Installing works in one of two ways: installApp opens the system installer on a FileProvider
 * URI, while silentInstallation streams the file into a PackageInstaller session whose result is
 * broadcast to InstallReceiver.
 */
package com.ixravan.zhphone.utils;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.ixravan.zhphone.receivers.InstallReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AppUtils {

    public static String getAppVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        // Gives "" both when the package info is missing and when it has no version name.
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        // Gives -1 when the package info cannot be read.
        return packageInfo == null ? -1 : packageInfo.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        Application app = Utils.getApp();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers turn this null into "" or -1.
            return null;
        }
    }

    /**
     * True while one of the app's activities is at least started, that is visible to the user.
     */
    public static boolean isAppForeground() {
        // ActivityUtils.activities is a CopyOnWriteArrayList, so this loop still works while
        // activities are added or removed. Activities that are not LifecycleOwners are never
        // counted as visible.
        for (Activity activity : ActivityUtils.activities) {
            if (activity instanceof LifecycleOwner
                    && ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return true;
            }
        }
        return false;
    }

    public static void launchApp(String packageName) {
        Application app = Utils.getApp();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, so nothing is started.
        if (intent == null) {
            return;
        }
        // Starting an activity from the application context needs NEW_TASK, because there is no
        // activity task to join.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * Opens the system installer for the APK, shared through the app's FileProvider
     * (authority: package name + ".fileprovider").
     */
    public static void installApp(File file) {
        Application app = Utils.getApp();
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, since it has no access to the
        // app's files of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        app.startActivity(intent);
    }

    /**
     * Installs the APK without asking through a PackageInstaller session (needs the rights of a
     * system app). The outcome is broadcast to InstallReceiver.
     */
    public static void silentInstallation(Context context, File file) throws IOException {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        // A full install replaces the whole package; the session id also serves as the
        // PendingIntent request code further down.
        int sessionId = packageInstaller.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = packageInstaller.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = session.openWrite(file.getName(), 0, file.length())) {
                byte[] buffer = new byte[64 * 1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // fsync makes sure the written bytes are stored before commit hands the session to
                // the installer.
                session.fsync(out);
            }
            Intent intent = new Intent(context, InstallReceiver.class);
            // From Android 12 on, a PendingIntent has to declare its mutability, and it must be
            // mutable here so the installer can add its status extras. Using sessionId as the
            // request code gives each session its own PendingIntent.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, intent, flags);
            // commit returns at once; the outcome arrives later as a broadcast to InstallReceiver.
            session.commit(pendingIntent.getIntentSender());
        }
    }
}
