/*
 * Owns the SIP core and a CallManager for the app; the static getCore() and getCallManager() reach
 * them through ZHPhoneContext, so callers need no reference to the manager. startLibLinphone must
 * run before the core-dependent methods do anything. Until then, and again after destroy(), mCore
 * is null, and getAccountCreator, clearAuthInfo and changeStatusToOnline quietly do nothing.
 */
package com.ixravan.zhphone;

import android.content.Context;
import android.util.Log;

import com.ixravan.zhphone.widget.call.CallManager;

import org.linphone.core.AccountCreator;
import org.linphone.core.ConsolidatedPresence;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.Factory;
import org.linphone.core.Transports;

/**
 * Holds the SIP core for ZHPhoneContext: startLibLinphone creates and starts it, destroy stops it.
 * The core runs itself on the main looper, so nothing here iterates it. getCore() and
 * getCallManager() are null while no context exists; getInstance() throws then.
 */
public class ZHPhoneManager {
    private static final String TAG = "ZHPhoneManager";

    /**
     * UDP port the core binds for SIP.
     */
    public final int TRANSPORT_PORT = 5060;

    private final CallManager mCallManager;
    private Core mCore;
    /**
     * Made lazily by getAccountCreator from mCore and dropped in destroy(), since it belongs to
     * the core it came from.
     */
    private AccountCreator mAccountCreator;

    public ZHPhoneManager(Context context) {
        mCallManager = new CallManager();
    }

    public static ZHPhoneManager getInstance() {
        if (!ZHPhoneContext.isReady()) {
            throw new RuntimeException("[Manager] ZHPhoneContext not available");
        }
        return ZHPhoneContext.instance().getZHPhoneManager();
    }

    public static Core getCore() {
        if (!ZHPhoneContext.isReady() || ZHPhoneContext.instance().getZHPhoneManager() == null) {
            return null;
        }
        return ZHPhoneContext.instance().getZHPhoneManager().mCore;
    }

    public static CallManager getCallManager() {
        if (!ZHPhoneContext.isReady() || ZHPhoneContext.instance().getZHPhoneManager() == null) {
            return null;
        }
        return ZHPhoneContext.instance().getZHPhoneManager().mCallManager;
    }

    /**
     * 创建并启动SIP核心，添加监听，绑定UDP端口
     */
    public void startLibLinphone(boolean pushReceived, CoreListener listener) {
        Log.i(TAG, "[Manager] Starting core, push received: " + pushReceived);
        // The logging listener is added before createCore, so messages the core logs while it is
        // being created reach the Java logger too. The preference defaults to true.
        if (ZHPhonePreferences.instance().useJavaLogger()) {
            Factory.instance().getLoggingService().addListener(ZHPhoneContext.instance().getJavaLoggingService());
        }
        mCore = Factory.instance().createCore();
        // The listener is attached before start(), so it also sees the state changes that start()
        // triggers.
        mCore.addListener(listener);

        // The UDP port is chosen before start(), so the core binds either 5060 or a random port
        // from the beginning.
        Transports transports = mCore.getTransports();
        // -1 lets the core pick a random port.
        transports.setUdpPort(ZHPhonePreferences.instance().isUsingRandomPort() ? -1 : TRANSPORT_PORT);
        mCore.setTransports(transports);

        mCore.start();
    }

    public void destroy() {
        Log.i(TAG, "[Manager] Destroying core");
        if (mCore != null) {
            mCore.stop();
            mCore = null;
        }
        // Cleared even when no core existed; after the next start, getAccountCreator makes a fresh
        // one from the new core.
        mAccountCreator = null;
    }

    public AccountCreator getAccountCreator() {
        if (mAccountCreator == null && mCore != null) {
            mAccountCreator = mCore.createAccountCreator();
        }
        return mAccountCreator;
    }

    /**
     * 清除账号：移除认证信息和代理配置
     */
    public void clearAuthInfo() {
        if (mCore == null) {
            return;
        }
        mCore.clearProxyConfig();
        mCore.clearAllAuthInfo();
        Log.i(TAG, "[Manager] Auth info and proxy configs cleared");
    }

    public void changeStatusToOnline() {
        if (mCore != null) {
            mCore.setConsolidatedPresence(ConsolidatedPresence.Online);
        }
    }
}
