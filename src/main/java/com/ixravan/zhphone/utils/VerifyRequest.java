/*
 * Builds the JSON body of a POST to the login URL from stored preferences and live device
 * readings, checks a stored device authorization against the device MAC, and stores the
 * configuration the server returns. createPost gathers data through createUploadDataJson, which
 * fills the top-level, data, device and nested SIP beans. saveVerifyData writes the response back
 * into the same SPUtils keys those builders read, so the next request reports the new fingerprint,
 * sync time and SIP settings.
 */
package com.ixravan.zhphone.utils;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.bean.AcResponse;
import com.ixravan.zhphone.bean.UploadAcBean;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.event.UpdateSipSettingEvent;
import com.ixravan.zhphone.net.URLConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.math.BigDecimal;
import java.util.ArrayList;

import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

public class VerifyRequest {

    private static final String TAG = "VerifyRequest";


    /**
     * Returns a built but unsent call, which the caller must execute. The body is serialized here,
     * so it reflects the preferences as they are when the call is built.
     */
    public static RequestCall createPost(){
        return OkHttpUtils.postString()
                .url(URLConfig.URL_LOGIN)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(createUploadDataJson())
                .build();
    }

    /**
     * The fingerprint is lowercased both at top level and inside data, and falls back to the same
     * fixed default when none is stored.
     */
    private static String createUploadDataJson(){
        UploadAcBean uploadAcBean = new UploadAcBean();
        uploadAcBean.mac = MyApp.getDeviceMac();
        uploadAcBean.fingerprint = SPUtils.getInstance().
                getString(ConstantValue.CONFIG_FINGERPRINT,"e10adc3949ba59abbe56e057f20f883e").toLowerCase();
        // Seconds since boot, read once so that data.uptime and device.runtime carry the same
        // value.
        long runtime = SystemClock.elapsedRealtime() / 1000;
        uploadAcBean.data = createData(runtime);
        uploadAcBean.device = createDevice(runtime);
        return GsonUtil.toJson(uploadAcBean);
    }

    @NonNull
    private static UploadAcBean.DeviceBean createDevice(long runtime) {
        UploadAcBean.DeviceBean device = new UploadAcBean.DeviceBean();
        // A failure is only printed. The bean is still returned with whatever fields were set
        // before the throw, so cpu or memory may stay unset.
        try{
            device.runtime = runtime+"";
            device.memory = DeviceUtils.getUsedMemoryPercentValue(Utils.getApp());
            // Rounds the CPU rate half-up to two decimal places through its string form, so
            // 33.3333 becomes 33.33.
            device.cpu = Float.parseFloat(new BigDecimal(DeviceUtils.getTotalCpuRate()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return device;
    }

    @NonNull
    private static UploadAcBean.DataBean createData(long runtime) {
        UploadAcBean.DataBean data = new UploadAcBean.DataBean();
        // These lists are sent empty rather than null.
        data.authedlist = new ArrayList<>();
        data.hotspotlist = new ArrayList<>();
        data.lan_info = new ArrayList<>();
        data.wan_info = new ArrayList<>();
        data.fingerprint = SPUtils.getInstance().getString(ConstantValue.CONFIG_FINGERPRINT,"e10adc3949ba59abbe56e057f20f883e").toLowerCase();
        data.ip = NetworkUtils.getIPAddress(true);
        data.model = MyApp.getDeviceModel();
        data.mac = MyApp.getDeviceMac();
        // Holds the seconds value that saveVerifyData writes when the fingerprint last changed.
        data.synctime = SPUtils.getInstance().getString(ConstantValue.CONFIG_SYNCTIME);
        data.uptime = runtime+"";
        data.version = AppUtils.getAppVersionName();
        data.sip_info = createSipInfo();
        return data;
    }


    @NonNull
    private static UploadAcBean.DataBean.SipInfoBean createSipInfo() {
        UploadAcBean.DataBean.SipInfoBean sip_info = new UploadAcBean.DataBean.SipInfoBean();
        sip_info.line_1_auth_password = SPUtils.getInstance().getString(ConstantValue.SIP_PWD);
        // Both the username and the URI are set to the stored SIP number.
        sip_info.line_1_auth_username = sip_info.line_1_uri = SPUtils.getInstance().getString(ConstantValue.SIP_NUMBER);
        sip_info.register_expires = 600;
        // Defaults to the not-registered status when no status is stored.
        sip_info.line_1_status = SPUtils.getInstance().getString(ConstantValue.SIP_LINE_STATUS,ConstantValue.SIP_STATUS_NOT_REGISTERED);
        sip_info.other_line = new ArrayList<>();
        sip_info.registrar_server = SPUtils.getInstance().getString(ConstantValue.SIP_SERVER);
        sip_info.registrar_server_port = SPUtils.getInstance().getString(ConstantValue.SIP_SERVER_PORT);
        return sip_info;
    }


    public static boolean checkDeviceAuthorization() {
        String deviceAuthorization = SPUtils.getInstance().getString(ConstantValue.SP_DEVICE_AUTHORIZATION);
        // The stored value must contain the separator constant and split into exactly two parts:
        // the separator to put into the MAC, then the expected hash slice. split treats the
        // constant as a regular expression.
        if (!TextUtils.isEmpty(deviceAuthorization) && deviceAuthorization.contains(ConstantValue.SPACE_AUTHORIZATION)) {
            String[] key = deviceAuthorization.split(ConstantValue.SPACE_AUTHORIZATION);
            if (key.length == 2 && checkAuthorization(key[0], key[1])) {
                Log.i(TAG, "checkDeviceAuthorization 授权通过");
                return true;
            }
        }
        Log.i(TAG, "checkDeviceAuthorization 授权不通过");
        return false;
    }


    public static boolean checkAuthorization(String separator, String encode) {
        // Replaces each colon of the MAC with the given separator before hashing, so AA:BB:CC with
        // separator "-" is hashed as "AA-BB-CC". Only the 16 middle hex characters, at indices 8
        // to 23, are compared, so encode must equal exactly that slice.
        String md5 = Md5Utils.string2Md5(MyApp.getDeviceMac().replaceAll(":", separator));
        if (md5.length() == 32)
            return md5.substring(8, 24).equals(encode);
        else
            return false;
    }


    public static void saveVerifyData(@NonNull AcResponse response){
        saveVerifyData(response,false,null);
    }


    /**
     * Returns true only when the response fingerprint differs from the stored one. In that case it
     * also stores a sync time and the SIP settings, and blanks the SIP settings when sip_config is
     * null. The device name is stored on every call. context is used only when startApp is true,
     * to post an EventBus event and a local config-update broadcast.
     */
    public static boolean saveVerifyData(@NonNull AcResponse response,boolean startApp,Context context){
        boolean changed = false;
        String fingerprint = SPUtils.getInstance().getString(ConstantValue.CONFIG_FINGERPRINT);
        SPUtils.getInstance().put(ConstantValue.CONFIG_DEV_NAME,response.devname);
        // TextUtils.equals treats two nulls as equal, so a fingerprint missing on both sides
        // counts as unchanged.
        if (!TextUtils.equals(response.fingerprint, fingerprint)){
            changed = true;
            if (!TextUtils.isEmpty(response.fingerprint)){
                SPUtils.getInstance().put(ConstantValue.CONFIG_FINGERPRINT,response.fingerprint);
            }else {
                SPUtils.getInstance().remove(ConstantValue.CONFIG_FINGERPRINT);
            }
            long currentTime = System.currentTimeMillis();
            // Whole seconds, so 12345678 ms is stored as "12345".
            String time = ""+currentTime/1000;
            SPUtils.getInstance().put(ConstantValue.CONFIG_SYNCTIME,time);
            if (response.sip_config!=null){
                SPUtils.getInstance().put(ConstantValue.SIP_SERVER,response.sip_config.registrar_server);
                SPUtils.getInstance().put(ConstantValue.SIP_SERVER_PORT,response.sip_config.registrar_server_port);
                SPUtils.getInstance().put(ConstantValue.SIP_NUMBER,response.sip_config.line1_auth_username);
                SPUtils.getInstance().put(ConstantValue.SIP_PWD,response.sip_config.line1_auth_password);
            }else {
                SPUtils.getInstance().put(ConstantValue.SIP_SERVER,"");
                SPUtils.getInstance().put(ConstantValue.SIP_SERVER_PORT,"");
                SPUtils.getInstance().put(ConstantValue.SIP_NUMBER,"");
                SPUtils.getInstance().put(ConstantValue.SIP_PWD,"");
            }
            if (startApp){
                UpdateSipSettingEvent event  = new UpdateSipSettingEvent();
                EventBus.getDefault().post(event);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ConstantValue.ACTION_CONFIG_UPDATE));
            }
        }
        Log.i(TAG, "fingerprint change : "+changed);
        return changed;
    }

}
