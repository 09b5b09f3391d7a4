/*
 * Runs as a foreground service that keeps the phone stack alive, re-verifies the device with a
 * server about once a minute, refreshes the phone book and turns voice-control broadcasts into
 * calls. onCreate sets up the phone context, listeners, receiver and notification, and schedules
 * the first check; onStartCommand then publishes sInstance and starts or updates the context. The
 * verification loop is driven only by MSG_REQUEST_VERIFY messages on mHandler: heartBeatVerify
 * posts, parseVerifyResponse handles the reply and queues the next message, and SIP status events
 * can move it forward. onDestroy tears all of this down and nulls mHandler so that late callbacks
 * schedule nothing.
 */
package com.ixravan.zhphone.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravan.jnilib.ZhgxKeyStore;
import com.ixravan.zhphone.R;
import com.ixravan.zhphone.ZHPhoneContext;
import com.ixravan.zhphone.ZHPhoneManager;
import com.ixravan.zhphone.ZHPhonePreferences;
import com.ixravan.zhphone.activity.LauncherCopyActivity;
import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.bean.AcResponse;
import com.ixravan.zhphone.bean.HomeData;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.event.UpdateContactDataEvent;
import com.ixravan.zhphone.event.UpdateSipStatusEvent;
import com.ixravan.zhphone.event.UpgradeEvent;
import com.ixravan.zhphone.net.URLConfig;
import com.ixravan.zhphone.tvsystem.TvSystemManager;
import com.ixravan.zhphone.utils.ActivityUtils;
import com.ixravan.zhphone.utils.EncryptUtils;
import com.ixravan.zhphone.utils.GsonUtil;
import com.ixravan.zhphone.utils.SPUtils;
import com.ixravan.zhphone.utils.SipUtils;
import com.ixravan.zhphone.utils.ThreadUtils;
import com.ixravan.zhphone.utils.ToastUtils;
import com.ixravan.zhphone.utils.Utils;
import com.ixravan.zhphone.utils.VerifyRequest;
import com.ixravan.zhphone.utils.sdkmanager.SkyworthVoiceSdk;
import com.ixravan.zhphone.utils.sdkmanager.TclVoiceSdk;
import com.ixravan.zhphone.widget.call.CallManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Core;
import org.linphone.core.PayloadType;

/**
 * A single running instance is published through sInstance only after onStartCommand, so isReady
 * stays false between onCreate and the first start command.
 */
public final class ZHPhoneService extends Service {

    private static final String TAG = "ZHPhoneService";


    /**
     * Set in onStartCommand and cleared in onDestroy; the static instance() accessor reads it.
     */
    private static ZHPhoneService sInstance;
    /**
     * True only when onCreate had to create the ZHPhoneContext itself; onStartCommand then calls
     * start instead of updateContext.
     */
    private boolean misLinphoneContextOwned;
    private WindowManager mWindowManager;
    private Application.ActivityLifecycleCallbacks mActivityCallbacks;
    /**
     * Scans the core's video payload types and toggles the first whose MIME type matches H264 in
     * any case, then stops. If there is no core or no such type, nothing changes.
     */
    private void enabledH264(boolean enabled) {
        Core lc = ZHPhoneManager.getCore();
        if(lc == null) {
            return;
        }
        for(PayloadType pt : lc.getVideoPayloadTypes()) {
            if(pt.getMimeType().equalsIgnoreCase("H264")) {
                pt.enable(enabled);
                break;
            }
        }
    }

    /**
     * Holds the service weakly so a queued verify message does not keep a destroyed service
     * reachable; once the reference is cleared, messages are silently dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<ZHPhoneService> serviceRef;

        MyHandler(ZHPhoneService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (serviceRef == null || serviceRef.get() == null) {
                return;
            }
            serviceRef.get().onDispatchMessage(msg);
        }
    }

    /**
     * The only message kind handled; every verify request is scheduled through this code so
     * hasMessages and removeMessages can dedupe them.
     */
    private final int MSG_REQUEST_VERIFY = 1;

    /**
     * Built in a field initializer with the no-argument Handler constructor, so it binds to the
     * looper of the thread that creates the service.
     */
    private MyHandler mHandler = new MyHandler(this);


    private void onDispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_VERIFY:
                heartBeatVerify();
                break;
        }
    }

    /**
     * Network or HTTP failures only log and queue the next attempt in a minute; any received body
     * goes to parseVerifyResponse, which decides the rescheduling.
     */
    private void heartBeatVerify() {
        VerifyRequest.createPost().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                Log.e(TAG, "heartBeatVerify error: " + e);
                resendRequestVerify();
            }

            @Override
            public void onResponse(String response, int id) {
                parseVerifyResponse(response);
            }
        });
    }

    /**
     * An empty or unparseable body just retries after a minute. A reply with an empty fingerprint
     * resets local state and the HTTP client; otherwise the reply is saved and its optional cmd is
     * carried out.
     */
    private void parseVerifyResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            //一分钟后重新请求
            resendRequestVerify();
            Log.e(TAG, "heartBeatVerify data empty");
            return;
        }

        AcResponse data = GsonUtil.fromJson(response, AcResponse.class);
        if (data == null) {
            //一分钟后重新请求
            resendRequestVerify();
            Log.e(TAG, "heartBeatVerify data error");
            return;
        }

        // The background task cancels all in-flight calls and evicts pooled connections; only
        // after it succeeds does onSuccess install a fresh client and queue the next verify, so
        // the retry never runs on the old client. The contact refresh below starts right away,
        // without waiting for that task.
        if (TextUtils.isEmpty(data.fingerprint)) {
            //指纹为空：清除本地指纹，重置网络客户端后重新请求
            SPUtils.getInstance().remove(ConstantValue.CONFIG_FINGERPRINT);
            ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Object>() {
                @Nullable
                @Override
                public Object doInBackground() {
                    OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
                    try {
                        client.dispatcher().cancelAll();
                        client.connectionPool().evictAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onSuccess(@Nullable Object result) {
                    OkHttpUtils.initClient(MyApp.getOkHttpClient(ZHPhoneService.this));
                    resendRequestVerify();
                }
            });
            updateContact();
            return;
        }

        // Queued before saving and command handling so the loop keeps going even though the
        // branches below can return early.
        resendRequestVerify();

        // Contacts are refreshed only when saveVerifyData reports true.
        if (VerifyRequest.saveVerifyData(data, true, this)) {
            updateContact();
        }

        if (data.cmd == null) {
            return;
        }

        // Only these three names are acted on; any other name is ignored. An upgrade without a URL
        // does nothing, and reset removes the stored fingerprint before restarting, while reboot
        // keeps it.
        switch (data.cmd.name) {
            case "upgrade":
                if (!TextUtils.isEmpty(data.cmd.url)) {
                    EventBus.getDefault().post(new UpgradeEvent(data.cmd.url));
                    // The URL goes out twice: to EventBus subscribers and as the "url" extra of a
                    // local broadcast, so listeners of either kind get it.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ConstantValue.ACTION_UPGRADE).putExtra("url", data.cmd.url));
                }
                break;
            case "reboot":
                rebootDevice();
                break;
            case "reset":
                SPUtils.getInstance().remove(ConstantValue.CONFIG_FINGERPRINT);
                rebootDevice();
                break;
        }
    }

    /**
     * Finishes the tracked activities, relaunches LauncherCopyActivity and stops this service.
     * FLAG_ACTIVITY_NEW_TASK is needed because a Service context has no task to start an activity
     * in.
     */
    private void rebootDevice() {
        //重启
        ActivityUtils.finishAll();
        Intent mStartActivity = new Intent(this, LauncherCopyActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mStartActivity);
        stopSelf();
    }

    /**
     * Default path: the next check is scheduled one minute out.
     */
    private void resendRequestVerify() {
        resendRequestVerify(false);
    }

    /**
     * With delay false, a check is queued 60 seconds (60 * 1000 ms) out, but only if none is
     * pending: two failures in a row leave one queued message, not two. With delay true, any
     * pending check is removed and one is sent at once. After onDestroy mHandler is null and both
     * paths do nothing.
     */
    private void resendRequestVerify(boolean delay) {
        if (mHandler != null) {
            if (delay) {
                if (mHandler.hasMessages(MSG_REQUEST_VERIFY)) {
                    mHandler.removeMessages(MSG_REQUEST_VERIFY);
                }
                mHandler.sendEmptyMessage(MSG_REQUEST_VERIFY);
            } else {
                if (!mHandler.hasMessages(MSG_REQUEST_VERIFY)) {
                    mHandler.sendEmptyMessageDelayed(MSG_REQUEST_VERIFY, 60 * 1000);
                }
            }
        }
    }

    /** Registered for the service's lifetime; activities keep their own list in ActivityUtils. */
    private static class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }

    /**
     * The null check keeps repeated calls from registering the callbacks twice; onDestroy
     * unregisters and clears the field so the pair stays balanced.
     */
    private void setupActivityMonitor() {
        if (mActivityCallbacks != null) {
            return;
        }

        mActivityCallbacks = new ActivityMonitor();
        getApplication().registerActivityLifecycleCallbacks(mActivityCallbacks);
    }

    public static boolean isReady() {
        return sInstance != null;
    }

    /**
     * Throws instead of returning null, so callers must check isReady first when the service may
     * not have started yet.
     */
    public static ZHPhoneService instance() {
        if (!isReady()) {
            throw new RuntimeException("ZHPhoneService not instantiated yet");
        }

        return sInstance;
    }

    public void createOverlay() {
    }

    public void destroyOverlay() {
    }

    /**
     * Returning null makes the service start-only; clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The order matters: the context must exist before onStartCommand uses
     * ZHPhoneContext.instance(), and EventBus registration is needed for onReceiverRegisterStatus
     * to get events.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("ZHPhoneService", "onCreate: ");
        //初始化
        setupActivityMonitor();
        misLinphoneContextOwned = false;
        // Reuses a context created elsewhere; the ownership flag records which case happened.
        if (!ZHPhoneContext.isReady()) {
            new ZHPhoneContext(getApplicationContext());
            misLinphoneContextOwned = true;
        }
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        EventBus.getDefault().register(this);


        // The receiver covers the hotel command, two voice-call actions, four voice-control
        // actions and the system close-dialogs broadcast; mReceiver tells them apart by action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConstantValue.ACTION_HOTEL_CALL);
        intentFilter.addAction(ConstantValue.ACTION_TCL_CALL);
        intentFilter.addAction(ConstantValue.ACTION_ZHGX_CALL);
        intentFilter.addAction(ConstantValue.ACTION_SKYWORTH_CALL);
        intentFilter.addAction(ConstantValue.ACTION_SKYWORTH_CONTACT);
        intentFilter.addAction(ConstantValue.ACTION_SKYWORTH_HANG_UP);
        intentFilter.addAction(ConstantValue.ACTION_SKYWORTH_PICK_UP);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mReceiver, intentFilter);


        String CHANNEL_ID = getPackageName() + ".N1";
        // From Android O on, a notification must name an existing channel, and startForeground
        // would fail without it; older versions ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "VOIP_TEL",
                    NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("zhphone notification")
                .setContentText("This is zhphone voip notification.")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_app)
                .build();
        // Notification id 1 ties the notification to this service while it runs in the foreground.
        startForeground(1, notification);
        // No message is pending yet, so the first verify runs one minute after creation unless a
        // SIP status event asks for it sooner.
        resendRequestVerify();
    }

    /**
     * Delivered on the main thread. Status values 2 and 4 drop any pending delayed check and run
     * one at once; other values leave the schedule unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onReceiverRegisterStatus(UpdateSipStatusEvent event) {
        switch (event.getStatus()) {
            case 2:
            case 4:
                resendRequestVerify(true);
                break;
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; on such a restart
     * the intent can be null, which is why the push flag is read only from a non-null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        boolean isPush = false;
        if (intent != null && intent.getBooleanExtra("PushNotification", false)) {
            Log.i(TAG, "[Service] [Push Notification] ZHPhoneService started because of a push");
            isPush = true;
        }

        // A repeated start command returns early so the context is not started or updated twice.
        if (sInstance != null) {
            Log.w(TAG, "[Service] Attempt to start the ZHPhoneService but it is already running !");
            return START_STICKY;
        }

        sInstance = this;

        // An owned context is started fresh, passing whether a push woke the service; a context
        // created elsewhere is only pointed at this service.
        if (misLinphoneContextOwned) {
            ZHPhoneContext.instance().start(isPush);
        } else {
            ZHPhoneContext.instance().updateContext(this);
        }

        Log.i(TAG, "[Service] Started");
        return START_STICKY;
    }


    /**
     * Cleanup undoes onCreate: EventBus, lifecycle callbacks, the phone context and the receiver.
     * Clearing and nulling the handler last means HTTP callbacks that are still in flight find
     * mHandler null and queue no further verify.
     */
    @Override
    public synchronized void onDestroy() {
        Log.i(TAG, "[Service] Destroying");
        EventBus.getDefault().unregister(this);
        if (mActivityCallbacks != null) {
            getApplication().unregisterActivityLifecycleCallbacks(mActivityCallbacks);
            mActivityCallbacks = null;
        }


        //关闭全局浮窗
        destroyOverlay();
        ZHPhoneContext.instance().destroy();
        sInstance = null;
        super.onDestroy();

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    /**
     * If the service notification is set to visible, the service keeps running when the task is
     * swiped away. Otherwise, only when the resource flag allows it, every call is ended, the core
     * is marked unreachable if push is enabled, and the service stops. With both flags false,
     * nothing happens.
     */
    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        if (ZHPhonePreferences.instance().getServiceNotificationVisibility()) {
            Log.i(TAG, "[Service] Service is running in foreground, don't stop it");
        } else if (getResources().getBoolean(R.bool.kill_service_with_task_manager)) {
            Log.i(TAG, "[Service] Task removed, stop service");
            Core core = ZHPhoneManager.getCore();
            if (core != null) {
                core.terminateAllCalls();
            }
            if (ZHPhonePreferences.instance().isPushNotificationEnabled() && core != null) {
                core.setNetworkReachable(false);
            }
            stopSelf();
        }

        super.onTaskRemoved(rootIntent);
    }


    /**
     * One instance is shared by every phone-book response and applies the contact data to the SIP
     * side.
     */
    private final SipUtils mSipUtils = new SipUtils();

    /**
     * The device MAC is encrypted with AES/CBC/PKCS5Padding using the key and IV from
     * ZhgxKeyStore, Base64-encoded, and posted as the "mac" parameter. A null or empty result
     * skips the request.
     */
    private void updateContact() {
        ZhgxKeyStore zhgxKeyStore = new ZhgxKeyStore();
        byte[] mac = EncryptUtils.encryptAES2Base64(MyApp.getDeviceMac().getBytes(),
                zhgxKeyStore.mqttAesKey().getBytes(), "AES/CBC/PKCS5Padding",
                zhgxKeyStore.mqttAesIV().getBytes());

        if (mac == null || mac.length == 0) {
            Log.e(TAG, "aes create error");
            return;
        }

        OkHttpUtils
                .post()
                .addParam("mac", new String(mac))
                .url(URLConfig.URL_PHONE_BOOK)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "requestHomeData onResponse: " + response);
                        // An unparseable body is dropped without touching stored data. A valid one
                        // is saved raw under SP_HOME_DATA before the SIP contacts are updated and
                        // listeners are told through UpdateContactDataEvent.
                        HomeData homeData = GsonUtil.fromJson(response, HomeData.class);
                        if (homeData == null) {
                            return;
                        }
                        SPUtils.getInstance().put(ConstantValue.SP_HOME_DATA, response);
                        mSipUtils.updateContactData(ZHPhoneService.this, homeData, false);
                        EventBus.getDefault().post(new UpdateContactDataEvent(homeData));
                    }

                    // Failures are only logged; unlike the verify loop, nothing retries the
                    // phone-book request.
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        Log.e(TAG, "requestHomeData onError: " + e);
                    }
                });
    }

    /**
     * Only marks the call as coming from the background; when the app is in the foreground,
     * CALL_DIRECTION keeps whatever value it had.
     */
    private void updateCallLocation() {
        // 判断APP当前的所处环境
        boolean appForeground = Utils.isAppForeground();
        if (!appForeground) {
            MyApp.CALL_DIRECTION = ConstantValue.VAP_STATUS_BACKGROUND;
        }
    }

    /**
     * Runs on the main thread because it is registered without a handler. Every action except
     * close-dialogs first sends a wake broadcast restricted to one fixed package and asks
     * TvSystemManager to open the screen. The action is then dispatched to a voice helper or the
     * hotel command handler.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive: 发送广播点亮屏幕。");
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                Intent lightScreen = new Intent();
                lightScreen.setAction("action.fixim_tvscreen_open");
                lightScreen.setPackage("com.aispeech.tvui");
                context.sendBroadcast(lightScreen);

                TvSystemManager.INSTANCE.openScreen(context);
            }
            // Runs for every action, so the close-dialogs branch below always overwrites what this
            // sets.
            updateCallLocation();
            String action = intent.getAction();
            Log.i(TAG, "onReceive: action=" + action);
            // Each matching broadcast gets a fresh helper instance, so no state is kept between
            // broadcasts.
            if (ConstantValue.ACTION_TCL_CALL.equals(action) || ConstantValue.ACTION_ZHGX_CALL.equals(action)) {
                TclVoiceSdk sdk = new TclVoiceSdk();
                sdk.receiveIntent(intent, context);
            } else if (ConstantValue.ACTION_SKYWORTH_CONTACT.equals(action)
                    || ConstantValue.ACTION_SKYWORTH_CALL.equals(action)
                    || ConstantValue.ACTION_SKYWORTH_PICK_UP.equals(action)
                    || ConstantValue.ACTION_SKYWORTH_HANG_UP.equals(action)) {
                SkyworthVoiceSdk sdk = new SkyworthVoiceSdk();
                sdk.receiveIntent(intent, context, action);
            } else if (ConstantValue.ACTION_HOTEL_CALL.equals(action)) {
                // The hotel action needs a "command" extra; without one the broadcast is ignored
                // after the screen wake.
                String command = intent.getStringExtra("command");
                String num = intent.getStringExtra("num");
                Log.i(TAG, "onReceive: command=" + command + ", num=" + num);
                if (TextUtils.isEmpty(command)) {
                    return;
                }
                switch (command) {
                    case "call":
                        Log.i(TAG, "onReceive: 收到广播：拨打电话，num=" + num);
                        if (TextUtils.isEmpty(num)) {
                            ToastUtils.showShort("电话号码为空！");
                            break;
                        }
                        ZHPhoneManager phoneManager = null;
                        // A throw from getInstance is treated like a missing manager: the call is
                        // abandoned and logged.
                        try {
                            phoneManager = ZHPhoneManager.getInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (phoneManager == null) {
                            Log.e(TAG, "onReceive: ZHPhoneManager.getInstance() is null.");
                            break;
                        }
                        CallManager callManager = ZHPhoneManager.getCallManager();
                        if (callManager != null) {
                            // "-1" dials the stored SOS number and "0" the stored receptionist
                            // number, with a toast and return when that number is not set; any
                            // other value is dialed as given. For example, num "0" with a
                            // receptionist number stored dials that number about 2 s later.
                            if (num.equals("-1")) {
                                String phone = SPUtils.getInstance().getString(ConstantValue.NUMBER_SOS);
                                if (TextUtils.isEmpty(phone)) {
                                    ToastUtils.showShort("急救号码为空！");
                                    Log.i(TAG, "onReceive: 收到广播：打电话给前台，急救号码为空。");
                                    return;
                                }
                                Log.i(TAG, "callOut: 呼出电话，先请求小乐停止录音。");
                                // Each outgoing call waits 2000 ms on a Handler bound to the
                                // receiver's main looper before newOutgoingCall runs, using the
                                // same string as both arguments.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        callManager.newOutgoingCall(phone, phone);
                                    }
                                }, 2000);

                            } else if (num.equals("0")) {
                                Log.i(TAG, "onReceive: 收到广播：打电话给前台！");
                                String phone = SPUtils.getInstance().getString(ConstantValue.NUMBER_RECEPTIONIST);
                                if (TextUtils.isEmpty(phone)) {
                                    ToastUtils.showShort("前台号码为空！");
                                    Log.i(TAG, "onReceive: 收到广播：打电话给前台，前台号码为空。");
                                    return;
                                }
                                Log.i(TAG, "callOut: 呼出电话，先请求小乐停止录音。");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        callManager.newOutgoingCall(phone, phone);
                                    }
                                }, 2000);

                            } else {
                                Log.i(TAG, "callOut: 呼出电话，先请求小乐停止录音。");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        callManager.newOutgoingCall(num, num);
                                    }
                                }, 2000);

                            }
                        }

                        break;
                    case "answer":
                        Log.i(TAG, "onReceive: 收到广播：接听电话！");
                        // Answer and hangup are not handled here; they are relayed as a normal
                        // broadcast of ACTION_CALL with the same command extra, sent from the
                        // service.
                        Intent answer = new Intent(ConstantValue.ACTION_CALL);
                        answer.putExtra("command", "answer");
                        sendBroadcast(answer);
                        break;
                    case "hangup":
                        Log.i(TAG, "onReceive: 收到广播：挂断电话！");
                        Intent hangup = new Intent(ConstantValue.ACTION_CALL);
                        hangup.putExtra("command", "hangup");
                        sendBroadcast(hangup);
                        break;


                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // Closing system dialogs resets the call direction to an empty string.
                MyApp.CALL_DIRECTION = "";
            }
        }
    };

}
