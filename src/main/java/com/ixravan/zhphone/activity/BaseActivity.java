/*
 * Base activity that sets up each subclass screen and gives it guarded navigation helpers.
 * onCreate registers the activity with ActivityUtils, stores itself in activity, sets the content
 * view from getLayoutId() or else getCustomLayoutView(), and only then calls the subclass's
 * init(). The navigation helpers share one lazily created Intent: putExtra fills it, startActivity
 * or startActivityForResult sets its target and launches it. isStartActivity blocks further
 * launches until onResume or onActivityResult clears it.
 */
package com.ixravan.zhphone.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.permissionx.guolindev.PermissionX;
import com.ixravan.zhphone.R;
import com.ixravan.zhphone.utils.ActivityUtils;
import com.ixravan.zhphone.utils.ToastUtils;

import java.io.Serializable;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Shared navigation Intent, created on first use by initIntent. Only onActivityResult resets
     * it, so otherwise extras added before one launch stay on it for later launches.
     */
    private Intent mIntent;
    protected BaseActivity activity;
    protected LayoutInflater layoutInflater;
    /**
     * Set by each launch helper before it starts anything, and cleared when this activity resumes
     * or gets a result back.
     */
    private boolean isStartActivity = false; // 限制短时间内连续启动Activity

    /**
     * On API 28 (P) and above, FOREGROUND_SERVICE is added to the request, because that permission
     * exists only from that level. The explanation dialog reads strings through activity, so call
     * this only after onCreate has run. A denial is only logged and does not block anything.
     */
    protected void requestAllNeededPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PermissionX.init(this)
                    .permissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.FOREGROUND_SERVICE)
                    .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList,
                            activity.getResources().getString(R.string.message_need_permissions),
                            activity.getResources().getString(R.string.ok),
                            activity.getResources().getString(R.string.cancel)))
                    .request((allGranted, grantedList, deniedList) -> {
                        if (!allGranted) {
                            Log.w(TAG, "requestAllNeededPermissions: permission allGranted is false.");
                        }
                    });
        } else {
            PermissionX.init(this)
                    .permissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
                    .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList,
                            activity.getResources().getString(R.string.message_need_permissions),
                            activity.getResources().getString(R.string.ok),
                            activity.getResources().getString(R.string.cancel)))
                    .request((allGranted, grantedList, deniedList) -> {
                        if (!allGranted) {
                            Log.w(TAG, "requestAllNeededPermissions: permission allGranted is false.");
                        }
                    });
        }
    }

    /**
     * A null class keeps the current target. putExtra relies on this to make sure the Intent
     * exists without touching its destination.
     */
    public void initIntent(Class<? extends Activity> gotoActivity) {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        if (gotoActivity != null) {
            mIntent.setClass(activity, gotoActivity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops the shared Intent so the next launch starts with no old extras or target, then
        // re-enables navigation.
        mIntent = null;
        isStartActivity = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.addActivity(this);
        activity = this;
        layoutInflater = LayoutInflater.from(this);
        // A non-zero layout id wins. A zero id falls back to the custom view, and if neither is
        // given the screen cannot be built, so creation fails with an exception.
        if (0 != getLayoutId()) {
            setContentView(layoutInflater.inflate(getLayoutId(), null));
        } else if (getCustomLayoutView() != null) {
            setContentView(getCustomLayoutView());
        } else {
            throw new RuntimeException("layoutId cannot be zero.");
        }
        // Runs after setContentView, so subclasses can call findViewById inside init().
        this.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.removeActivity(this);
    }

    protected View getCustomLayoutView() {
        return null;
    }

    protected void onResume() {
        super.onResume();
        isStartActivity = false;
    }

    /**
     * A null key or value is ignored. Integer and String values become typed extras, and other
     * Serializable values are stored as serializable extras. A value that is not Serializable (for
     * example a plain Object) is dropped without notice.
     */
    public void putExtra(String key, Object value) {
        initIntent(null);
        if (mIntent != null && key != null && value != null) {
            if (value instanceof Integer) {
                mIntent.putExtra(key, (int) value);
            } else if (value instanceof String) {
                mIntent.putExtra(key, (String) value);
            } else if (value instanceof Serializable) {
                mIntent.putExtra(key, (Serializable) value);
            } else if (value instanceof Boolean) {
                mIntent.putExtra(key, (boolean) value);
            } else if (value instanceof Long) {
                mIntent.putExtra(key, (long) value);
            } else if (value instanceof Double) {
                mIntent.putExtra(key, (double) value);
            }
        }
    }

    /**
     * While a launch is pending, repeated taps return at once, so only the first of a quick double
     * tap opens the target.
     */
    public void startActivity(Class<? extends Activity> gotoActivity) {
        if (isStartActivity) {
            return;
        }
        isStartActivity = true;
        initIntent(gotoActivity);
        startActivity();
    }

    public void startActivityForResult(Class<? extends Activity> gotoActivity, int requestCode) {
        if (isStartActivity) {
            return;
        }
        isStartActivity = true;
        initIntent(gotoActivity);
        startActivityForResult(requestCode);
    }

    private void startActivity() {
        if (mIntent != null) {
            startActivity(mIntent);
        }
    }

    private void startActivityForResult(int requestCode) {
        if (mIntent != null) {
            startActivityForResult(mIntent, requestCode);
        }
    }

    protected abstract int getLayoutId();

    public abstract void init();

    protected void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * The early return also skips putExtra, so a blocked call leaves the shared Intent untouched.
     */
    public void startActivity(String key, Object value, Class<? extends Activity> gotoActivity) {
        if (isStartActivity) {
            return;
        }
        // startActivity(Class)会自行设置isStartActivity
        this.putExtra(key, value);
        this.startActivity(gotoActivity);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
