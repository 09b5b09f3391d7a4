/*
 * Checks the main screen against the stub server: a stored SIP account registers, the screen shows
 * the status, version and number, and the phone-book tiles dial. It also checks that the status
 * text and color follow the server's extension check, the registrar's verdict and a configuration
 * that drops the account. storeAccount must run before launchMain, because the activity registers
 * with the stored server, number and password.
 */
package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravan.stubserver.StubServer;
import com.ixravan.zhphone.activity.CallOutgoingActivity;
import com.ixravan.zhphone.activity.DialActivity;
import com.ixravan.zhphone.activity.MainActivity;
import com.ixravan.zhphone.activity.SipSettingActivity;
import com.ixravan.zhphone.bean.AcResponse;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.net.URLConfig;
import com.ixravan.zhphone.utils.SPUtils;
import com.ixravan.zhphone.utils.VerifyRequest;
import com.ixravan.zhphone.widget.MenuView;
import com.ixravan.zhphone.widget.SipStatusView;

import org.junit.Test;
import org.linphone.core.AuthInfo;
import org.linphone.core.Call;
import org.linphone.core.Factory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class MainScreenTest extends AppTestCase {
    /**
     * The device address that the stub server's configuration is keyed by. SipSettingsTest also
     * reads it, to check the address shown on the settings page.
     */
    static final String MAC = "02:5A:48:00:81:01";

    /** The device the stub server knows, already synced with it, holding this SIP account. */
    static void storeAccount(String number, String password) {
        // The stub server always gets 8101 with 8101secret for this device, whatever is passed in;
        // the arguments go only to the local preferences. So storeAccount("8101", "typo") stores a
        // password that the server's extension check refuses.
        StubServer.setSipConfig(MAC, StubServer.address(), "", "8101", "8101secret");
        SPUtils sp = SPUtils.getInstance();
        sp.put(ConstantValue.DEVICE_MAC, MAC);
        // Copied from the stub server, so the stored fingerprint equals the one the server reports
        // for MAC.
        sp.put(ConstantValue.CONFIG_FINGERPRINT, StubServer.fingerprint(MAC));
        sp.put(ConstantValue.SIP_SERVER, StubServer.address());
        sp.put(ConstantValue.SIP_NUMBER, number);
        sp.put(ConstantValue.SIP_PWD, password);
    }

    /** Launches the main screen and lets its delayed registration start the service. */
    static MainActivity launchMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.FOREGROUND_SERVICE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        // Advancing the main looper 1.5 s runs the registration that the activity posted with a
        // delay. Robolectric only records the service start that this asks for, so
        // startRequestedServices has to start the service afterwards.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        startRequestedServices();
        return main;
    }

    static TextView text(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Pulls intents off the application's started-activity queue until one names activityClass,
     * discarding the others, and returns null when the queue runs dry. Each call consumes what it
     * reads, so checks must follow the order in which the activities were started.
     */
    static Intent nextStarted(Class<?> activityClass) {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void mainScreenShowsVersionNumberAndPhoneBookTilesThatCall() throws Exception {
        storeAccount("8101", "8101secret");
        MainActivity main = launchMain();
        TextView status = text(main, R.id.tv_register_status);
        // waitFor is inherited and polls the condition. contentEquals is used because getText
        // returns a CharSequence that need not be a String.
        assertTrue(waitFor(() -> "注册成功".contentEquals(status.getText())));
        assertEquals("版本：V4.0.0.2", text(main, R.id.tv_version).getText().toString());
        assertEquals("8101", text(main, R.id.tv_sip_number).getText().toString());

        RecyclerView tiles = main.findViewById(R.id.rv_menu);
        // The tile list fills asynchronously from the stub server's phone book, and all twelve
        // entries must be there before the first child is taken.
        assertTrue(waitFor(() -> tiles.getAdapter().getItemCount() == 12));
        // The extra 100 ms lets the RecyclerView lay out its children, so getChildAt(0) returns a
        // view rather than null.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View reception = tiles.getChildAt(0);
        assertTrue(reception instanceof MenuView);
        assertEquals("前台", ((TextView) reception.findViewById(R.id.tv_menu_name)).getText().toString());
        reception.performClick();
        // Two seconds covers the wait the app makes before dialing, after which the core holds the
        // outgoing call.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Call call = ZHPhoneManager.getCore().getCurrentCall();
        assertNotNull(call);
        assertEquals("8000", call.getRemoteAddress().getUsername());
        assertNotNull(nextStarted(CallOutgoingActivity.class));

        // Checked after CallOutgoingActivity's intent was consumed, so the dial screen's intent is
        // the next match in the queue.
        main.findViewById(R.id.view_manual_dialing).performClick();
        assertNotNull(nextStarted(DialActivity.class));

        // a main screen opened again shows the running registration at once, without registering anew
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read straight after setup, with no waiting or idling, so the text must come from the
        // registration that is already running.
        assertEquals("注册成功", text(again, R.id.tv_register_status).getText().toString());
    }

    /** Types the account into the SIP server settings screen and saves it. */
    static void saveServerSettings(String number, String password) {
        // isFinishing afterwards shows that the input passed validation and was stored, because a
        // refused save leaves the activity open.
        SipSettingActivity settings = Robolectric.buildActivity(SipSettingActivity.class).setup().get();
        View page = settings.getSupportFragmentManager().findFragmentByTag("serverSetting").requireView();
        ((TextView) page.findViewById(R.id.et_sip_number)).setText(number);
        ((TextView) page.findViewById(R.id.et_sip_pwd)).setText(password);
        page.findViewById(R.id.ll_save).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void registrationStatusFollowsExtensionCheckRegistrarAndClearedSettings() throws Exception {
        // A second device on the stub server owns 8102 with 8102secret, so switching this device
        // to 8102 later passes the extension check.
        StubServer.setSipConfig("02:5A:48:00:81:02", StubServer.address(), "", "8102", "8102secret");
        // The simulated registrar holds 8101 under rotated instead of 8101secret, so 8101secret
        // passes the extension check but is refused at registration. The finally block passes null
        // to lift this for later tests.
        Factory.instance().simulateRegistrarAccount("8101", "127.0.0.1", "rotated");
        // the configuration server is down, so the service's heartbeat leaves the SIP settings alone
        URLConfig.URL_LOGIN = StubServer.url() + "/down";
        try {
            // typo differs from the stub server's 8101secret, so the first attempt fails at the
            // extension check before any account reaches the core.
            storeAccount("8101", "typo");
            MainActivity main = launchMain();
            TextView status = text(main, R.id.tv_register_status);
            TextView number = text(main, R.id.tv_sip_number);
            SipStatusView statusView = main.findViewById(R.id.view_sip_status);
            // the SIP server's extension check refuses: a toast, no account
            assertTrue(waitFor(() -> "extension or secret is wrong".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(0, ZHPhoneManager.getCore().getProxyConfigList().length);
            assertEquals("未注册", status.getText().toString());

            // the extension check passes, the registrar refuses the password
            saveServerSettings("8101", "8101secret");
            assertTrue(waitFor(() -> "注册失败".contentEquals(status.getText())));
            assertEquals(Color.parseColor("#EF4444"), status.getCurrentTextColor());
            // The status view's private mode is 0 after the failure and 2 after the later success.
            assertEquals(0, statusMode(statusView));
            assertEquals(ConstantValue.SIP_STATUS_REGISTER_FAIL, SPUtils.getInstance().getString(ConstantValue.SIP_LINE_STATUS));

            // 8102 passes both checks: the stub server knows it from the second device, and the
            // registrar override touches only 8101.
            saveServerSettings("8102", "8102secret");
            assertTrue(waitFor(() -> "注册成功".contentEquals(status.getText())));
            assertEquals(Color.parseColor("#48D77C"), status.getCurrentTextColor());
            assertEquals(2, statusMode(statusView));
            assertEquals("8102", number.getText().toString());
            assertEquals(ConstantValue.SIP_STATUS_REGISTERED, SPUtils.getInstance().getString(ConstantValue.SIP_LINE_STATUS));
            AuthInfo[] authInfos = ZHPhoneManager.getCore().getAuthInfoList();
            // Exactly one credential remains, so the 8101 credential was replaced rather than kept
            // beside the 8102 one.
            assertEquals(1, authInfos.length);
            assertEquals("8102", authInfos[0].getUsername());

            // the configuration server drops the account
            AcResponse cleared = new AcResponse();
            cleared.devname = "Room 8101";
            cleared.fingerprint = "cleared";
            VerifyRequest.saveVerifyData(cleared, true, main);
            // Idling runs whatever the save posted to the main looper before the checks read the
            // core and the labels.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, ZHPhoneManager.getCore().getAuthInfoList().length);
            assertEquals(0, ZHPhoneManager.getCore().getProxyConfigList().length);
            assertEquals("", status.getText().toString());
            assertEquals("", number.getText().toString());
            assertEquals(ConstantValue.SIP_STATUS_NOT_REGISTERED, SPUtils.getInstance().getString(ConstantValue.SIP_LINE_STATUS));
        } finally {
            // In finally, so the registrar override is lifted even when an assertion above fails.
            Factory.instance().simulateRegistrarAccount("8101", "127.0.0.1", null);
        }
    }

    /**
     * Reads SipStatusView's private currentMode by reflection; if the field is renamed, this
     * throws NoSuchFieldException.
     */
    private static int statusMode(SipStatusView view) throws Exception {
        Field mode = SipStatusView.class.getDeclaredField("currentMode");
        mode.setAccessible(true);
        return mode.getInt(view);
    }
}
