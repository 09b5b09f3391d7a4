/*
 * Checks a server endpoint for a newer app build and, if one exists, guides the user through
 * confirming, getting and installing it. checkApkVersion allows one request per minute, compares
 * the server's version code with the installed one and reports the outcome to an
 * UpgradeVersionListener. A confirmed dialog leads to configUpgradeApk, which reuses a cached APK
 * when its MD5 matches and otherwise requests storage permission and downloads a new one.
 * upgrade(url) is a separate entry point that skips the MD5 check. Both paths share mActivity,
 * which is cleared on ON_DESTROY when this object is registered as a lifecycle observer, and they
 * share the download directory.
 */
package com.ixravan.zhphone.utils;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.ixravan.zhphone.bean.CheckVersionBean;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.net.URLConfig;
import com.ixravan.zhphone.widget.DialogHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Response;

/**
 * 升级版本
 */

public class UpgradeVersionUtils implements LifecycleEventObserver {

    private final String TAG = "UpgradeVersionUtils";

    /**
     * All downloaded and cached APKs live in this directory, and every cache lookup and download
     * resolves its file name against it.
     */
    private final String mNewVersionApkPath = PathUtils.getExternalAppFilesPath() + "/download/";

    private AppCompatActivity mActivity;

    /**
     * Time in milliseconds of the last version request; starting at 0 lets the first call pass the
     * one-minute limit.
     */
    private long mLastCheckVersion = 0;
    /**
     * Replaced on every checkApkVersion call, even one that is then skipped by the time limit, so
     * later callbacks reach the most recent listener.
     */
    private UpgradeVersionListener mUpgradeVersionListener;

    public UpgradeVersionUtils(AppCompatActivity activity) {
        mActivity = activity;
    }

    /**
     * APK是是否需要升级的回调
     */
    public interface UpgradeVersionListener {
        void onDoNotNeedUpgrade();

        void onNeedUpgrade();

        void onProgress();
    }

    /**
     * 申请存储权限
     */
    private void checkDownloadPermission(String url, String fileName) {
        // The download goes ahead only if write-storage permission is granted; a denial ends the
        // flow with a toast and no listener callback.
        PermissionX.init(mActivity).permissions("android.permission.WRITE_EXTERNAL_STORAGE").request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                if (allGranted) {
                    downloadApk(url, fileName);
                } else {
                    ToastUtils.showShort("没有权限，下载失败");
                }
            }
        });

    }

    /**
     * 下载新版本APK
     *
     * @param url      APK下载地址
     * @param fileName app-v1.0.apk
     */
    private void downloadApk(String url, String fileName) {
        // FileCallBack writes the response body into the download directory under fileName, and on
        // success the file goes straight to installation with no MD5 check on this path.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(mNewVersionApkPath, fileName) {
            @Override
            public void onError(okhttp3.Call call, Response response, Exception e, int id) {
                Log.e(TAG, "download new version onError: " + e.getMessage());
                ToastUtils.showShort("升级失败");
            }

            @Override
            public void onResponse(File excuteFile, int id) {
                Log.e(TAG, "download new version success ");
                // An absent or empty file is ignored rather than installed, and the user gets no
                // message.
                if (null != excuteFile && excuteFile.exists() && excuteFile.length() > 0) {
                    installApi(excuteFile);
                }
            }
        });
    }

    private void installApi(File file) {
        try {
            // Chooses between silent system installation and the standard installer prompt, based
            // on the build type constant.
            if (ConstantValue.BUILD_TYPE_SYSTEM == "release") {
                AppUtils.silentInstallation(Utils.getApp(), file);
            } else {
                AppUtils.installApp(file);
            }
        } catch (Exception e) {
            ToastUtils.showShort("更新版本失败：" + e.getMessage());
        }
    }

    private void onDoNotNeedUpgrade() {
        if (mUpgradeVersionListener != null) {
            mUpgradeVersionListener.onDoNotNeedUpgrade();
        }
    }

    /**
     * 提示更新版本
     */
    private void showUpgradeDialog(CheckVersionBean bean) {
        // The negative button has no listener, so cancelling only dismisses the dialog, with no
        // further callback; onNeedUpgrade has already been sent.
        DialogHelper.getConfirmDialog(mActivity, "检查到新版本: " + bean.verName, bean.instruction + "\n确认更新吗?", "更新", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                configUpgradeApk(bean);
            }
        }, null).show();
    }

    /**
     * 检查apk版本
     */
    public void checkApkVersion(UpgradeVersionListener listener) {
        mUpgradeVersionListener = listener;
        //1分钟内不能连续检查
        if ((System.currentTimeMillis() - mLastCheckVersion) < (60 * 1000)) {
            return;
        }
        // Set before the request is sent, so a failed request still blocks retries for a minute.
        mLastCheckVersion = System.currentTimeMillis();
        String url = URLConfig.BASE_URL + "/api/index/app_upgrade";
        OkHttpUtils.get().url(url).addParam("type", "AINOPhone").build().execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Response response, Exception e, int id) {
                Log.e(TAG, "checkApkVersion onError: " + e.getMessage());
                onDoNotNeedUpgrade();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "checkApkVersion onResponse : " + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        CheckVersionBean bean = gson.fromJson(response, CheckVersionBean.class);
                        // An upgrade is offered only for a strictly higher version code; an equal
                        // code, a parse exception or an empty body all report onDoNotNeedUpgrade.
                        if (bean.verCode > AppUtils.getAppVersionCode()) {
                            if (mUpgradeVersionListener != null) {
                                mUpgradeVersionListener.onNeedUpgrade();
                            }
                            // The listener hears about the upgrade before the dialog appears,
                            // whether or not the user later accepts.
                            showUpgradeDialog(bean);
                        } else {
                            onDoNotNeedUpgrade();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "checkApkVersion onResponse parse error:  " + e.getMessage());
                        onDoNotNeedUpgrade();
                    }
                } else {
                    onDoNotNeedUpgrade();
                }
            }
        });
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Dropping the activity reference on destroy stops this object from holding on to the
        // activity; this happens only if the object was added as an observer of that lifecycle.
        if (event == Lifecycle.Event.ON_DESTROY) {
            mActivity = null;
        }
    }

    /**
     * 指定APK更新
     */
    public void upgrade(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The file name comes from the URL; for "a/b/app.apk", substring starts at the last
            // slash and keeps it, giving "/app.apk".
            String fileName = url;
            if (url.contains("/")) {
                fileName = url.substring(url.lastIndexOf("/"));
            }
            File oldApkFile = new File(mNewVersionApkPath, fileName);
            // A non-empty cached file with that name is installed directly, without downloading
            // again or checking its hash.
            if (oldApkFile.exists() && oldApkFile.length() > 0) {
                installApi(oldApkFile);
            } else {
                checkDownloadPermission(url, fileName);
            }
        }
    }


    /**
     * 配置升级
     */
    private void configUpgradeApk(CheckVersionBean bean) {
        //下载或者使用本地APK
        String fileName = getNewVersionApkName(bean);
        // The cache name is built from version code and name, so each server version maps to one
        // file; verCode 12 and verName "1.2" give "12_1.2.apk".
        File oldApkFile = new File(mNewVersionApkPath, fileName);
        if (oldApkFile.exists() && oldApkFile.length() > 0) {
            // Passing true means a hash mismatch starts a fresh download instead of giving up.
            checkApkMd5(bean, oldApkFile, true);
        } else {
            checkDownloadPermission(bean, fileName);
        }
    }

    /**
     * 申请存储权限
     */
    private void checkDownloadPermission(CheckVersionBean bean, String fileName) {

        PermissionX.init(mActivity).permissions("android.permission.WRITE_EXTERNAL_STORAGE").request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                if (allGranted) {
                    downloadApk(bean, fileName);
                } else {
                    ToastUtils.showShort("没有权限，下载失败");
                }
            }
        });
    }

    /**
     * 下载新版本APK
     */
    private void downloadApk(CheckVersionBean bean, String fileName) {
        // The server's fileUrl is treated as a path relative to the base URL.
        String url = URLConfig.BASE_URL + bean.fileUrl;
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(mNewVersionApkPath, fileName) {
            @Override
            public void onError(okhttp3.Call call, Response response, Exception e, int id) {
                Log.e(TAG, "download new version onError: " + e.getMessage());
                ToastUtils.showShort("下载失败");
            }

            @Override
            public void onResponse(File excuteFile, int id) {
                Log.e(TAG, "download new version success ");
                if (null != excuteFile && excuteFile.exists() && excuteFile.length() > 0) {
                    // Passing false means a freshly downloaded file with the wrong hash is neither
                    // installed nor downloaded again, so no download loop can start.
                    checkApkMd5(bean, excuteFile, false);
                }
            }
        });
    }

    /**
     * 比对apk md5
     */
    private void checkApkMd5(CheckVersionBean bean, File file, boolean uninstall) {
        // Hashing runs on a single background thread, and onSuccess handles the result afterwards.
        ThreadUtils.executeBySingle(new ThreadUtils.Task<String>() {
            @Nullable
            @Override
            public String doInBackground() throws Throwable {
                return Md5Utils.getFileMd5(file);
            }

            @Override
            public void onSuccess(@Nullable String result) {
                Log.e(TAG, "checkApkMd5 onSuccess: " + result);
                // The comparison ignores case, so upper- and lowercase hex digests from the server
                // both match.
                if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase(bean.fileMD5)) {
                    installApi(file);
                } else {
                    if (uninstall) {
                        //下载新版本
                        checkDownloadPermission(bean, getNewVersionApkName(bean));
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                // A hashing failure is only logged; no install, retry or user message follows.
                Log.e(TAG, "checkApkMd5 onFail: " + t);
            }

        });

    }

    /**
     * 新版本APK文件名称
     */
    private String getNewVersionApkName(CheckVersionBean bean) {
        return bean.verCode + "_" + bean.verName + ".apk";
    }


}
