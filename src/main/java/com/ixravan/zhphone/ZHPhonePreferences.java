/*
 * Reads and writes the app's boolean settings in one private SharedPreferences file, and each
 * getter supplies its own default when the key was never saved. Two setters,
 * setPushNotificationEnabled and useRandomPort, also push the new value into the running core when
 * ZHPhoneManager.getCore() returns one, so the change takes effect without a restart; the other
 * setters only store. getDefaultDynamicConfigFile stands apart: it turns a raw resource into a
 * file for the core to load.
 */
package com.ixravan.zhphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixravan.zhphone.utils.Utils;

import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;
import org.linphone.core.Transports;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SIP and service settings, kept in SharedPreferences. setContext must be called before the first
 * read; after destroy() the application context is used.
 */
public class ZHPhonePreferences {
    private static final String TAG = "ZHPhonePreferences";
    private static final String PREFERENCES_NAME = "zhphone_preferences";
    private static final String KEY_PUSH_NOTIFICATION = "push_notification";
    private static final String KEY_JAVA_LOGGER = "java_logger";
    private static final String KEY_SERVICE_NOTIFICATION = "show_service_notification";
    private static final String KEY_AUTO_START = "auto_start";
    private static final String KEY_VIDEO_ENABLED = "video_enabled";
    private static final String KEY_INITIATE_VIDEO_CALL = "initiate_video_call";
    private static final String KEY_AUTO_ACCEPT_VIDEO = "automatically_accept_video_requests";
    private static final String KEY_RANDOM_PORT = "random_port";
    private static final String DEFAULT_DYNAMIC_CONFIG_FILE = "default_dynamic_config.xml";

    /**
     * Created on the first instance() call and cleared by destroy(), so an instance() call after
     * destroy() builds a new object with no context of its own.
     */
    private static ZHPhonePreferences sInstance;
    private Context mContext;

    private ZHPhonePreferences() {
    }

    public static synchronized ZHPhonePreferences instance() {
        if (sInstance == null) {
            sInstance = new ZHPhonePreferences();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity.
        mContext = context.getApplicationContext();
    }

    public void destroy() {
        mContext = null;
        sInstance = null;
    }

    private Context getContext() {
        // Falls back to Utils.getApp() when setContext was never called or destroy() cleared the
        // context.
        return mContext != null ? mContext : Utils.getApp();
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isPushNotificationEnabled() {
        return getPreferences().getBoolean(KEY_PUSH_NOTIFICATION, false);
    }

    /**
     * 保存推送开关，并应用到核心的全部代理配置
     */
    public void setPushNotificationEnabled(boolean enable) {
        // apply() writes to disk in the background, but later reads through getPreferences see the
        // new value at once.
        getPreferences().edit().putBoolean(KEY_PUSH_NOTIFICATION, enable).apply();
        Core core = ZHPhoneManager.getCore();
        if (core != null) {
            // Only the proxy configs that exist now are changed; when getCore() returns null, the
            // value is just stored.
            for (ProxyConfig proxyConfig : core.getProxyConfigList()) {
                proxyConfig.setPushNotificationAllowed(enable);
            }
        }
    }

    public boolean useJavaLogger() {
        return getPreferences().getBoolean(KEY_JAVA_LOGGER, true);
    }

    public boolean getServiceNotificationVisibility() {
        return getPreferences().getBoolean(KEY_SERVICE_NOTIFICATION, true);
    }

    public boolean isAutoStartEnabled() {
        return getPreferences().getBoolean(KEY_AUTO_START, true);
    }

    public boolean isVideoEnabled() {
        return getPreferences().getBoolean(KEY_VIDEO_ENABLED, false);
    }

    public void enableVideo(boolean enable) {
        getPreferences().edit().putBoolean(KEY_VIDEO_ENABLED, enable).apply();
    }

    public boolean shouldInitiateVideoCall() {
        return getPreferences().getBoolean(KEY_INITIATE_VIDEO_CALL, false);
    }

    public void setInitiateVideoCall(boolean initiate) {
        getPreferences().edit().putBoolean(KEY_INITIATE_VIDEO_CALL, initiate).apply();
    }

    public boolean shouldAutomaticallyAcceptVideoRequests() {
        return getPreferences().getBoolean(KEY_AUTO_ACCEPT_VIDEO, false);
    }

    public void setAutomaticallyAcceptVideoRequests(boolean accept) {
        getPreferences().edit().putBoolean(KEY_AUTO_ACCEPT_VIDEO, accept).apply();
    }

    public boolean isUsingRandomPort() {
        return getPreferences().getBoolean(KEY_RANDOM_PORT, false);
    }

    /**
     * 保存是否使用随机端口，并重新绑定核心的UDP端口（否则为 TRANSPORT_PORT）
     */
    public void useRandomPort(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_RANDOM_PORT, enabled).apply();
        Core core = ZHPhoneManager.getCore();
        if (core != null) {
            Transports transports = core.getTransports();
            // -1 asks for a random port, otherwise 5060 is used. getInstance() is reached only
            // when getCore() returned a core, which requires ZHPhoneContext to be ready.
            transports.setUdpPort(enabled ? -1 : ZHPhoneManager.getInstance().TRANSPORT_PORT);
            core.setTransports(transports);
        }
    }

    /**
     * Copies the default configuration shipped with the app (res/raw/default_dynamic_config.xml)
     * into the files directory and returns its path, for Core.loadConfigFromXml.
     */
    public String getDefaultDynamicConfigFile() {
        Context context = getContext();
        // The copy is written on every call and replaces any earlier file of that name, so a
        // successful call leaves the file matching the packaged resource.
        File file = new File(context.getFilesDir(), DEFAULT_DYNAMIC_CONFIG_FILE);
        try (InputStream in = context.getResources().openRawResource(R.raw.default_dynamic_config);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int length;
            // read() returns -1 at the end of the resource, and each pass writes only the bytes
            // actually read. For example, a 5000-byte resource is copied as 4096 bytes and then
            // 904.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // On failure the error is only logged. The path is still returned, and the file there
            // may be missing or only partly written.
            Log.e(TAG, "getDefaultDynamicConfigFile: " + e);
        }
        return file.getAbsolutePath();
    }
}
