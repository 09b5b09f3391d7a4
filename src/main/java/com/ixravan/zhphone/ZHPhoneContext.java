/*
 * Connects the linphone core's events to the app's screens, services and stored SIP status, and
 * owns the phone manager that runs the core. The constructor builds a core listener and the
 * manager and publishes itself as the process-wide instance. start() then hands that listener to
 * the manager so the core begins reporting events. Call-state changes launch incoming, outgoing or
 * in-call activities and track the direction in the shared MyApp.CALL_DIRECTION, while
 * registration changes are saved through SPUtils, posted on EventBus and broadcast locally.
 * destroy() detaches the listener, tears down the manager and preferences, and clears the
 * instance.
 */
package com.ixravan.zhphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravan.zhphone.activity.CallActivity;
import com.ixravan.zhphone.activity.CallIncomingActivity;
import com.ixravan.zhphone.activity.CallOutgoingActivity;
import com.ixravan.zhphone.activity.IncomingCallHintActivity;
import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.event.UpdateSipStatusEvent;
import com.ixravan.zhphone.service.ZHPhoneService;
import com.ixravan.zhphone.tvsystem.TvSystemManager;
import com.ixravan.zhphone.utils.ActivityUtils;
import com.ixravan.zhphone.utils.AppUtils;
import com.ixravan.zhphone.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.linphone.core.Call;
import org.linphone.core.ConfiguringState;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.GlobalState;
import org.linphone.core.LogLevel;
import org.linphone.core.LoggingService;
import org.linphone.core.LoggingServiceListener;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;

public class ZHPhoneContext {
    private static final String TAG = "ZHPhoneContext";
    /**
     * Set by the constructor and cleared by destroy(), so instance() returns null outside that
     * span.
     */
    private static ZHPhoneContext sInstance;
    private Context mContext;
    private CoreListenerStub mListener;
    private ZHPhoneManager mZHPhoneManager;
    private View mFloatView;

    //config for linphone java logger
    private final LoggingServiceListener mJavaLoggingService = new LoggingServiceListener() {
        @Override
        public void onLogMessageWritten(LoggingService loggingService, String domain, LogLevel level, String message) {
            // Maps linphone log levels onto Android log calls and uses the linphone domain as the
            // tag; any level not listed here goes to Log.wtf.
            switch (level) {
                case Debug:
                    android.util.Log.d(domain, message);
                    break;
                case Message:
                    android.util.Log.i(domain, message);
                    break;
                case Warning:
                    android.util.Log.w(domain, message);
                    break;
                case Error:
                    android.util.Log.e(domain, message);
                    break;
                default:
                    android.util.Log.wtf(domain, message);
                    break;
            }
        }
    };

    /**
     * 创建核心事件监听器和SIP管理器
     */
    public ZHPhoneContext(Context context) {
        mContext = context;
        // Preferences receive the same context first, and destroy() later reads and then tears
        // them down.
        ZHPhonePreferences.instance().setContext(context);
        // Published during construction, before start(); constructing a second object replaces the
        // earlier one.
        sInstance = this;

        // The listener is not registered here; it only reaches the core when start() passes it to
        // the manager.
        mListener = new CoreListenerStub() {
            //通话状态监听，是否振铃
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                Log.d(TAG, "onCallStateChanged: ====[Call State]====" + state.toString());
                if (state == Call.State.IncomingReceived || state == Call.State.IncomingEarlyMedia) {
                    // When the service is not running, this branch only starts it and launches no
                    // call screen. Android O and later need startForegroundService for such a
                    // start.
                    if (!ZHPhoneService.isReady()) {
                        //判断androidO及以上版本
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mContext.startForegroundService(new Intent(mContext, ZHPhoneService.class));
                        } else {
                            mContext.startService(new Intent(mContext, ZHPhoneService.class));
                        }
                    } else {
                        //发送广播，点亮屏幕
                        Log.i(TAG, "onCallStateChanged: 发送广播点亮屏幕。");
                        // Asks another package to open the TV screen through a package-targeted
                        // broadcast, then also opens it through TvSystemManager before showing the
                        // call UI.
                        Intent lightScreen = new Intent();
                        lightScreen.setAction("action.fixim_tvscreen_open");
                        lightScreen.setPackage("com.aispeech.tvui");
                        mContext.sendBroadcast(lightScreen);
                        // This uses the constructor's context parameter, not mContext, so
                        // updateContext() does not affect it.
                        TvSystemManager.INSTANCE.openScreen(context);
                        ZHPhoneContext.this.onIncomingReceived();
                    }
                } else if (state == Call.State.OutgoingInit) {
                    // With no direction set, OutgoingInit marks the call "Incoming". A non-empty
                    // direction becomes "Outgoing" unless it holds the background status value,
                    // which is kept.
                    if (TextUtils.isEmpty(MyApp.CALL_DIRECTION)) {
                        MyApp.CALL_DIRECTION = "Incoming";
                    } else {
                        if (!ConstantValue.VAP_STATUS_BACKGROUND.equals(MyApp.CALL_DIRECTION)) {
                            MyApp.CALL_DIRECTION = "Outgoing";
                        }
                    }
                    ZHPhoneContext.this.onOutgoingStarted();
                } else if (state == Call.State.Connected) {
                    ZHPhoneContext.this.onCallStarted();
                } else if (state == Call.State.End || state == Call.State.Released || state == Call.State.Error) {
                    //通话结束，销毁悬浮窗
                    if (ZHPhoneService.isReady()) {
                        ZHPhoneService.instance().destroyOverlay();
                    }
                    //呼入或后台状态的通话结束后，将顶部页面移到后台
                    if (MyApp.CALL_DIRECTION.equals("Incoming") || ConstantValue.VAP_STATUS_BACKGROUND.equals(MyApp.CALL_DIRECTION)) {
                        MyApp.CALL_DIRECTION = "";
                        // ActivityUtils.activities is treated as a stack whose last entry is the
                        // topmost activity, and an empty list skips the move.
                        int size = ActivityUtils.activities.size();
                        if (size > 0) {
                            Activity topActivity = ActivityUtils.activities.get(size - 1);
                            Log.i(TAG, "to back: " + topActivity);
                            topActivity.moveTaskToBack(true);
                        }
                    }
                    Log.i(TAG, "onCallStateChanged: 通话结束，发送广播请求小乐开始录音。");
                }


            }

            @Override
            public void onConfiguringStatus(Core core, ConfiguringState state, String message) {
                // Once configuring succeeds, the push setting is written back with its own current
                // value, which reapplies it after the new configuration.
                if (state == ConfiguringState.Successful) {
                    ZHPhonePreferences.instance().setPushNotificationEnabled(ZHPhonePreferences.instance().isPushNotificationEnabled());
                }
            }

            @Override
            public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
                Log.i(TAG, "onRegistrationStateChanged: state is " + state.toString());
                if (proxyConfig != null) {
                    if (proxyConfig.getContact() != null) {
                        Log.i(TAG, "onRegistrationStateChanged: contactInfo=" + proxyConfig.getContact().asString());
                    }
                }

                // The raw state number is stored for every state, including those the switch
                // ignores.
                MyApp.SIP_REGISTER_STATE = state.toInt();

                // Only values 1, 2 and 4 are persisted and posted, paired with the registering,
                // registered and failed status constants. Value 3 and any other value skip both,
                // but every value still reaches the local broadcast below.
                switch (state.toInt()) {
                    case 1:
                        SPUtils.getInstance().put(ConstantValue.SIP_LINE_STATUS, ConstantValue.SIP_STATUS_REGISTERING);
                        EventBus.getDefault().post(new UpdateSipStatusEvent(1));
                        break;
                    case 2:
                        SPUtils.getInstance().put(ConstantValue.SIP_LINE_STATUS, ConstantValue.SIP_STATUS_REGISTERED);
                        EventBus.getDefault().post(new UpdateSipStatusEvent(2));
                        break;
                    case 3:
                        break;
                    case 4:
                        SPUtils.getInstance().put(ConstantValue.SIP_LINE_STATUS, ConstantValue.SIP_STATUS_REGISTER_FAIL);
                        EventBus.getDefault().post(new UpdateSipStatusEvent(4));
                        break;
                }
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        new Intent(ConstantValue.ACTION_REGISTER_STATUS).putExtra(ConstantValue.REGISTER_STATUS, state.toInt()));
            }

            @Override
            public void onGlobalStateChanged(Core core, GlobalState state, String message) {
                Log.i(TAG, "[Context] Global state is " + state.toString());
            }
        };
        // The manager is built after the listener exists but does not receive it until start().
        mZHPhoneManager = new ZHPhoneManager(context);
    }

    //显示通话界面
    private void onCallStarted() {
        Intent callIntent = new Intent(mContext, CallActivity.class);
        // NEW_TASK lets the activity start from mContext, which need not be an Activity.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(callIntent);
    }

    private void onIncomingReceived() {
        // A foreground app shows the full incoming screen directly; otherwise the hint activity is
        // shown instead.
        Intent callIntent = new Intent(mContext, AppUtils.isAppForeground() ? CallIncomingActivity.class : IncomingCallHintActivity.class);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(callIntent);
    }

    private void onOutgoingStarted() {
        Intent callIntent = new Intent(mContext, CallOutgoingActivity.class);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(callIntent);
    }

    public void destroy() {
        Log.i(TAG, "[Context] Destroying");
        //移除事件监听
        Core core = ZHPhoneManager.getCore();
        if (core != null) {
            core.removeListener(mListener);
        }
        //销毁sip核心管理
        if (mZHPhoneManager != null) {
            mZHPhoneManager.destroy();
        }
        // From here on isReady() returns false.
        sInstance = null;

        // The Java logger listener is removed only when preferences enable it, and preferences are
        // destroyed last because this check reads them.
        if (ZHPhonePreferences.instance().useJavaLogger()) {
            Factory.instance().getLoggingService().removeListener(mJavaLoggingService);
        }
        ZHPhonePreferences.instance().destroy();
    }

    /**
     * Must follow construction, since the manager is created there; pushReceived is passed
     * straight through to the manager along with the listener.
     */
    public void start(boolean pushReceived) {
        Log.i(TAG, "[Context] Starting, push status is " + pushReceived);
        //启动linphone
        mZHPhoneManager.startLibLinphone(pushReceived, mListener);
    }

    public static boolean isReady() {
        return sInstance != null;
    }

    public static ZHPhoneContext instance() {
        return sInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public LoggingServiceListener getJavaLoggingService() {
        return mJavaLoggingService;
    }

    public interface CoreStartedListener {
        void onCoreStarted();
    }

    public ZHPhoneManager getZHPhoneManager() {
        return mZHPhoneManager;
    }

    /**
     * Later service starts, broadcasts, local broadcasts and activity launches use the new
     * context, because the listener reads mContext at each event. Preferences keep the context
     * given at construction.
     */
    public void updateContext(Context context) {
        mContext = context;
    }
}
