/*
 * Handles the result broadcast of a package install session. On success it launches the installed
 * app unless the intent marks a boot-time install. On failure it logs the installer's status
 * message and shows it as a toast. For a boot-time install it also posts an InstallAppEvent on the
 * default EventBus whether or not the install succeeded.
 */
package com.ixravan.zhphone.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.ixravan.zhphone.event.InstallAppEvent
import com.ixravan.zhphone.utils.AppUtils
import com.ixravan.zhphone.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * 静默安装完,进行接收
 */
class InstallReceiver : BroadcastReceiver() {
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.extras != null && intent.extras?.keySet() != null) {
            // A missing boot_install extra reads as false, so ordinary installs launch the app.
            val bootInstall = intent.extras!!.getBoolean("boot_install", false)
            // getInt without a default returns 0 when the extra is absent, and STATUS_SUCCESS is
            // 0, so a missing status counts as success.
            val status = intent.extras!!.getInt(PackageInstaller.EXTRA_STATUS)
            val packageName = intent.extras!!.getString(PackageInstaller.EXTRA_PACKAGE_NAME)
            // A success status with a null or empty package name falls through to the failure
            // branch.
            if (status == PackageInstaller.STATUS_SUCCESS && !packageName.isNullOrEmpty()) {

                if (!bootInstall) {
                    AppUtils.launchApp(packageName)
                }
            } else {
                val errorMessage = intent.extras!!.getString(PackageInstaller.EXTRA_STATUS_MESSAGE)
                Log.e("InstallReceiver", "安装应用- {$packageName} 失败: $errorMessage")
                ToastUtils.showShort("安装失败 : $errorMessage")
            }

            if (bootInstall) {
                EventBus.getDefault().post(InstallAppEvent())
            }
        }
    }
}
