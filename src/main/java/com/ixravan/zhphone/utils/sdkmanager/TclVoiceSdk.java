package com.ixravan.zhphone.utils.sdkmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixravan.zhphone.bean.TclCallBean;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.utils.GsonUtil;
import com.ixravan.zhphone.utils.SipUtils;

import java.util.List;

/**
 * TCL 语音和语意服务的通话指令
 * The recognized intent comes as a TclCallBean in JSON in the "data" extra. Its intent is "call"
 * (a slot's value, or else its text, is a number or a phone-book name), "answer" or "hangup",
 * the commands of the hotel call broadcast. The reply is the matching CALL_RESULT action with
 * "intent", "result" (true when done) and "msg".
 */
public class TclVoiceSdk {
    private static final String TAG = "TclVoiceSdk";

    private final SipUtils mSipUtils = new SipUtils();

    public void receiveIntent(Intent intent, Context context) {
        String resultAction = ConstantValue.ACTION_TCL_CALL.equals(intent.getAction())
                ? ConstantValue.ACTION_TCL_CALL_RESULT : ConstantValue.ACTION_ZHGX_CALL_RESULT;
        String data = intent.getStringExtra("data");
        Log.i(TAG, "receiveIntent: data=" + data);

        TclCallBean bean = GsonUtil.fromJson(data, TclCallBean.class);
        if (bean == null || TextUtils.isEmpty(bean.intent)) {
            sendResult(context, resultAction, null, false, "无法识别的指令");
            return;
        }
        Log.i(TAG, "receiveIntent: domain=" + bean.domain + ", intent=" + bean.intent);

        switch (bean.intent) {
            case "call":
                String number = getNumber(bean.slots);
                if (TextUtils.isEmpty(number)) {
                    sendResult(context, resultAction, bean.intent, false, "电话号码为空！");
                    return;
                }
                mSipUtils.callOut(context, number);
                sendResult(context, resultAction, bean.intent, true, number);
                break;
            case "answer":
            case "hangup":
                Intent call = new Intent(ConstantValue.ACTION_CALL);
                call.putExtra("command", bean.intent);
                context.sendBroadcast(call);
                sendResult(context, resultAction, bean.intent, true, "");
                break;
            default:
                sendResult(context, resultAction, bean.intent, false, "无法识别的指令");
                break;
        }
    }

    /**
     * The first slot with a value: a number as it is, a name looked up in the phone book.
     */
    private String getNumber(List<TclCallBean.SlotsBean> slots) {
        if (slots == null) {
            return null;
        }
        for (TclCallBean.SlotsBean slot : slots) {
            String value = !TextUtils.isEmpty(slot.value) ? slot.value : slot.text;
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (TextUtils.isDigitsOnly(value)) {
                return value;
            }
            return mSipUtils.getContactNumber(value);
        }
        return null;
    }

    private void sendResult(Context context, String action, String intentName, boolean result, String msg) {
        Intent intent = new Intent(action);
        intent.putExtra("intent", intentName);
        intent.putExtra("result", result);
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }
}
