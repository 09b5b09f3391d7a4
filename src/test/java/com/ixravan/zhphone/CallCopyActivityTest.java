/*
 * Drives CallCopyActivity over a call that connectCall places through the service's core and has
 * the remote accept. Each test opens the screen and checks its labels, the mute and video toggles
 * against the core and the call parameters, and the ways the screen closes. Those ways are the
 * hang-up button, the hotel broadcast, a remote hang-up and the back key. The main looper is
 * advanced by hand with idleFor, so queued callbacks and timers run only when a test lets them.
 */
package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixravan.zhphone.activity.CallCopyActivity;
import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.service.ZHPhoneService;

import org.junit.Test;
import org.linphone.core.Call;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** The old call screen (CallCopyActivity) over a connected call. */
public class CallCopyActivityTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsNumberAndDurationMutesAndHangsUp() throws Exception {
        Call call = connectCall();
        // Five seconds of looper time pass before the screen is built, and the timer then reads
        // 00:05, so it counts from the call and not from the screen's creation.
        idleFor(Duration.ofSeconds(5));
        CallCopyActivity activity = Robolectric.buildActivity(CallCopyActivity.class).setup().get();
        assertEquals("8000", text(activity, R.id.tv_sip_number));
        assertEquals("00:05", text(activity, R.id.call_timer));

        TextView mute = activity.findViewById(R.id.tv_call_mute);
        mute.performClick();
        assertFalse(ZHPhoneManager.getCore().isMicEnabled());
        // iconOf compares the top compound drawable by the resource it was loaded from, so the
        // icon swap is checked without pixels.
        assertEquals(R.drawable.ic_microphone_mute, iconOf(mute));
        mute.performClick();
        assertTrue(ZHPhoneManager.getCore().isMicEnabled());
        assertEquals(R.drawable.ic_microphone, iconOf(mute));

        activity.findViewById(R.id.tv_call_hangup).performClick();
        // Duration.ZERO runs only the tasks already due on the main looper, without moving its
        // clock.
        idleFor(Duration.ZERO);
        assertEquals(Call.State.Released, call.getState());
        assertEquals(0, ZHPhoneManager.getCore().getCallsNb());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void togglesVideoAndHangsUpOnBroadcast() throws Exception {
        Call call = connectCall();
        CallCopyActivity activity = Robolectric.buildActivity(CallCopyActivity.class).setup().get();
        View video = activity.findViewById(R.id.tv_call_video);
        video.performClick();
        idleFor(Duration.ZERO);
        // Turning video on is checked on the call's current parameters, which change only after
        // the looper has run.
        assertTrue(call.getCurrentParams().isVideoEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_video_texture).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_user_icon).getVisibility());
        assertEquals(R.drawable.ic_video_cam_on, iconOf((TextView) video));
        video.performClick();
        idleFor(Duration.ZERO);
        assertFalse(call.getCurrentParams().isVideoEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.remote_video_texture).getVisibility());

        // The hotel's broadcast reaches the screen through the service.
        app.sendBroadcast(new Intent(ConstantValue.ACTION_HOTEL_CALL).putExtra("command", "answer"));
        idleFor(Duration.ZERO);
        // "answer" on a call that is already connected leaves the screen open; only "hangup" ends
        // the call and finishes it.
        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent(ConstantValue.ACTION_HOTEL_CALL).putExtra("command", "hangup"));
        idleFor(Duration.ZERO);
        assertEquals(0, ZHPhoneManager.getCore().getCallsNb());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remoteHangupOrBackKeyClosesTheScreen() throws Exception {
        Call call = connectCall();
        CallCopyActivity first = Robolectric.buildActivity(CallCopyActivity.class).setup().get();
        call.remoteTerminate();
        idleFor(Duration.ZERO);
        assertTrue(first.isFinishing());

        // The service is already ready, so this call is placed on the same core as the first.
        connectCall();
        CallCopyActivity second = Robolectric.buildActivity(CallCopyActivity.class).setup().get();
        // onKeyDown is called directly rather than dispatched, so only the activity's own back
        // handling runs.
        second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, ZHPhoneManager.getCore().getCallsNb());
        assertTrue(second.isFinishing());
    }

    /** The service's core places a call through CallManager and the remote answers it. */
    private Call connectCall() {
        // The service is created at most once per test; a second connectCall reuses it.
        if (!ZHPhoneService.isReady()) {
            Robolectric.buildService(ZHPhoneService.class).create().startCommand(0, 1);
        }
        MyApp.CALL_DIRECTION = "main";
        ZHPhoneManager.getCallManager().newOutgoingCall("sip:8000@127.0.0.1", "8000");
        idleFor(Duration.ZERO);
        Call call = ZHPhoneManager.getCore().getCurrentCall();
        // The far end answers the call. If it has not reached StreamsRunning after the looper
        // runs, the helper fails before any screen opens.
        call.remoteAccept();
        idleFor(Duration.ZERO);
        assertEquals(Call.State.StreamsRunning, call.getState());
        return call;
    }

    private static String text(CallCopyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int iconOf(TextView view) {
        Drawable top = view.getCompoundDrawables()[1];
        // Index 1 of getCompoundDrawables is the top drawable. getCreatedFromResId is
        // Robolectric's record of the resource it came from.
        return Shadows.shadowOf(top).getCreatedFromResId();
    }

    private static void idleFor(Duration duration) {
        // Moves the paused main looper's clock forward by the duration and runs each task that
        // falls due in that span.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
