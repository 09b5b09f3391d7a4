package com.ixravan.zhphone.utils.sdkmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixravan.zhphone.bean.HomeData;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.utils.GsonUtil;
import com.ixravan.zhphone.utils.SPUtils;
import com.ixravan.zhphone.utils.SipUtils;
import com.ixravan.zhphone.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创维语音的通话指令
 * Initiate call names the callee as the "telephone" extra, or as "contact_name" looked up in the
 * phone book (the fields the contacts are reported with). Pick up and hang up go to the call
 * screens as the hotel call broadcast's commands; report contact sends the stored phone book as
 * ACTION_SKYWORTH_TELEPHONE.
 */
public class SkyworthVoiceSdk {
    private static final String TAG = "SkyworthVoiceSdk";

    private final SipUtils mSipUtils = new SipUtils();

    public void receiveIntent(Intent intent, Context context, String action) {
        Log.i(TAG, "receiveIntent: action=" + action);
        if (ConstantValue.ACTION_SKYWORTH_CALL.equals(action)) {
            String number = intent.getStringExtra("telephone");
            if (TextUtils.isEmpty(number)) {
                number = mSipUtils.getContactNumber(intent.getStringExtra("contact_name"));
            }
            if (TextUtils.isEmpty(number)) {
                ToastUtils.showShort("电话号码为空！");
                return;
            }
            mSipUtils.callOut(context, number);
        } else if (ConstantValue.ACTION_SKYWORTH_PICK_UP.equals(action)) {
            sendCallCommand(context, "answer");
        } else if (ConstantValue.ACTION_SKYWORTH_HANG_UP.equals(action)) {
            sendCallCommand(context, "hangup");
        } else if (ConstantValue.ACTION_SKYWORTH_CONTACT.equals(action)) {
            HomeData homeData = GsonUtil.fromJson(SPUtils.getInstance().getString(ConstantValue.SP_HOME_DATA),
                    HomeData.class);
            List<HomeData.DataBeanX.DataBean> list = new ArrayList<>();
            if (homeData != null && homeData.data != null && homeData.data.data != null) {
                list = homeData.data.data;
            }
            mSipUtils.reportContacts(context, list);
        }
    }

    private void sendCallCommand(Context context, String command) {
        Intent call = new Intent(ConstantValue.ACTION_CALL);
        call.putExtra("command", command);
        context.sendBroadcast(call);
    }
}
