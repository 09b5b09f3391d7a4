/*
 * Registers the saved SIP account in stages. registerSipAccount starts ZHPhoneService when it is
 * not ready, and either directly or through ServiceWaitThread reaches onServiceReady. That reads
 * the server, port, number and password from SPUtils and posts an extension check, whose callback
 * runs configureAccount to build the proxy config on the core. Contacts from HomeData go to the
 * database, with the reception and SOS numbers kept in SPUtils, and the list is broadcast as JSON.
 * Advanced audio settings are kept as JSON under one SPUtils key and applied to the core on save
 * and after registration.
 */
package com.ixravan.zhphone.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ixravan.jnilib.ZhgxKeyStore;
import com.ixravan.zhphone.R;
import com.ixravan.zhphone.ZHPhoneContext;
import com.ixravan.zhphone.ZHPhoneManager;
import com.ixravan.zhphone.ZHPhonePreferences;
import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.bean.BaseResponse;
import com.ixravan.zhphone.bean.ExtensionCheckBean;
import com.ixravan.zhphone.bean.HomeData;
import com.ixravan.zhphone.bean.SipAdvanceSetting;
import com.ixravan.zhphone.bean.SipCode;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.event.UpdateSipNumEvent;
import com.ixravan.zhphone.greendao.helper.SipContactDbHelper;
import com.ixravan.zhphone.net.URLConfig;
import com.ixravan.zhphone.service.ServiceWaitThread;
import com.ixravan.zhphone.service.ServiceWaitThreadListener;
import com.ixravan.zhphone.service.ZHPhoneService;
import com.ixravan.zhphone.tvsystem.TvSystemManager;
import com.ixravan.zhphone.widget.call.CallManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.AccountCreator;
import org.linphone.core.AudioDevice;
import org.linphone.core.Core;
import org.linphone.core.PayloadType;
import org.linphone.core.ProxyConfig;
import org.linphone.core.TransportType;
import org.linphone.mediastream.Version;

/**
 * SIP account set-up, calling out, phone-book storage and advanced audio settings for the screens,
 * the service and the receivers.
 */
public class SipUtils implements ServiceWaitThreadListener {
    private static final String TAG = "SipUtils";

    /**
     * SPUtils keys: the advanced setting is stored as Gson JSON, and the call volume as an int.
     */
    private static final String SP_SIP_ADVANCE_SETTING = "sipAdvanceSetting";
    private static final String SP_CALL_VOLUME = "callVolume";
    /**
     * getCallVolume returns this until saveSipAdvanceSetting stores a volume.
     */
    private static final int DEFAULT_CALL_VOLUME = 30;

    /**
     * True for the main screen: a configured account posts its number to it.
     */
    private final boolean isMainPage;

    /**
     * Becomes true once an input device is made the core default, by either setDefaultInPutDevice
     * or applySipAdvanceSetting; nothing here sets it back to false.
     */
    private boolean isSetInput = false;

    /**
     * Filled by onServiceReady and read later by configureAccount from the HTTP callback, so
     * registration uses the values from the latest onServiceReady. The port may be empty.
     */
    private String mSipServer;
    private String mSipServerPort;
    private String mSipNumber;
    private String mSipPwd;

    /**
     * Set only while registerSipAccount waits for the service; onServiceReady interrupts it and
     * drops it.
     */
    private ServiceWaitThread serviceWaitThread;

    /**
     * A non-main instance: configureAccount posts no UpdateSipNumEvent.
     */
    public SipUtils() {
        this(false);
    }

    public SipUtils(boolean isMainPage) {
        this.isMainPage = isMainPage;
    }

    public boolean isSetInput() {
        return isSetInput;
    }

    /**
     * Gives 30 until a volume has been saved.
     */
    public static int getCallVolume() {
        return SPUtils.getInstance().getInt(SP_CALL_VOLUME, DEFAULT_CALL_VOLUME);
    }

    /**
     * 电视默认的高级设置
     */
    public static SipAdvanceSetting getDefaultSetting() {
        // Comes from the TV system implementation that TvSystemManager holds.
        return TvSystemManager.INSTANCE.getDefaultSipSetting();
    }

    /**
     * Loads the XML into the core and then resets the account creator; does nothing when there is
     * no core.
     */
    private void reloadDefaultAccountCreatorConfig(String configFileName) {
        Core core = ZHPhoneManager.getCore();
        if (core != null) {
            core.loadConfigFromXml(configFileName);
            // Got to reset the account creator so it starts with 'safe' values again, not those from previous file
            AccountCreator accountCreator = ZHPhoneManager.getInstance().getAccountCreator();
            accountCreator.reset();
            accountCreator.setLanguage(Locale.getDefault().getLanguage());
        }
    }

    /**
     * Needs a stored server, a ready ZHPhoneContext with its manager, and a CallManager. A missing
     * server shows a toast; each other missing piece only logs and returns.
     */
    public void callOut(Context context, String number) {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString(ConstantValue.SIP_SERVER))) {
            ToastUtils.showShort(context.getResources().getString(R.string.toast_not_register_sip));
            return;
        }

        if (!ZHPhoneContext.isReady()) {
            Log.e(TAG, "callOut: ZHPhoneContext context is not ready.");
            return;
        }
        ZHPhoneManager manager = ZHPhoneContext.instance().getZHPhoneManager();
        if (manager == null) {
            Log.e(TAG, "callOut: ZHPhoneManager is null.");
            return;
        }

        final CallManager callManager = ZHPhoneManager.getCallManager();
        if (callManager != null) {
            Log.i(TAG, "callOut: 呼出电话，先请求小乐停止录音。");
            // new Handler() binds to the Looper of the calling thread, so callOut must run on a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            // The call starts 2000 ms later, after the recording stop that the log line mentions.
            // The number is used both as the address and as the display name.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callManager.newOutgoingCall(number, number);
                }
            }, 2000);
        } else {
            Log.e(TAG, "callOut: callManager is null.");
        }
    }

    /**
     * Shows a toast when there are no contacts.
     */
    public void updateContactData(Context context, HomeData homeData) {
        updateContactData(context, homeData, true);
    }

    /**
     * Stores the contacts, the reception and SOS numbers, and reports the contacts to the voice
     * assistant. isShowToast is false where no screen is in front (the service).
     */
    public void updateContactData(Context context, HomeData homeData, boolean isShowToast) {
        // With missing data, nothing is stored or reported, and the saved reception and SOS
        // numbers stay as they were.
        if (homeData.data == null || homeData.data.data == null) {
            if (isShowToast) {
                ToastUtils.showShort(context.getResources().getString(R.string.toast_no_sip_contacts));
            }
            return;
        }

        List<HomeData.DataBeanX.DataBean> list = homeData.data.data;
        Log.d(TAG, "updateContactData: totalCount=" + list.size());

        // The whole list is written to the database before the scan below.
        SipContactDbHelper.getInstance().insertX(list);

        // Entries named exactly 前台 (reception) or SOS overwrite the saved numbers. When several
        // share such a name the last one wins, and an empty number is stored as "". A list without
        // them leaves the old values.
        for (int i = 0; i < list.size(); i++) {
            HomeData.DataBeanX.DataBean bean = list.get(i);

            if (!TextUtils.isEmpty(bean.name) && bean.name.equals("前台")) {
                SPUtils.getInstance().put(ConstantValue.NUMBER_RECEPTIONIST,
                        !TextUtils.isEmpty(bean.number) ? bean.number : "");
            }
            if (!TextUtils.isEmpty(bean.name) && bean.name.equals("SOS")) {
                SPUtils.getInstance().put(ConstantValue.NUMBER_SOS,
                        !TextUtils.isEmpty(bean.number) ? bean.number : "");
            }
        }

        // The list is reported even when neither special entry is in it.
        reportContacts(context, list);
    }

    /**
     * 向语音助手上报联系人
     */
    public void reportContacts(Context context, List<HomeData.DataBeanX.DataBean> list) {
        // Builds {"contacts":[{"contact_name":…,"telephone":…}]} and sends it as the "data" extra
        // of a broadcast with the action from ConstantValue.
        JSONObject baseObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            HomeData.DataBeanX.DataBean bean = list.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("contact_name", bean.name);
                jsonObject.put("telephone", bean.number);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        try {
            baseObject.put("contacts", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(ConstantValue.ACTION_SKYWORTH_TELEPHONE);
        intent.putExtra("data", baseObject.toString());
        context.sendBroadcast(intent);
    }

    /**
     * The number of the phone-book entry with this name: an exact match first, else the first
     * entry the fuzzy search finds; null when there is none.
     */
    public String getContactNumber(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // A fuzzy search may return longer names that contain the one asked for, so the loop below
        // prefers an exact match.
        List<HomeData.DataBeanX.DataBean> list = SipContactDbHelper.getInstance().queryFuzzy(name);
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (HomeData.DataBeanX.DataBean bean : list) {
            if (name.equals(bean.name)) {
                return bean.number;
            }
        }
        // Falls back to the first fuzzy match, in the order the database returns.
        return list.get(0).number;
    }

    public void registerSipAccount(Context context) {
        Log.e(TAG, "registerSipAccount: ");
        // When the service is already running, registration continues on this thread at once.
        if (ZHPhoneService.isReady()) {
            Log.i(TAG, "registerSipAccount: ZHPhoneService 已启动。");
            onServiceReady();
        } else {
            // 启动 ZHPhoneService
            Log.i(TAG, "registerSipAccount: ZHPhoneService 未启动，准备启动服务。");
            // From Android 8 on, starting a service from the background needs
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, ZHPhoneService.class));
            } else {
                context.startService(new Intent(context, ZHPhoneService.class));
            }

            // 等待 ZHPhoneService 启动完成
            serviceWaitThread = new ServiceWaitThread(this);
            // The thread polls ZHPhoneService.isReady() every 30 ms and then calls onServiceReady
            // on the main thread.
            serviceWaitThread.start();
        }
    }

    /**
     * Runs on the main thread when reached through ServiceWaitThread, and on the caller's thread
     * when registerSipAccount calls it directly.
     */
    @Override
    public void onServiceReady() {
        Log.i(TAG, "onServiceReady: ");
        // Covers a direct call while a thread from an earlier registerSipAccount is still waiting;
        // the interrupt makes that thread return without posting a second callback.
        if (serviceWaitThread != null && serviceWaitThread.isAlive()) {
            try {
                serviceWaitThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            serviceWaitThread = null;
        }

        // The values are read again on every call, so changes saved since the last registration
        // take effect.
        mSipServer = SPUtils.getInstance().getString(ConstantValue.SIP_SERVER);
        mSipServerPort = SPUtils.getInstance().getString(ConstantValue.SIP_SERVER_PORT);
        mSipNumber = SPUtils.getInstance().getString(ConstantValue.SIP_NUMBER);
        mSipPwd = SPUtils.getInstance().getString(ConstantValue.SIP_PWD);

        // Server, number and password are required; the port may be empty.
        if (TextUtils.isEmpty(mSipServer) || TextUtils.isEmpty(mSipNumber) || TextUtils.isEmpty(mSipPwd)) {
            Log.d(TAG, "onServiceReady: 存在空的参数，不注册sip");
        } else {
            checkExtension(mSipServer, mSipNumber, mSipPwd);
        }
    }

    private void checkExtension(String ip, String ext, String secret) {
        // 如果传参没有 http 头，添加头
        if (!TextUtils.isEmpty(ip) && !ip.contains("http")) {
            ip = "http://" + ip;
        }

        String url = ip + URLConfig.URL_DEV_EXTENSION;

        Log.i(TAG, "check extension ip : " + url);

        // The mac parameter is the device MAC with only its first colon removed, the same string
        // that serves as the IV of the sign.
        OkHttpUtils.post()
                .addParam("code", "EXTENSION_CHECK_CODE_PLACEHOLDER")
                .addParam("sign", createCheckExtensionSign(ip, ext, secret))
                .addParam("mac", MyApp.getDeviceMac().replaceFirst(":", ""))
                .url(url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                Log.e(TAG, "checkExtension error : " + e);
                // No response at all, a 404 or a 403 still lead to registration; any other HTTP
                // error stops it with a toast.
                if (response == null || response.code() == 404 || response.code() == 403) {
                    configureAccount();
                } else {
                    ToastUtils.showShort("分机校验失败");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG, "checkExtension response : " + response);

                // An empty body, a body that cannot be read as BaseResponse, or code 200 all lead
                // to registration. Other codes show the server's msg, or a fixed text when msg is
                // empty.
                if (TextUtils.isEmpty(response)) {
                    configureAccount();
                    return;
                }

                BaseResponse res = GsonUtil.fromJson(response, BaseResponse.class);
                if (res == null || res.code == 200) {
                    configureAccount();
                } else {
                    if (TextUtils.isEmpty(res.msg)) {
                        ToastUtils.showShort("分机校验失败");
                    } else {
                        ToastUtils.showShort(res.msg);
                    }
                }
            }
        });
    }

    /**
     * The sign is the JSON of ExtensionCheckBean(ext, secret, host), AES/CBC-encrypted and given
     * as Base64 text; it is "" when encryption fails.
     */
    private String createCheckExtensionSign(String ip, String ext, String secret) {
        ip = ip.replace("http://", "").replace("https://", "");

        ExtensionCheckBean vo = new ExtensionCheckBean(ext, secret, ip);
        String json = GsonUtil.toJson(vo);

        ZhgxKeyStore zhgxKeyStore = new ZhgxKeyStore();
        // AES/CBC needs a 16-byte IV. A MAC in the form xx:xx:xx:xx:xx:xx has 17 characters, and
        // removing only the first colon leaves 16. The key from ZhgxKeyStore must be 16, 24 or 32
        // bytes long.
        byte[] bytes = EncryptUtils.encryptAES2Base64(json.getBytes(),
                zhgxKeyStore.mqttAesKey().getBytes(), "AES/CBC/PKCS5Padding",
                MyApp.getDeviceMac().replaceFirst(":", "").getBytes());

        if (bytes == null || bytes.length == 0) {
            return "";
        }

        // Base64 output is ASCII, so the platform charset decodes it without change.
        return new String(bytes);
    }

    /**
     * Runs from the HTTP callback after the extension check. In order, it reloads the default
     * config and resets the creator, turns off push on the current default proxy config, clears
     * the old auth info, then builds and installs the new proxy config from the fields read in
     * onServiceReady.
     */
    private void configureAccount() {
        Log.i(TAG, "configureAccount: ");
        Core core = ZHPhoneManager.getCore();
        if (core == null) {
            Log.e(TAG, "configureAccount: Linphone core is null.");
            return;
        }
        ZHPhoneManager manager = null;
        // Any exception from getInstance is treated the same as a missing manager.
        try {
            manager = ZHPhoneManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (manager == null) {
            Log.e(TAG, "configureAccount: manager == null");
            return;
        }

        // Has to run before the creator is filled in, because the reload resets the creator's
        // fields.
        reloadDefaultAccountCreatorConfig(ZHPhonePreferences.instance().getDefaultDynamicConfigFile());

        // This is the default config from before the new one replaces it below.
        ProxyConfig proxyConfig = core.getDefaultProxyConfig();
        if (proxyConfig != null) {
            // 不使用推送机制
            proxyConfig.setPushNotificationAllowed(false);
        }

        // 先清除原有账号的认证信息
        manager.clearAuthInfo();

        AccountCreator accountCreator = manager.getAccountCreator();
        if (accountCreator != null) {
            // With port 5060 the domain becomes "host:5060"; with no port it is the server alone.
            if (TextUtils.isEmpty(mSipServerPort)) {
                accountCreator.setDomain(mSipServer);
            } else {
                accountCreator.setDomain(mSipServer + ":" + mSipServerPort);
            }
            accountCreator.setUsername(mSipNumber);
            accountCreator.setDisplayName(mSipNumber);
            accountCreator.setPassword(mSipPwd);
            // The transport is always UDP, whatever the server supports.
            accountCreator.setTransport(TransportType.Udp);

            ProxyConfig prxCfg = accountCreator.createProxyConfig();
            if (prxCfg == null) {
                Log.e(TAG, "configureAccount: AccountCreator createProxyConfig return null.");
                return;
            }
            // An empty dial prefix puts nothing in front of dialled numbers.
            prxCfg.setDialPrefix("");

            ZHPhonePreferences.instance().useRandomPort(false);

            // done() ends the edit before the config is given to the creator and set as the core's
            // default.
            prxCfg.done();
            accountCreator.setProxyConfig(prxCfg);
            core.setDefaultProxyConfig(prxCfg);

            ZHPhonePreferences mPrefs = ZHPhonePreferences.instance();
            // Audio setup runs only after a proxy config has been created.
            setDefaultInPutDevice();

            // Video is turned off for outgoing calls and for incoming video requests, while the
            // video payloads below are still enabled.
            mPrefs.enableVideo(false);
            mPrefs.setInitiateVideoCall(false);
            // 关闭对接收视频邀请的自动接受
            mPrefs.setAutomaticallyAcceptVideoRequests(false);
            // On CPUs without assembly optimisations H264 is skipped, so its enabled state stays
            // as it was; every other video payload is enabled.
            for (PayloadType pt : core.getVideoPayloadTypes()) {
                if (!Version.hasFastCpuWithAsmOptim() && pt.getMimeType().equals("H264")) {
                    Log.d(TAG, "configureAccount: CPU does not have asm optimisations available, disabling H264");
                    continue;
                }
                pt.enable(true);
            }

            // Only the main screen's instance posts the number.
            if (isMainPage) {
                EventBus.getDefault().post(new UpdateSipNumEvent(mSipNumber));
            }

            // The last step, taken after the new proxy config is installed as the default.
            manager.changeStatusToOnline();
        } else {
            Log.i(TAG, "configureAccount: accountCreator == null");
        }
    }

    /**
     * Applies the saved advanced setting to the core; without one, the default sound card, PCMA
     * only and the default gains.
     */
    public void setDefaultInPutDevice() {
        // Without a core, nothing is changed.
        Core core = ZHPhoneManager.getCore();
        if (core != null) {
            // 打开回音消除
            core.setEchoCancellationEnabled(true);

            // A saved setting wins. An empty or unreadable string gives null and falls through to
            // the defaults below.
            SipAdvanceSetting setting = GsonUtil.fromJson(SPUtils.getInstance().getString(SP_SIP_ADVANCE_SETTING),
                    SipAdvanceSetting.class);
            if (setting != null) {
                applySipAdvanceSetting(core, setting);
                return;
            }

            // The first device whose name contains "Android Sound card" becomes both input and
            // output. If none matches, the devices and isSetInput stay as they were.
            for (AudioDevice audioDevice : core.getExtendedAudioDevices()) {
                if (audioDevice.getDeviceName().contains("Android Sound card")) {
                    isSetInput = true;
                    core.setDefaultInputAudioDevice(audioDevice);
                    core.setDefaultOutputAudioDevice(audioDevice);
                    Log.i("linphone", "set default input : " + audioDevice.getDeviceName());
                    break;
                }
            }

            // Only PCMA stays enabled; every other audio payload is turned off.
            PayloadType[] pts = core.getAudioPayloadTypes();
            for (PayloadType pt : pts) {
                if (pt.getMimeType().equals("PCMA")) {
                    pt.enable(true);
                } else {
                    pt.enable(false);
                }
            }
            // Fixed gains: playback +3 dB, microphone +5 dB.
            core.setPlaybackGainDb(3);
            core.setMicGainDb(5);
        }
    }

    /**
     * 保存高级设置：音频设备、增益和解码器用于核心，与通话音量一起保存
     */
    public void saveSipAdvanceSetting(String inputDriverName, String outputDriverName, float micGain, float playGain,
                                      int callVolume, List<SipCode> codes) {
        // Each enabled codec is stored as "mime clockRate channels", for example "PCMA 8000 1".
        // applySipAdvanceSetting builds the same string from each PayloadType to compare, so the
        // two formats have to stay identical.
        List<String> enabledCodes = new ArrayList<>();
        for (SipCode code : codes) {
            if (code.getEnabled()) {
                enabledCodes.add(code.getMimeType() + " " + code.getClockRate() + " " + code.getChannel());
            }
        }
        SipAdvanceSetting setting = new SipAdvanceSetting(inputDriverName, outputDriverName, micGain, playGain,
                enabledCodes);
        // Saved before it is applied, so setDefaultInPutDevice picks it up at the next
        // registration even when there is no core now.
        SPUtils.getInstance().put(SP_SIP_ADVANCE_SETTING, GsonUtil.toJson(setting));
        // The call volume is only stored; this method does not apply it to the core.
        SPUtils.getInstance().put(SP_CALL_VOLUME, callVolume);

        Core core = ZHPhoneManager.getCore();
        if (core != null) {
            applySipAdvanceSetting(core, setting);
        }
    }

    /**
     * Devices are matched by driver name only. For each direction the first capable device wins,
     * and when none matches the core's current default stays.
     */
    private void applySipAdvanceSetting(Core core, SipAdvanceSetting setting) {
        for (AudioDevice audioDevice : core.getExtendedAudioDevices()) {
            if (audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityRecord)
                    && TextUtils.equals(audioDevice.getDriverName(), setting.getInputDeviceDriverName())) {
                isSetInput = true;
                core.setDefaultInputAudioDevice(audioDevice);
                break;
            }
        }
        // The output side follows the same rule with the play capability; isSetInput is not
        // changed here.
        for (AudioDevice audioDevice : core.getExtendedAudioDevices()) {
            if (audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityPlay)
                    && TextUtils.equals(audioDevice.getDriverName(), setting.getOutputDeviceDriverName())) {
                core.setDefaultOutputAudioDevice(audioDevice);
                break;
            }
        }

        // A setting without codes turns off every audio payload.
        List<String> codes = setting.getCodes();
        for (PayloadType pt : core.getAudioPayloadTypes()) {
            pt.enable(codes != null && codes.contains(pt.getMimeType() + " " + pt.getClockRate() + " " + pt.getChannels()));
        }
        // The gains come from the setting as saved, in dB.
        core.setMicGainDb(setting.getMicGain());
        core.setPlaybackGainDb(setting.getPlayGain());
    }
}
