/*
 * Exercises the outgoing, incoming and in-call screens end to end, on an account registered with
 * the stub server before each test. The app only asks for screens to start. next() checks the
 * requested class and plays the host by launching it. closed() checks that the screen finished
 * itself, then destroys it, and receivers are unregistered at that point. Calls are driven from
 * the far end through the core, and from the app through buttons, the back key and ACTION_CALL
 * broadcasts that carry a command extra.
 */
package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixravan.stubserver.StubServer;
import com.ixravan.zhphone.activity.CallActivity;
import com.ixravan.zhphone.activity.CallIncomingActivity;
import com.ixravan.zhphone.activity.CallOutgoingActivity;
import com.ixravan.zhphone.activity.DialActivity;
import com.ixravan.zhphone.activity.IncomingCallHintActivity;
import com.ixravan.zhphone.activity.MainActivity;
import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.event.CallExitEvent;
import com.ixravan.zhphone.utils.SPUtils;
import com.ixravan.zhphone.utils.SipUtils;
import com.ixravan.zhphone.utils.extend.ViewGroupExdKt;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.Reason;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

/** The outgoing call, incoming call and in-call screens, on a registered account. */
public class CallScreensTest extends AppTestCase {
    private Application app;

    @Before
    public void registerAccount() throws Exception {
        MyApp.CALL_DIRECTION = ""; // as a fresh process starts
        app = RuntimeEnvironment.getApplication();
        SPUtils.getInstance().put(ConstantValue.SIP_SERVER, StubServer.address());
        SPUtils.getInstance().put(ConstantValue.SIP_NUMBER, "8101");
        SPUtils.getInstance().put(ConstantValue.SIP_PWD, "8101secret");
        new SipUtils().registerSipAccount(app);
        // registerSipAccount only asks for the service. This creates it, and registration is then
        // awaited in real time because its answer arrives on other threads. waitFor gives up after
        // 10 seconds and the assertion fails.
        startRequestedServices();
        assertTrue(waitFor(() -> ConstantValue.SIP_STATUS_REGISTERED.equals(
                SPUtils.getInstance().getString(ConstantValue.SIP_LINE_STATUS))));
    }

    /** Launches the screen the app asked to start, which must be of this class. */
    private <T extends Activity> ActivityController<T> next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The app's own intent is reused, so its extras reach the screen as they would in a real
        // start.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void dialPadCallShowsOutgoingScreenThenCallScreenWhenAnswered() {
        Activity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
        DialPadTest.press(dial, "8102");
        dial.findViewById(R.id.iv_call).performClick();
        // Two seconds of looper time let the dial request turn into a requested outgoing screen.
        idleFor(2_000);
        Activity outgoing = next(CallOutgoingActivity.class).get();
        assertEquals("8102", text(outgoing, R.id.tv_sip_number));

        Call call = ZHPhoneManager.getCore().getCurrentCall();
        call.remoteAccept();
        idleFor(3_000); // the call screen shows up late: its timer counts from the answer
        Activity inCall = next(CallActivity.class).get();
        assertEquals("8102", text(inCall, R.id.tv_sip_number));
        // The host shows the window (Robolectric leaves its views told GONE): the timer runs from then.
        inCall.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        idleFor(2_500);
        // The answer was followed by 3 seconds before the window was shown and 2.5 seconds after
        // it, 5.5 in all. The timer shows whole seconds, so it reads 00:05.
        assertEquals("00:05", text(inCall, R.id.call_timer));
        assertFalse(inCall.isFinishing());
    }

    /** The screen finished itself; the host then destroys it. */
    private static void closed(ActivityController<?> screen) {
        // Idling first lets a finish that the screen posted take effect before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        // A real host would pause, stop and destroy a finished screen; the controller does the
        // same here, and that teardown releases its receivers.
        screen.pause().stop().destroy();
        // A second idle runs whatever the teardown posted, before the next call begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcastCommand(String command) {
        // The broadcast is implicit, naming only the action, so it reaches whichever screen has
        // registered for ACTION_CALL at that moment.
        app.sendBroadcast(new Intent(ConstantValue.ACTION_CALL).putExtra("command", command));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<CallOutgoingActivity> callOut(String number) {
        // The number doubles as the display name. The outgoing screen must be the next activity
        // the app requested.
        ZHPhoneManager.getCallManager().newOutgoingCall(number, number);
        return next(CallOutgoingActivity.class);
    }

    @Test
    public void outgoingScreenHangsUpByButtonOrBroadcastAndToastsTheRefusal() {
        Core core = ZHPhoneManager.getCore();
        ActivityController<CallOutgoingActivity> outgoing = callOut("8102");
        outgoing.get().findViewById(R.id.iv_decline_call).performClick();
        assertEquals(0, core.getCallsNb());
        closed(outgoing);

        outgoing = callOut("8102");
        broadcastCommand("hangup");
        assertEquals(0, core.getCallsNb());
        closed(outgoing);

        outgoing = callOut("8102");
        core.getCurrentCall().remoteDecline(Reason.Declined);
        // A decline for Reason.Declined must be the latest toast shown.
        assertEquals(app.getString(R.string.error_call_declined), ShadowToast.getTextOfLatestToast());
        closed(outgoing);

        outgoing = callOut("8102");
        core.getCurrentCall().remoteDecline(Reason.Busy);
        // For Busy, showedToast accepts the text among any toasts shown, not only the latest.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.error_user_busy)));
        closed(outgoing);
    }

    @Test
    public void incomingCallInFrontDeclinedByBroadcastAnsweredByButton() {
        Robolectric.buildActivity(DialActivity.class).setup(); // the app is in front
        Core core = ZHPhoneManager.getCore();
        core.simulateIncomingCall("8103");
        ActivityController<CallIncomingActivity> ringing = next(CallIncomingActivity.class);
        assertEquals("8103", text(ringing.get(), R.id.tv_sip_number));
        broadcastCommand("hangup");
        assertEquals(0, core.getCallsNb());
        closed(ringing);

        Call call = core.simulateIncomingCall("8103");
        ringing = next(CallIncomingActivity.class);
        ringing.get().findViewById(R.id.iv_accept_call).performClick();
        // Accepting by button is checked without idling the looper, so the call is only Connected
        // at this point. The broadcast answer below idles, so it reaches StreamsRunning.
        assertEquals(Call.State.Connected, call.getState());
        closed(ringing);
        // The in-call screen is requested once the ringing screen has closed.
        assertEquals("8103", text(next(CallActivity.class).get(), R.id.tv_sip_number));
    }

    @Test
    public void incomingCallBehindShowsHintDeclinedByButtonAnsweredByBroadcast() {
        Core core = ZHPhoneManager.getCore();
        core.simulateIncomingCall("8103");
        // No screen of the app was built in this test, so the incoming call opens the hint screen
        // rather than CallIncomingActivity.
        ActivityController<IncomingCallHintActivity> hint = next(IncomingCallHintActivity.class);
        assertEquals("来电：8103", text(hint.get(), R.id.tv_incoming_call_hint));
        hint.get().findViewById(R.id.ll_hangup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, core.getCallsNb());
        closed(hint);

        Call call = core.simulateIncomingCall("8103");
        hint = next(IncomingCallHintActivity.class);
        broadcastCommand("answer");
        assertEquals(Call.State.StreamsRunning, call.getState());
        closed(hint);
        next(CallActivity.class);
    }

    /** An incoming call answered through the app's CallManager, and its call screen. */
    private ActivityController<CallActivity> inCall(Call call) {
        assertNotNull(shadowOf(app).getNextStartedActivity()); // the ringing screen
        // Accepts through the app's CallManager and not a screen button, so only the resulting
        // in-call screen is under test.
        ZHPhoneManager.getCallManager().acceptCall(call);
        return next(CallActivity.class);
    }

    @Test
    public void inCallScreenMutesTurnsVideoOnAndHangsUp() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Core core = ZHPhoneManager.getCore();
        Call call = core.simulateIncomingCall("8103");
        ActivityController<CallActivity> screen = inCall(call);
        Activity activity = screen.get();
        assertEquals(View.GONE, activity.findViewById(R.id.remote_video_texture).getVisibility());

        activity.findViewById(R.id.iv_call_mute).performClick();
        assertFalse(core.isMicEnabled());
        // Mute is shown through the button's selected state.
        assertTrue(activity.findViewById(R.id.iv_call_mute).isSelected());

        activity.findViewById(R.id.iv_call_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(call.getCurrentParams().isVideoEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_video_texture).getVisibility());

        activity.findViewById(R.id.iv_call_hangup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Call.State.Released, call.getState());
        closed(screen);
    }

    @Test
    public void inCallScreenHangsUpByBroadcastOrBackKey() {
        Core core = ZHPhoneManager.getCore();
        ActivityController<CallActivity> screen = inCall(core.simulateIncomingCall("8103"));
        broadcastCommand("hangup");
        assertEquals(0, core.getCallsNb());
        closed(screen);
        // Once the screen is closed, no receiver for ACTION_CALL remains, so a destroyed screen
        // cannot keep acting on commands.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConstantValue.ACTION_CALL)).isEmpty());

        screen = inCall(core.simulateIncomingCall("8103"));
        // This goes through dispatchKeyEvent, unlike the direct onKeyDown call in
        // CallCopyActivityTest.
        screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, core.getCallsNb());
        closed(screen);
    }

    /** The screen taking ACTION_CALL takes it from the app only, and once, after coming back to the front. */
    private void assertOnePrivateCallCommandReceiver() {
        int registered = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(ConstantValue.ACTION_CALL)) {
                registered++;
                // Every ACTION_CALL receiver must carry RECEIVER_NOT_EXPORTED, so broadcasts from
                // other apps cannot reach it.
                assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            }
        }
        // Exactly one is allowed. A screen that registered again on resume without unregistering
        // on pause would count 2 here.
        assertEquals(1, registered);
    }

    @Test
    public void callScreensTakeTheCallCommandFromTheAppOnlyAndOnceAfterComingBack() {
        Core core = ZHPhoneManager.getCore();
        // A full pause, stop, restart, start and resume cycle runs before the receivers are
        // counted, so registrations tied to those callbacks would show up as duplicates.
        ActivityController<CallOutgoingActivity> outgoing = callOut("8102").pause().stop().restart().start().resume();
        assertOnePrivateCallCommandReceiver();
        broadcastCommand("hangup");
        closed(outgoing);

        Robolectric.buildActivity(DialActivity.class).setup(); // the app is in front
        core.simulateIncomingCall("8103");
        ActivityController<CallIncomingActivity> ringing = next(CallIncomingActivity.class)
                .pause().stop().restart().start().resume();
        assertOnePrivateCallCommandReceiver();
        broadcastCommand("hangup");
        closed(ringing);

        ActivityController<CallActivity> screen = inCall(core.simulateIncomingCall("8103"))
                .pause().stop().restart().start().resume();
        assertOnePrivateCallCommandReceiver();
        broadcastCommand("hangup");
        assertEquals(0, core.getCallsNb());
        closed(screen);
    }

    @Test
    public void withTwoCallsEachScreenKeepsToItsOwnCall() {
        Core core = ZHPhoneManager.getCore();
        // A call rings while another is in progress, which then ends: the ringing screen stays.
        Call first = core.simulateIncomingCall("8103");
        inCall(first);
        Call second = core.simulateIncomingCall("8104");
        ActivityController<CallIncomingActivity> ringing = next(CallIncomingActivity.class);
        first.remoteTerminate();
        shadowOf(Looper.getMainLooper()).idle();
        // The ringing screen belongs to the second call, so the first call ending must not finish
        // it.
        assertFalse(ringing.get().isFinishing());
        ringing.get().findViewById(R.id.iv_decline_call).performClick();
        assertEquals(0, core.getCallsNb());
        closed(ringing);

        // A call comes in while calling out: hanging up ends the outgoing call, the other rings on.
        shadowOf(app).clearNextStartedActivities();
        ActivityController<CallOutgoingActivity> outgoing = callOut("8102");
        Call incoming = core.simulateIncomingCall("8105");
        outgoing.get().findViewById(R.id.iv_decline_call).performClick();
        // Hanging up ends only the outgoing call. The incoming one is left alone and is still
        // ringing.
        assertArrayEquals(new Call[]{incoming}, core.getCalls());
        assertEquals(Call.State.IncomingReceived, incoming.getState());
    }

    /** The ring animation's scope (CallIncomingView) resumes its steps on the main thread. */
    @Test
    public void callScreenViewScopeResumesOnTheMainThread() throws Exception {
        // A scope is built for a bare View, and its dispatcher is read from the coroutine context
        // as the ContinuationInterceptor.
        CoroutineScope scope = ViewGroupExdKt.getAutoDisposeScope(new View(app));
        ContinuationInterceptor interceptor = (ContinuationInterceptor) scope.getCoroutineContext()
                .get(ContinuationInterceptor.Key);
        Thread[] resumedOn = new Thread[1];
        // Wrapping a continuation with the interceptor reproduces what a suspended step goes
        // through when it is resumed.
        Continuation<Object> step = interceptor.interceptContinuation(new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return scope.getCoroutineContext();
            }

            @Override
            public void resumeWith(Object result) {
                resumedOn[0] = Thread.currentThread();
            }
        });
        // The step is resumed from a background thread. The dispatcher must post it to the main
        // looper, and idle() below then runs it there.
        Thread background = new Thread(() -> step.resumeWith(Unit.INSTANCE));
        background.start();
        background.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), resumedOn[0]);
    }

    @Test
    public void whenTheCallEndsTheAppGoesBack() {
        // Called out with no main screen: when the remote hangs up, the screen closes and the app goes back.
        callOut("8102");
        Call call = ZHPhoneManager.getCore().getCurrentCall();
        call.remoteAccept();
        ActivityController<CallActivity> screen = next(CallActivity.class);
        call.remoteTerminate();
        // isTaskMovedToBack records Robolectric's view of a moveTaskToBack call on the screen.
        assertTrue(shadowOf(screen.get()).isTaskMovedToBack());
        closed(screen);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With MainActivity present, a CallExitEvent posted on the default bus also sends the task
        // to the back.
        EventBus.getDefault().post(new CallExitEvent());
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}
