/*
 * Gates app startup on two server checks before opening MainActivity. It shows a QR code of the
 * device MAC, then gets device authorization, either from a key/encrypt pair stored in SPUtils or
 * by posting the MAC to the device-verify URL, and checks that pair locally with
 * checkAuthorization. Once authorized, it runs the verify request and saves the response to
 * SPUtils, then starts ZHPhoneService and finishes. Both requests are driven by messages on
 * MyHandler, so calls from init, onResume and the connectivity receiver collapse into one pending
 * message of each kind, while in-flight flags block overlapping requests.
 */
package com.ixravan.zhphone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravan.zhphone.R;
import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.bean.AcResponse;
import com.ixravan.zhphone.bean.DeviceVerifyResponse;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.net.ExceptionHandler;
import com.ixravan.zhphone.net.URLConfig;
import com.ixravan.zhphone.service.ZHPhoneService;
import com.ixravan.zhphone.utils.GsonUtil;
import com.ixravan.zhphone.utils.Md5Utils;
import com.ixravan.zhphone.utils.QRUtils;
import com.ixravan.zhphone.utils.SPUtils;
import com.ixravan.zhphone.utils.VerifyRequest;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

public class LauncherCopyActivity extends BaseActivity {

    private final String TAG = "LauncherCopyActivity";

    ImageView qrCodeView;

    TextView qrHintText;

    TextView systemText;

    /**
     * Message kind that triggers requestVerify.
     */
    private final int MSG_VERIFY = 1;

    /**
     * Message kind that triggers requestDeviceAuth.
     */
    private final int MSG_DEVICE_AUTH = 2;

    /**
     * True while a verify request is in flight, so requestVerify ignores further messages until a
     * callback clears it.
     */
    private boolean isRequesting = false;

    /**
     * Delay before retrying a failed verify request: 60 * 1000 ms is 60 seconds.
     */
    private final int DELAY_TIME = 60 * 1000;

    /**
     * Once set, onResume and the network receiver go straight to the verify step instead of device
     * authorization.
     */
    private boolean isDeviceAuthSuccess = false;

    TextView errorMessageView;

    /**
     * Limit on failed device-auth requests before scheduling stops.
     */
    private final int AUTH_RETRY_COUNT = 10;

    /**
     * Counts failed device-auth requests. It is only ever incremented, so once it passes the limit
     * no further auth request is scheduled.
     */
    private int mRequestAuthCount = 0;

    private boolean isDeviceAuthRequesting = false;

    /**
     * All request scheduling goes through this handler. onDestroy sets it to null, which makes
     * every start and resend method a no-op afterwards.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher_copy;
    }

    @Override
    public void init() {
        qrCodeView = findViewById(R.id.iv_code);
        qrHintText = findViewById(R.id.tv_verify_exception);
        systemText = findViewById(R.id.tv_system);
        errorMessageView = findViewById(R.id.tv_error_message);

        // Marks the stored SIP line status as not registered each time this screen is set up.
        SPUtils.getInstance().put(ConstantValue.SIP_LINE_STATUS, ConstantValue.SIP_STATUS_NOT_REGISTERED);
        qrCodeView.setImageBitmap(QRUtils.buildQRCode(MyApp.getDeviceMac(), 1000, 1000));
        checkDeviceAuthorization();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages and the weak reference keeps delayed retries, which can be up
        // to 5 minutes out, from reaching a destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.activityRef.clear();
            mHandler.activityRef = null;
            mHandler = null;
        }

        unregisterReceiver(mNetReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming re-triggers whichever step is current. The start methods replace any pending
        // delayed retry with an immediate one.
        if (isDeviceAuthSuccess) {
            startRequestVerify();
        } else {
            startRequestDeviceAuth();
        }
        // The receiver is registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceiver, filter);
    }

    private void checkDeviceAuthorization() {
        String authorizationSP = SPUtils.getInstance().getString(ConstantValue.SP_DEVICE_AUTHORIZATION);
        // The stored value has the form key + separator + encrypt, as written after a successful
        // server check. A value that is missing or doesn't split into exactly two parts falls
        // through to a server request.
        if (!TextUtils.isEmpty(authorizationSP) && authorizationSP.contains(ConstantValue.SPACE_AUTHORIZATION)) {
            String[] keys = authorizationSP.split(ConstantValue.SPACE_AUTHORIZATION);
            if (keys.length == 2) {
                if (checkAuthorization(keys[0], keys[1])) {
                    isDeviceAuthSuccess = true;
                    startRequestVerify();
                    Log.i(TAG, "checkDeviceAuthorization 授权通过");
                    return;
                }
            }
        }
        startRequestDeviceAuth();
        Log.i(TAG, "checkDeviceAuthorization 授权不通过");
    }

    private void requestDeviceAuth() {
        // A second trigger while a request is in flight is dropped rather than queued.
        if (isDeviceAuthRequesting) {
            Log.i(TAG, "requestDeviceAuth isDeviceAuthRequesting");
            return;
        }
        isDeviceAuthRequesting = true;
        hideErrorMessage();
        OkHttpUtils.post()
                .addParam("sn", MyApp.getDeviceMac())
                .addParam("type", "ap")
                .url(URLConfig.URL_DEVICE_VERIFY).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        Log.e(TAG, "on error : " + e);
                        isDeviceAuthRequesting = false;
                        // Only network or transport errors count toward the retry limit. An
                        // invalid response shows the QR hint and schedules no retry.
                        mRequestAuthCount++;

                        onRequestError(e);

                        resendRequestDeviceAuth();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        isDeviceAuthRequesting = false;
                        DeviceVerifyResponse deviceVerifyResponse = GsonUtil.fromJson(response, DeviceVerifyResponse.class);

                        // The check is refused unless the response has code 200 and a non-empty
                        // key and encrypt.
                        if (deviceVerifyResponse == null || deviceVerifyResponse.code != 200
                                || deviceVerifyResponse.data == null
                                || TextUtils.isEmpty(deviceVerifyResponse.data.key)
                                || TextUtils.isEmpty(deviceVerifyResponse.data.encrypt)) {
                            showQrCode("非官方授权设备");
                            return;
                        }

                        if (checkAuthorization(deviceVerifyResponse.data.key, deviceVerifyResponse.data.encrypt)) {
                            // The pair is stored only after it passes the local check, so
                            // checkDeviceAuthorization can accept it on a later launch without the
                            // server.
                            SPUtils.getInstance().put(ConstantValue.SP_DEVICE_AUTHORIZATION, deviceVerifyResponse.data.key + ConstantValue.SPACE_AUTHORIZATION + deviceVerifyResponse.data.encrypt);
                            isDeviceAuthSuccess = true;
                            startRequestVerify();
                        } else {
                            showQrCode("非官方授权设备");
                        }
                    }
                });
    }

    private void requestVerify() {
        if (isRequesting) {
            Log.i(TAG, "is requesting");
            return;
        }
        isRequesting = true;

        hideErrorMessage();

        VerifyRequest.createPost().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                isRequesting = false;
                Log.e(TAG, "onError : " + e);

                onRequestError(e);

                resendRequestVerify();
            }

            @Override
            public void onResponse(String response, int id) {
                // isRequesting is not cleared on success. parseResponse either resends, which
                // clears it, or finishes the activity.
                parseResponse(response);
            }
        });
    }

    private void resendRequestDeviceAuth() {
        // With a limit of 10, the eleventh failure makes the count 11, which shows the failure
        // hint and ends the retries.
        if (mRequestAuthCount > AUTH_RETRY_COUNT) {
            showQrCode("授权验证失败");
            return;
        }
        // A retry already pending is kept rather than pushed back. 300 * 1000 ms is a 5 minute
        // wait.
        if (mHandler != null && !mHandler.hasMessages(MSG_DEVICE_AUTH)) {
            mHandler.sendEmptyMessageDelayed(MSG_DEVICE_AUTH, 300 * 1000);
        }
    }

    private void startRequestDeviceAuth() {
        // Past the retry limit, outside triggers such as onResume or a network change no longer
        // restart authorization.
        if (mRequestAuthCount > AUTH_RETRY_COUNT) {
            return;
        }
        if (mHandler != null && !isDeviceAuthRequesting) {
            // Replacing the pending delayed message with an immediate one means a trigger runs the
            // request now instead of waiting for the retry delay.
            if (mHandler.hasMessages(MSG_DEVICE_AUTH)) {
                mHandler.removeMessages(MSG_DEVICE_AUTH);
            }
            mHandler.sendEmptyMessage(MSG_DEVICE_AUTH);
        }
    }

    private void resendRequestVerify() {
        // Clears the in-flight flag so the delayed message can start a new request. Every failure
        // path in parseResponse and onError comes through here.
        isRequesting = false;
        // 60秒之后重新请求校验
        if (mHandler != null && !mHandler.hasMessages(MSG_VERIFY)) {
            mHandler.sendEmptyMessageDelayed(MSG_VERIFY, DELAY_TIME);
        }
    }

    private void startRequestVerify() {
        if (mHandler != null && !isRequesting) {
            if (mHandler.hasMessages(MSG_VERIFY)) {
                mHandler.removeMessages(MSG_VERIFY);
            }
            mHandler.sendEmptyMessage(MSG_VERIFY);
        }
    }

    private void onDispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_VERIFY:
                requestVerify();
                break;
            case MSG_DEVICE_AUTH:
                requestDeviceAuth();
                break;
        }
    }

    /**
     * A static class with a weak reference, so queued delayed messages do not hold the activity in
     * memory.
     */
    private static class MyHandler extends Handler {
        WeakReference<LauncherCopyActivity> activityRef;

        MyHandler(LauncherCopyActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Overriding dispatchMessage sends every message to onDispatchMessage, skipping
         * handleMessage. Once onDestroy clears the reference, messages are ignored.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onDispatchMessage(msg);
            }
        }
    }

    private void onRequestError(Exception e) {
        showErrorMessage(ExceptionHandler.handlerException(e));
    }

    private void parseResponse(String response) {
        // An empty body or one without a fingerprint is treated like a failed request: the verify
        // request is retried after 60 seconds.
        if (TextUtils.isEmpty(response)) {
            resendRequestVerify();
            showErrorMessage("数据为空");
            return;
        }

        AcResponse acResponse = GsonUtil.fromJson(response, AcResponse.class);
        if (acResponse == null || TextUtils.isEmpty(acResponse.fingerprint)) {
            resendRequestVerify();
            showErrorMessage("数据异常");
            return;
        }

        String fingerprintLast = SPUtils.getInstance().getString(ConstantValue.CONFIG_FINGERPRINT);

        // The device name is written on every successful response. The remaining config is
        // rewritten only when the fingerprint differs from the stored one.
        SPUtils.getInstance().put(ConstantValue.CONFIG_DEV_NAME, acResponse.devname);

        if (!acResponse.fingerprint.equals(fingerprintLast)) {
            SPUtils.getInstance().put(ConstantValue.CONFIG_FINGERPRINT, acResponse.fingerprint);

            // The sync time is stored as whole seconds since the epoch, as a string.
            SPUtils.getInstance().put(ConstantValue.CONFIG_SYNCTIME, System.currentTimeMillis() / 1000 + "");

            if (acResponse.sip_config != null) {
                SPUtils.getInstance().put(ConstantValue.SIP_SERVER, acResponse.sip_config.registrar_server);
                SPUtils.getInstance().put(ConstantValue.SIP_SERVER_PORT, acResponse.sip_config.registrar_server_port);
                SPUtils.getInstance().put(ConstantValue.SIP_NUMBER, acResponse.sip_config.line1_auth_username);
                SPUtils.getInstance().put(ConstantValue.SIP_PWD, acResponse.sip_config.line1_auth_password);
            } else {
                SPUtils.getInstance().put(ConstantValue.SIP_SERVER, "");
                SPUtils.getInstance().put(ConstantValue.SIP_SERVER_PORT, "");
                SPUtils.getInstance().put(ConstantValue.SIP_NUMBER, "");
                SPUtils.getInstance().put(ConstantValue.SIP_PWD, "");
            }
        }

        // This step runs whether or not the fingerprint changed, so any valid response leads to
        // MainActivity.
        startService();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void startService() {
        if (ZHPhoneService.isReady()) {
            Log.i(TAG, "startService: " + "ZHPhoneService 已启动。");
        } else {
            Log.i(TAG, "startService: " + "ZHPhoneService 未启动，准备启动服务。");
            // From Android 8.0 (API 26) the service is started with startForegroundService, and on
            // older versions with startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(new Intent(activity, ZHPhoneService.class));
            } else {
                activity.startService(new Intent(activity, ZHPhoneService.class));
            }
        }
    }

    private void showErrorMessage(String message) {
        if (errorMessageView != null) {
            errorMessageView.setText(message);
            errorMessageView.setVisibility(View.VISIBLE);
        }
    }

    private void hideErrorMessage() {
        if (errorMessageView != null) {
            errorMessageView.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "receiver action: " + intent.getAction());
            if (isDeviceAuthSuccess) {
                startRequestVerify();
            } else {
                if (mRequestAuthCount > AUTH_RETRY_COUNT) {
                    startRequestDeviceAuth();
                } else {
                    startRequestDeviceAuth();
                }
            }
        }
    };

    // The MAC's colons are replaced by the key; the middle 16 chars of its MD5 must equal the encrypted value
    private boolean checkAuthorization(String key, String encrypt) {
        String md5 = Md5Utils.string2Md5(MyApp.getDeviceMac().replaceAll(":", key));
        // The length check ensures the 8 to 24 substring is taken from a full 32-character digest.
        return md5.length() == 32 && md5.substring(8, 24).equals(encrypt);
    }

    /**
     * The QR code view and the hint text are both made visible, with the reason text as the hint.
     */
    private void showQrCode(String s) {
        qrHintText.setText(s);
        qrHintText.setVisibility(View.VISIBLE);
        qrCodeView.setVisibility(View.VISIBLE);
    }

}
