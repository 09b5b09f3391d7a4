/*
 * Sends broadcasts through the manifest's receivers and checks what the app then asks of the
 * system. On boot with a stored account, no service starts and the stub server records no report
 * request. Shutdown stops ZHPhoneService. Install results launch LauncherActivity, show a failure
 * toast, or post an InstallAppEvent.
 */
package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.ixravan.stubserver.StubServer;
import com.ixravan.zhphone.activity.LauncherActivity;
import com.ixravan.zhphone.event.InstallAppEvent;
import com.ixravan.zhphone.receivers.InstallReceiver;
import com.ixravan.zhphone.service.ZHPhoneService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** BootReceiver and InstallReceiver, reached through the manifest. */
public class BootInstallReceiverTest extends PhoneServiceTestCase {

    public static class InstallEvents {
        int count;

        @Subscribe
        public void onInstalled(InstallAppEvent event) {
            count++;
        }
    }

    @Test
    public void bootOnAnUnlicensedDeviceStartsNothingAndShutdownStopsTheService() throws Exception {
        storeSipAccount();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(Shadows.shadowOf(app).getNextStartedService());
        // A report would travel over the network off the main thread, so the test waits before
        // looking. The check only catches a request sent within those 200 ms.
        Thread.sleep(200);
        assertTrue(StubServer.requests(StubServer.PATH_ACREPORT).isEmpty());

        broadcast(new Intent(Intent.ACTION_SHUTDOWN));
        assertEquals(ZHPhoneService.class.getName(),
                Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void installResultLaunchesTheAppToastsAFailureAndReportsABootInstall() {
        InstallEvents events = new InstallEvents();
        // This is the default bus, which AppTestCase drops after each test, so the counter is
        // never unregistered.
        EventBus.getDefault().register(events);

        broadcast(new Intent(app, InstallReceiver.class).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, app.getPackageName()));
        assertEquals(LauncherActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        broadcast(new Intent(app, InstallReceiver.class).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "INSTALL_FAILED_INVALID_APK"));
        assertEquals("安装失败 : INSTALL_FAILED_INVALID_APK", ShadowToast.getTextOfLatestToast());
        // A failed install shows the toast but posts no event.
        assertEquals(0, events.count);

        broadcast(new Intent(app, InstallReceiver.class).putExtra("boot_install", true)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, app.getPackageName()));
        // With boot_install set, the same success result starts no activity. It posts exactly one
        // InstallAppEvent instead.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertEquals(1, events.count);
    }
}
