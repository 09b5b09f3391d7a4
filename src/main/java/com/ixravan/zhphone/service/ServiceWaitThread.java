package com.ixravan.zhphone.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Waits until ZHPhoneService is ready, then calls the listener's onServiceReady() on the main
 * thread. interrupt() ends the wait without a call.
 */
public class ServiceWaitThread extends Thread {
    private final ServiceWaitThreadListener listener;

    public ServiceWaitThread(ServiceWaitThreadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        while (!ZHPhoneService.isReady()) {
            try {
                sleep(30);
            } catch (InterruptedException e) {
                return;
            }
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onServiceReady();
            }
        });
    }
}
