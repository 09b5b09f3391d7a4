/*
 * Reacts to system broadcasts. On shutdown it stops the phone service. On boot or app update it
 * registers the SIP account, but only if auto-start is on, the device passes authorization and the
 * service is not yet ready.
 */
package com.ixravan.zhphone.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixravan.zhphone.ZHPhonePreferences;
import com.ixravan.zhphone.service.ZHPhoneService;
import com.ixravan.zhphone.utils.SipUtils;
import com.ixravan.zhphone.utils.VerifyRequest;

/**
 * 接收开机广播 收到开机广播之后的逻辑
 */
public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive: " + action);

        if (TextUtils.isEmpty(action)) {
            return;
        }

        // No return follows, but a shutdown action cannot match the boot check below, so only the
        // service stop happens.
        if (action.equalsIgnoreCase(Intent.ACTION_SHUTDOWN)) {
            Log.i(TAG, "[Boot Receiver] Device is shutting down, destroying Core to unregister");
            context.stopService(new Intent().setClass(context, ZHPhoneService.class));
        }

        // Only the boot-completed action is compared ignoring case; the other two must match
        // exactly.
        if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED) || action.equals(Intent.ACTION_MY_PACKAGE_REPLACED) || action.equals("android.intent.action.BOOT_P0")) {
            // The preferences need a context before the auto-start flag can be read.
            ZHPhonePreferences.instance().setContext(context);
            boolean autoStartEnabled = ZHPhonePreferences.instance().isAutoStartEnabled();

            Log.i(TAG, "[Boot Receiver] Device is starting, auto_start is " + autoStartEnabled);
            // The authorization check runs only when auto-start is enabled, because && stops at
            // the first false.
            if (autoStartEnabled && VerifyRequest.checkDeviceAuthorization()) {
                if (!ZHPhoneService.isReady()) {
                    new SipUtils().registerSipAccount(context);
                }
            }
        }
    }
}
