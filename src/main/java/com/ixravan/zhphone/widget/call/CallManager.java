package com.ixravan.zhphone.widget.call;

import android.util.Log;

import com.ixravan.zhphone.ZHPhoneManager;
import com.ixravan.zhphone.ZHPhonePreferences;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;

/**
 * Places, answers, updates and ends calls on the SIP core held by ZHPhoneManager. Video follows
 * the preferences in ZHPhonePreferences.
 */
public class CallManager {
    private static final String TAG = "CallManager";

    /**
     * 拨打电话：号码按默认账号的域名补全
     */
    public void newOutgoingCall(String to, String displayName) {
        Core core = ZHPhoneManager.getCore();
        if (core == null) {
            Log.e(TAG, "newOutgoingCall: core is null.");
            return;
        }
        Address address = core.interpretUrl(to);
        if (address == null) {
            Log.e(TAG, "newOutgoingCall: couldn't make an address of " + to);
            return;
        }
        address.setDisplayName(displayName);

        ZHPhonePreferences preferences = ZHPhonePreferences.instance();
        CallParams params = core.createCallParams(null);
        params.setVideoEnabled(preferences.isVideoEnabled() && preferences.shouldInitiateVideoCall());
        core.inviteAddressWithParams(address, params);
    }

    /**
     * 接听来电
     */
    public void acceptCall(Call call) {
        Core core = ZHPhoneManager.getCore();
        if (core == null || call == null) {
            return;
        }
        CallParams params = core.createCallParams(call);
        params.setVideoEnabled(ZHPhonePreferences.instance().isVideoEnabled() && call.getRemoteParams().isVideoEnabled());
        call.acceptWithParams(params);
    }

    /**
     * Answers the remote's request to change the current call: accept turns video on, otherwise
     * the call keeps its media.
     */
    public void acceptCallUpdate(boolean accept) {
        Core core = ZHPhoneManager.getCore();
        if (core == null) {
            return;
        }
        Call call = core.getCurrentCall();
        if (call == null) {
            return;
        }
        CallParams params = core.createCallParams(call);
        if (accept) {
            params.setVideoEnabled(true);
        }
        call.acceptUpdate(params);
    }

    public void addVideo() {
        updateVideo(true);
    }

    public void removeVideo() {
        updateVideo(false);
    }

    private void updateVideo(boolean enabled) {
        Core core = ZHPhoneManager.getCore();
        if (core == null) {
            return;
        }
        Call call = core.getCurrentCall();
        if (call == null || call.getCurrentParams().isVideoEnabled() == enabled) {
            return;
        }
        CallParams params = core.createCallParams(call);
        params.setVideoEnabled(enabled);
        call.update(params);
    }

    /**
     * True when the remote asks for video that this side has not turned on and requests are not
     * accepted automatically.
     */
    public boolean shouldShowAcceptCallUpdateDialog(Call call) {
        if (call == null) {
            return false;
        }
        return call.getRemoteParams().isVideoEnabled()
                && !call.getCurrentParams().isVideoEnabled()
                && !ZHPhonePreferences.instance().shouldAutomaticallyAcceptVideoRequests();
    }

    /**
     * Ends the current call, or every call when none is current. The core holds no conferences.
     */
    public void terminateCurrentCallOrConferenceOrAll() {
        Core core = ZHPhoneManager.getCore();
        if (core == null) {
            return;
        }
        Call call = core.getCurrentCall();
        if (call != null) {
            call.terminate();
        } else {
            core.terminateAllCalls();
        }
    }
}
