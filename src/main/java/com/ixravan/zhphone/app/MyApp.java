/*
 * Application subclass that, at process start, opens the greenDAO database into a static session,
 * installs the default EventBus with a generated subscriber index, and hands OkHttpUtils a client
 * with a disk cache and 20-second timeouts. Static helpers resolve the device MAC and model,
 * caching the first usable value in SPUtils so later calls return early. Other helpers read and
 * write surveillance preferences. getDaoSession returns null until onCreate has run setupDatabase.
 */
package com.ixravan.zhphone.app;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.greendao.DaoMaster;
import com.ixravan.zhphone.greendao.DaoSession;
import com.ixravan.zhphone.greendao.helper.UpgradeHelper;
import com.ixravan.zhphone.utils.CMDExecute;
import com.ixravan.zhphone.utils.DeviceIdUtil;
import com.ixravan.zhphone.utils.DeviceUtils;
import com.ixravan.zhphone.utils.SPUtils;
import com.ixravan.zhphone.utils.Utils;
import com.ixravan.zhphone.utils.VerifyUtils;
import com.zhgxnet.zhtv.lan.event.EventBusIndex;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class MyApp extends Application {
    private static final String TAG = "MyApp";
    /**
     * Set once by setupDatabase during onCreate and shared by every caller of getDaoSession.
     */
    private static DaoSession mDaoSession;
    /**
     * Starts at 0 and is never written in this class.
     */
    public static int SIP_REGISTER_STATE;

    public static String CALL_DIRECTION = "";

    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * Checks sources in order: the cached preference, CMDExecute.fetchMacAddress,
     * DeviceUtils.getMacAddress, then a MAC built from the device ID. The first value that passes
     * checkMacAddress is saved under DEVICE_MAC and returned, so the next call stops at the first
     * check.
     */
    public static String getDeviceMac() {
        String mac = SPUtils.getInstance().getString(ConstantValue.DEVICE_MAC);
        if (VerifyUtils.checkMacAddress(mac)) {
            return mac;
        }
        mac = CMDExecute.fetchMacAddress();
        if (VerifyUtils.checkMacAddress(mac)) {
            SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, mac);
            return mac;
        }
        mac = DeviceUtils.getMacAddress();
        if (VerifyUtils.checkMacAddress(mac)) {
            SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, mac);
            return mac;
        }
        String deviceId = DeviceIdUtil.getDeviceId(Utils.getApp());
        mac = DeviceIdUtil.generateMac(deviceId);
        if (VerifyUtils.checkMacAddress(mac)) {//以设备id生成的MAC地址
            SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, mac);
            return mac;
        }
        // The fallback is not saved, so every call that reaches here runs the whole chain again.
        return "02:00:00:00:00:00";
    }

    /**
     * Fixed string returned on any hardware; getDeviceRealModel reads the real model.
     */
    public static String getDeviceModel() {
        return "ZH-vAP100";
    }
    
    /**
     * An empty DeviceUtils result is cached as "unknown", so a later non-empty model is never
     * picked up unless the preference is cleared.
     */
    public static String getDeviceRealModel() {
        String deviceModel = SPUtils.getInstance().getString(ConstantValue.DEVICE_MODEL);
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }

        deviceModel = DeviceUtils.getModel();
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = "unknown";
        }
        SPUtils.getInstance().put(ConstantValue.DEVICE_MODEL, deviceModel);
        return deviceModel;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public Context getBaseContext() {
        return super.getBaseContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before EventBus and HTTP setup, so getDaoSession is non-null for anything started
        // later in onCreate.
        setupDatabase(this);

        //初始化 EventBus 索引
        EventBus.builder()
                .addIndex(new EventBusIndex())
                .installDefaultEventBus();

        //初始化网络请求客户端
        OkHttpClient client = getOkHttpClient(this);
        // OkHttpUtils sends its requests through this client from here on.
        OkHttpUtils.initClient(client);
    }

    //https请求使用系统默认的证书校验
    public static OkHttpClient getOkHttpClient(Context context) {
        // The cache lives under the app cache dir and is capped at 50 * 1024 * 1024 = 52,428,800
        // bytes.
        Cache cache = new Cache(new File(context.getCacheDir(), "GxNetCache"), 50 * 1024 * 1024);

        // Only connect and read timeouts are set, so writes keep the OkHttp default timeout.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(cache)
                .retryOnConnectionFailure(true)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);

        return builder.build();
    }

    private static void setupDatabase(Context context) {
        // getWritableDatabase creates or upgrades the ConstantValue.DB_NAME database through
        // UpgradeHelper on first use.
        UpgradeHelper helper = new UpgradeHelper(context, ConstantValue.DB_NAME);
        SQLiteDatabase db = helper.getWritableDatabase();
        //获取 DaoSession 对象管理数据库
        mDaoSession = new DaoMaster(db).newSession();
        //关闭日志
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    /**
     * Uses the literal key "lastSurveillanceUrl", which is not in ConstantValue, so getter and
     * setter must keep the same spelling.
     */
    public static String getLastSurveillanceUrl() {
        return SPUtils.getInstance().getString("lastSurveillanceUrl");
    }

    public static void setLastSurveillanceUrl(String lastSurveillanceUrl) {
        SPUtils.getInstance().put("lastSurveillanceUrl", lastSurveillanceUrl);
    }

    /**
     * Returns false when nothing has been stored.
     */
    public static boolean getSurveillanceHidePreview() {
        return SPUtils.getInstance().getBoolean("surveillanceHidePreview", false);
    }

    public static void setSurveillanceHidePreview(boolean hide) {
        SPUtils.getInstance().put("surveillanceHidePreview", hide);
    }

    /**
     * Returns 2 when no mode has been stored.
     */
    public static int getSurveillancePlayMode() {
        return SPUtils.getInstance().getInt("surveillancePlayMode", 2);
    }

    public static void setSurveillancePlayMode(int mode) {
        SPUtils.getInstance().put("surveillancePlayMode", mode);
    }
}
