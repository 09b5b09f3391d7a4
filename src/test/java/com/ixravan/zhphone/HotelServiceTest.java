/*
 * Robolectric tests of ZHPhoneService as a foreground phone service. The tests start the service
 * and check its periodic report and phone-book refresh against a stub server. They drive "call",
 * "answer" and "hangup" hotel commands and check the calls and screens that follow. They also
 * cover task removal, which stops the service only when its notification preference is off. Time
 * is advanced by idling the main looper, and events are captured through EventBus.
 */
package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.ixravan.stubserver.StubServer;
import com.ixravan.zhphone.activity.CallActivity;
import com.ixravan.zhphone.activity.CallOutgoingActivity;
import com.ixravan.zhphone.activity.IncomingCallHintActivity;
import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.bean.HomeData;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.event.UpdateContactDataEvent;
import com.ixravan.zhphone.greendao.helper.SipContactDbHelper;
import com.ixravan.zhphone.service.ZHPhoneService;
import com.ixravan.zhphone.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** ZHPhoneService. */
public class HotelServiceTest extends PhoneServiceTestCase {

    /**
     * EventBus delivers only to public subscriber methods, so this helper class and its method are
     * public.
     */
    public static class ContactEvents {
        HomeData data;

        @Subscribe
        public void onContacts(UpdateContactDataEvent event) {
            // Holds the latest contact data; it stays null until the first event arrives, and the
            // test polls for that.
            data = event.getData();
        }
    }

    /**
     * The number of report requests the stub server has recorded.
     */
    private static int reports() {
        return StubServer.requests(StubServer.PATH_ACREPORT).size();
    }

    @Test
    public void runsInForegroundReportsEveryMinuteAndRefreshesThePhoneBookWhenTheConfigurationChanges() throws Exception {
        // As Android 14 checks it: a receiver for other apps' broadcasts must say it is exported.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        ZHPhoneService service;
        try {
            service = Robolectric.buildService(ZHPhoneService.class).create().startCommand(0, 1).get();
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        ShadowService shadowService = Shadows.shadowOf(service);
        // The service must have gone to the foreground with notification id 1.
        assertEquals(1, shadowService.getLastForegroundNotificationId());
        assertNotNull(shadowService.getLastForegroundNotification());
        assertNotNull(ZHPhoneManager.getCore());
        ContactEvents events = new ContactEvents();
        EventBus.getDefault().register(events);

        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // At 59 seconds no report has been sent; one more second reaches the one-minute mark,
        // where the first report and the contact event are expected.
        looper.idleFor(Duration.ofSeconds(59));
        assertEquals(0, reports());
        looper.idleFor(Duration.ofSeconds(1));
        assertTrue(waitFor(() -> events.data != null));
        assertEquals(1, reports());
        // The configuration holds twelve contacts, and a database page of 20 returns all twelve.
        assertEquals(12, events.data.data.data.size());
        assertEquals(12, SipContactDbHelper.getInstance().queryPage(1, 20).size());
        // The receptionist and SOS numbers from the configuration are stored in preferences.
        assertEquals("8000", SPUtils.getInstance().getString(ConstantValue.NUMBER_RECEPTIONIST));
        assertEquals("8999", SPUtils.getInstance().getString(ConstantValue.NUMBER_SOS));
        // The phone book is also broadcast as JSON in the "data" extra, and the SOS entry must
        // appear in it.
        String reported = lastBroadcast(ConstantValue.ACTION_SKYWORTH_TELEPHONE).getStringExtra("data");
        assertTrue(reported, reported.contains("{\"contact_name\":\"SOS\",\"telephone\":\"8999\"}"));

        // The same configuration a minute later, and again: no new phone-book request.
        looper.idleFor(Duration.ofSeconds(60));
        // A second report comes one minute later.
        assertTrue(waitFor(() -> reports() == 2));
        assertTrue(waitFor(() -> {
            // Each poll pushes the main looper on by another minute, so the report timer keeps
            // firing until a third report is seen.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            return reports() >= 3;
        }));
        // Three reports, but one phone-book request in all, because the configuration did not
        // change.
        assertEquals(1, StubServer.requests(StubServer.PATH_PHONE_BOOK).size());
    }

    @Test
    public void hotelCallDialsSosReceptionOrTheGivenNumber() throws Exception {
        Core core = startRegisteredPhone();

        // "-1" and "0" are expected to dial the SOS and receptionist numbers, and any other value
        // is dialled as given, giving the order asserted below.
        hotelCall("call", "-1");
        hotelCall("call", "0");
        hotelCall("call", "8102");
        // Dialling is delayed, so nothing is checked until the delay has passed.
        passDialDelay();

        assertEquals(Arrays.asList("8999", "8000", "8102"), calledNumbers(core));
        nextStarted(CallOutgoingActivity.class);

        // The calls end while no screen of the app is open: there is none to send back.
        core.terminateAllCalls();
        idle();
        // With the calls ended and no screen open, the call direction is reset to empty.
        assertEquals("", MyApp.CALL_DIRECTION);
    }

    @Test
    public void hotelCallWithoutANumberToastsAndDialsNothing() {
        // The service starts with no stored receptionist, SOS or SIP settings.
        Robolectric.buildService(ZHPhoneService.class).create().startCommand(0, 1);

        hotelCall("call", "0");
        assertEquals("前台号码为空！", ShadowToast.getTextOfLatestToast());
        hotelCall("call", "-1");
        assertEquals("急救号码为空！", ShadowToast.getTextOfLatestToast());
        hotelCall("call", "");
        assertEquals("电话号码为空！", ShadowToast.getTextOfLatestToast());
        passDialDelay();
        // Even after the dial delay, no call was placed for any of the three commands.
        assertEquals(0, ZHPhoneManager.getCore().getCallsNb());
    }

    @Test
    public void hotelAnswerAndHangupReachTheCallScreens() throws Exception {
        Core core = startRegisteredPhone();
        // An incoming call should open the incoming-call hint screen, built here from its intent
        // so that its finishing can be observed.
        Call call = core.simulateIncomingCall("8000");
        idle();
        ActivityController<IncomingCallHintActivity> hint = Robolectric.buildActivity(IncomingCallHintActivity.class,
                nextStarted(IncomingCallHintActivity.class)).setup();

        // Answering must start the media streams, finish the hint screen and start the in-call
        // screen.
        hotelCall("answer", null);
        assertEquals(Call.State.StreamsRunning, call.getState());
        assertTrue(hint.get().isFinishing());
        ActivityController<CallActivity> inCall = Robolectric.buildActivity(CallActivity.class,
                nextStarted(CallActivity.class)).setup();

        // Hanging up releases the call, leaves no calls, and finishes the in-call screen.
        hotelCall("hangup", null);
        assertEquals(Call.State.Released, call.getState());
        assertEquals(0, core.getCallsNb());
        assertTrue(inCall.get().isFinishing());
    }

    @Test
    public void taskRemovalKeepsTheServiceUnlessItsNotificationIsHidden() throws Exception {
        Core core = startRegisteredPhone();
        hotelCall("call", "8102");
        passDialDelay();
        Robolectric.buildActivity(CallOutgoingActivity.class, nextStarted(CallOutgoingActivity.class)).setup();
        ZHPhoneService service = ZHPhoneService.instance();

        // The preference is not yet written at this point, and removing the task neither stops the
        // service nor drops the call.
        service.onTaskRemoved(new Intent());
        assertFalse(Shadows.shadowOf(service).isStoppedBySelf());
        assertEquals(1, core.getCallsNb());

        // commit writes synchronously, so the next onTaskRemoved reads the preference as false.
        app.getSharedPreferences("zhphone_preferences", 0).edit().putBoolean("show_service_notification", false).commit();
        service.onTaskRemoved(new Intent());
        // The main looper is idled so that the stop and the call termination can run before the
        // checks.
        idle();
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertEquals(0, core.getCallsNb());
        assertNull(core.getCurrentCall());
    }
}
