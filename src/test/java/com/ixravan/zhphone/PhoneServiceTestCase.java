package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixravan.stubserver.StubServer;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.utils.SPUtils;
import com.ixravan.zhphone.utils.SipUtils;

import org.junit.Before;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Base of the service's tests: a room of the stub server's data, whose phone book holds 前台 8000 and SOS 8999. */
public abstract class PhoneServiceTestCase extends AppTestCase {

    static final String MAC = "02:5A:48:00:81:01";

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storeDeviceMac() {
        SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, MAC);
    }

    /** Stores the room's SIP account; the stub server is its SIP server (extension check). */
    protected static void storeSipAccount() {
        SPUtils.getInstance().put(ConstantValue.SIP_SERVER, StubServer.address());
        SPUtils.getInstance().put(ConstantValue.SIP_NUMBER, "8101");
        SPUtils.getInstance().put(ConstantValue.SIP_PWD, "8101secret");
    }

    /** Waits for the registration and for the phone-book refresh that the service's heartbeat then runs. */
    protected static Core awaitRegisteredWithPhoneBook() throws Exception {
        startRequestedServices();
        assertTrue(waitFor(() -> ConstantValue.SIP_STATUS_REGISTERED.equals(
                SPUtils.getInstance().getString(ConstantValue.SIP_LINE_STATUS))));
        assertTrue(waitFor(() -> "8000".equals(SPUtils.getInstance().getString(ConstantValue.NUMBER_RECEPTIONIST))));
        return ZHPhoneManager.getCore();
    }

    /** Registers the account as the screens do: SipUtils starts the service, which starts the core. */
    protected Core startRegisteredPhone() throws Exception {
        storeSipAccount();
        new SipUtils().registerSipAccount(app);
        return awaitRegisteredWithPhoneBook();
    }

    protected void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    protected void hotelCall(String command, String num) {
        broadcast(new Intent(ConstantValue.ACTION_HOTEL_CALL).putExtra("command", command).putExtra("num", num));
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app waits 2 s before it dials (the voice assistant stops recording). */
    protected static void passDialDelay() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected static List<String> calledNumbers(Core core) {
        List<String> numbers = new ArrayList<>();
        for (Call call : core.getCalls()) {
            numbers.add(call.getRemoteAddress().getUsername());
        }
        return numbers;
    }

    /** The last broadcast the app sent with this action. */
    protected Intent lastBroadcast(String action) {
        List<Intent> intents = Shadows.shadowOf(app).getBroadcastIntents();
        for (int i = intents.size() - 1; i >= 0; i--) {
            if (action.equals(intents.get(i).getAction())) {
                return intents.get(i);
            }
        }
        return null;
    }

    /** The next activity the app started, skipping others, which must be of this class. */
    protected Intent nextStarted(Class<?> activityClass) {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            if (activityClass.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        assertNotNull(activityClass.getSimpleName() + " not started", intent);
        return null;
    }

    protected static void assertCallCommand(Intent intent, String command) {
        assertNotNull(intent);
        assertEquals(command, intent.getStringExtra("command"));
    }
}
