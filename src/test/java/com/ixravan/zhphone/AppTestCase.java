package com.ixravan.zhphone;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravan.stubserver.StubServer;
import com.ixravan.zhphone.service.ZHPhoneService;
import com.ixravan.zhphone.utils.ActivityUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

/**
 * Base of the tests: each test is a fresh app process. Robolectric creates MyApp before each test;
 * the stub server runs on loopback with URLConfig pointed at it; afterwards the process-wide state
 * that a real process would lose with it (the SIP service and context, the activity list, the
 * default EventBus that MyApp installs, FileProvider's roots) is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.pointApp();
    }

    @After
    public void endProcess() throws Exception {
        // Answers still on their way would reach the next test's process: end them with this one.
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        dispatcher.cancelAll();
        for (long end = System.currentTimeMillis() + 5_000;
             dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        if (ZHPhoneService.isReady()) {
            ZHPhoneService.instance().onDestroy();
        } else if (ZHPhoneContext.isReady()) {
            ZHPhoneContext.instance().destroy();
        }
        ActivityUtils.activities.clear();
        StubServer.stop();
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        localBroadcasts.setAccessible(true);
        localBroadcasts.set(null, null);
        // FileProvider keeps its roots per process; the next process has other folders.
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
    }

    /** Runs the main looper in real time until the condition holds (OkHttp answers on its own threads). */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Does the host's part for the services the app asked to start: creates and starts them. */
    protected static void startRequestedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> serviceClass = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class);
            if (serviceClass == ZHPhoneService.class && ZHPhoneService.isReady()) {
                ZHPhoneService.instance().onStartCommand(intent, 0, 1);
            } else {
                Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
