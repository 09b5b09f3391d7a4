/*
 * Tests the device's configuration sync with the server under Robolectric: the launcher's report,
 * the service's recurring report and the commands its answers carry, the stored SIP account, and
 * both upgrade paths (server command and version check). StubServer holds the configuration, files
 * and recorded requests, which the tests compare with values stored through SPUtils. The work
 * finishes asynchronously, so tests wait on conditions with waitFor and advance the main looper to
 * fire timers. waitForStarted and started consume Robolectric's queue of started activities until
 * a wanted intent turns up. Events records the UpdateSipSettingEvent and UpgradeEvent posts on the
 * default EventBus.
 */
package com.ixravan.zhphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.ixravan.stubserver.StubServer;
import com.ixravan.zhphone.activity.LauncherActivity;
import com.ixravan.zhphone.activity.LauncherCopyActivity;
import com.ixravan.zhphone.activity.MainActivity;
import com.ixravan.zhphone.bean.AcResponse;
import com.ixravan.zhphone.bean.UploadAcBean;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.event.UpdateSipSettingEvent;
import com.ixravan.zhphone.event.UpgradeEvent;
import com.ixravan.zhphone.service.ZHPhoneService;
import com.ixravan.zhphone.utils.SPUtils;
import com.ixravan.zhphone.utils.UpgradeVersionUtils;
import com.ixravan.zhphone.utils.VerifyRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Configuration sync and its commands, upgrade and version check. */
public class SyncAndUpgradeTest extends AppTestCase {

    /**
     * The device address the heartbeat test stores and configures at the server. The launcher test
     * uses its own address so the two tests do not share server state.
     */
    private static final String MAC = "02:5A:48:00:81:01";

    /**
     * A subscriber for the default EventBus. got keeps each received event in arrival order, and
     * count tallies one event type.
     */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(UpdateSipSettingEvent event) {
            got.add(event);
        }

        @Subscribe
        public void on(UpgradeEvent event) {
            got.add(event);
        }

        /**
         * isInstance also matches subclasses of the given type.
         */
        long count(Class<?> type) {
            return got.stream().filter(type::isInstance).count();
        }
    }

    /**
     * The first request goes out before any SIP configuration is set for this MAC and ends in the
     * 数据异常 message, but its report is still recorded. After setSipConfig, the second request
     * stores the configuration, starts ZHPhoneService and opens MainActivity, and the launcher
     * finishes.
     */
    @Test
    public void launcherReportStoresTheConfigurationStartsTheServiceAndOpensTheMainScreen() throws Exception {
        String mac = "02:5A:48:00:81:09";
        SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, mac);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TextView error = activity.findViewById(R.id.tv_error_message);
        // Started behind the licence check (its stand-in refuses): the report the launcher sends after a pass.
        activity.requestVerify$zhphone();
        assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE && "数据异常".equals(error.getText().toString())));
        // Decodes the JSON body of the first recorded report to check the MAC, fingerprint,
        // version and model the launcher sent.
        UploadAcBean report = new Gson().fromJson(StubServer.requests(StubServer.PATH_ACREPORT).get(0).body, UploadAcBean.class);
        assertEquals(mac, report.mac);
        assertEquals("e10adc3949ba59abbe56e057f20f883e", report.fingerprint);
        assertEquals("4.0.0.2", report.data.version);
        assertEquals("ZH-vAP100", report.data.model);

        StubServer.setSipConfig(mac, "127.0.0.1", "5062", "8109", "8109secret");
        activity.requestVerify$zhphone();
        // The wait ends once the stored fingerprint equals the server's for this MAC. The SIP
        // fields are read only after that point.
        assertTrue(waitFor(() -> StubServer.fingerprint(mac).equals(sp(ConstantValue.CONFIG_FINGERPRINT))));
        assertEquals("127.0.0.1", sp(ConstantValue.SIP_SERVER));
        assertEquals("5062", sp(ConstantValue.SIP_SERVER_PORT));
        assertEquals("8109", sp(ConstantValue.SIP_NUMBER));
        assertEquals("8109secret", sp(ConstantValue.SIP_PWD));
        // One millisecond of main-looper time runs the posted work. After it, the service start is
        // queued on the application.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent service = Shadows.shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(ZHPhoneService.class.getName(), service.getComponent().getClassName());
        // waitForStarted drains the started activities, skipping any earlier ones, until
        // MainActivity appears.
        assertNotNull(waitForStarted(i -> MainActivity.class.getName().equals(className(i))));
        assertTrue(activity.isFinishing());
    }

    /**
     * An old fingerprint is stored first so the server's answer differs from it. Each one-minute
     * idle gives the service time for its next report, and each report brings the command set just
     * before it.
     */
    @Test
    public void heartbeatStoresANewConfigurationPostsTheSettingEventAndRunsCommands() throws Exception {
        SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, MAC);
        // This 32-hex-digit value differs from the server's fingerprint, so the first answer must
        // carry a new configuration.
        SPUtils.getInstance().put(ConstantValue.CONFIG_FINGERPRINT, "0123456789abcdef0123456789abcdef");
        Events events = new Events();
        EventBus.getDefault().register(events);
        List<Intent> upgrades = new ArrayList<>();
        // The upgrade command is checked on two channels: UpgradeEvent on the EventBus, and a
        // local broadcast on ACTION_UPGRADE that this receiver collects.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                upgrades.add(intent);
            }
        }, new IntentFilter(ConstantValue.ACTION_UPGRADE));
        // Creates the service and delivers one start command with flags 0 and start id 1, as the
        // system would on a start.
        ZHPhoneService service = Robolectric.buildService(ZHPhoneService.class).create().startCommand(0, 1).get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        String fingerprint = StubServer.fingerprint(MAC);
        assertTrue(waitFor(() -> fingerprint.equals(sp(ConstantValue.CONFIG_FINGERPRINT))));
        // The report carries the fingerprint stored before the answer, not the new one.
        assertEquals("0123456789abcdef0123456789abcdef",
                new Gson().fromJson(StubServer.requests(StubServer.PATH_ACREPORT).get(0).body, UploadAcBean.class).fingerprint);
        assertEquals("127.0.0.1", sp(ConstantValue.SIP_SERVER));
        assertEquals("8101", sp(ConstantValue.SIP_NUMBER));
        assertEquals("8101secret", sp(ConstantValue.SIP_PWD));
        // One changed configuration gives exactly one setting event.
        assertEquals(1, events.count(UpdateSipSettingEvent.class));

        // putFile serves the bytes and returns their URL, which becomes the upgrade command's
        // argument.
        String url = StubServer.putFile("zhphone.apk", new byte[]{1});
        StubServer.setCmd(MAC, "upgrade", url);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(waitFor(() -> events.count(UpgradeEvent.class) == 1));
        // The last received event is the upgrade, and it carries the URL the command named.
        assertEquals(url, ((UpgradeEvent) events.got.get(events.got.size() - 1)).getUrl());
        assertTrue(waitFor(() -> upgrades.size() == 1));
        assertEquals(url, upgrades.get(0).getStringExtra("url"));
        // The setting-event count stays at one across the upgrade answer.
        assertEquals(1, events.count(UpdateSipSettingEvent.class));

        // reboot starts LauncherCopyActivity and the service stops itself. The stored fingerprint
        // is kept.
        StubServer.setCmd(MAC, "reboot", null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNotNull(waitForStarted(i -> LauncherCopyActivity.class.getName().equals(className(i))));
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertEquals(fingerprint, sp(ConstantValue.CONFIG_FINGERPRINT));

        // The host destroys the stopped service; the next one gets a reset.
        service.onDestroy();
        // A new service replaces the stopped one, so the reset command has a running service to
        // arrive at.
        service = Robolectric.buildService(ZHPhoneService.class).create().startCommand(0, 1).get();
        StubServer.setCmd(MAC, "reset", null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNotNull(waitForStarted(i -> LauncherCopyActivity.class.getName().equals(className(i))));
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        // Unlike reboot, reset leaves the stored fingerprint as an empty string.
        assertEquals("", sp(ConstantValue.CONFIG_FINGERPRINT));
    }

    @Test
    public void aConfigurationWithoutFingerprintDropsTheStoredOneAndTheSipAccount() {
        SPUtils.getInstance().put(ConstantValue.CONFIG_FINGERPRINT, "0123456789abcdef0123456789abcdef");
        SPUtils.getInstance().put(ConstantValue.SIP_NUMBER, "8101");
        // An AcResponse with no fields still counts as a successful save. It empties both the
        // stored fingerprint and the SIP number.
        assertTrue(VerifyRequest.saveVerifyData(new AcResponse(), true, RuntimeEnvironment.getApplication()));
        assertEquals("", sp(ConstantValue.CONFIG_FINGERPRINT));
        assertEquals("", sp(ConstantValue.SIP_NUMBER));
    }

    /**
     * With write permission granted, the first event downloads the APK into download/ under the
     * app's external files dir and starts an ACTION_VIEW install. A second event for the same URL
     * installs without a new request. A non-APK URL and a missing file start nothing.
     */
    @Test
    public void upgradeEventDownloadsAndInstallsTheApkAndInstallsADownloadedOneDirectly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] apk = "zhphone 4.0.0.3".getBytes(StandardCharsets.UTF_8);
        String url = StubServer.putFile("zhphone-4.0.0.3.apk", apk);
        Robolectric.buildActivity(MainActivity.class).setup();

        EventBus.getDefault().post(new UpgradeEvent(url));
        // The toast is already shown right after the post returns, before the download finishes.
        assertEquals("系统升级中", ShadowToast.getTextOfLatestToast());
        Intent install = waitForStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        // If no install starts, the failure message shows the latest toast.
        assertNotNull(ShadowToast.getTextOfLatestToast(), install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(app.getExternalFilesDir(null), "download/zhphone-4.0.0.3.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // The file is already downloaded, so the install starts again while the server's request
        // count for the file stays at one.
        EventBus.getDefault().post(new UpgradeEvent(url));
        assertNotNull(waitForStarted(i -> Intent.ACTION_VIEW.equals(i.getAction())));
        assertEquals(1, StubServer.requests("/files/zhphone-4.0.0.3.apk").size());

        // A URL that is no APK is ignored; a failed download is told.
        EventBus.getDefault().post(new UpgradeEvent(StubServer.url() + "/files/zhphone.zip"));
        // The .zip URL is dropped before any request is made. The missing APK's download fails and
        // shows 升级失败.
        EventBus.getDefault().post(new UpgradeEvent(StubServer.url() + "/files/missing.apk"));
        assertTrue(waitFor(() -> "升级失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, StubServer.requests("/files/zhphone.zip").size());
        // started() consumes the queue, so any install queued by the last two events would be
        // found here.
        assertNull(started(i -> Intent.ACTION_VIEW.equals(i.getAction())));
    }

    /**
     * The first confirmation downloads and installs the new version. The second confirmation finds
     * the file already downloaded with a matching MD5 and installs it without a download. The
     * third case changes the served file after the answer, so its MD5 no longer matches and
     * nothing is installed.
     */
    @Test
    public void versionCheckShowsTheNewVersionAndInstallsItsApkOnlyWhenItsMd5Matches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The data file's newest version, 46 (4.0.0.3), is newer than the app's 45.
        AlertDialog dialog = checkVersion(activity);
        assertEquals("检查到新版本: 4.0.0.3", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("通话更稳定\n确认更新吗?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(waitForStarted(i -> Intent.ACTION_VIEW.equals(i.getAction())));
        File file = new File(app.getExternalFilesDir(null), "download/46_4.0.0.3.apk");
        assertTrue(Files.readString(file.toPath()).startsWith("Stand-in APK"));

        // Already downloaded with the right MD5: installed without a download.
        checkVersion(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(waitForStarted(i -> Intent.ACTION_VIEW.equals(i.getAction())));
        // Both installs together made only one request for the file.
        assertEquals(1, StubServer.requests("/files/zhphone-4.0.0.3.apk").size());

        // The file served changes after the answer: its MD5 doesn't match, nothing is installed.
        StubServer.setVersion("ZHPhone", 47, "4.0.0.4", "修复问题", "zhphone-4.0.0.4.apk");
        StubServer.putFile("zhphone-4.0.0.4.apk", new byte[]{4});
        // The dialog is taken while the file holds {4}. The file is then replaced with {5} before
        // confirming, so the download differs from what the answer described.
        dialog = checkVersion(activity);
        StubServer.putFile("zhphone-4.0.0.4.apk", new byte[]{5});
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both payloads are one byte long, so a length of 1 shows the download has finished, not
        // which content arrived.
        assertTrue(waitFor(() -> new File(app.getExternalFilesDir(null), "download/47_4.0.0.4.apk").length() == 1));
        // The sleep and the idle give the MD5 comparison and any posted install time to run before
        // checking that none started.
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(i -> Intent.ACTION_VIEW.equals(i.getAction())));
    }

    /** The app's public version check, on a check of its own (one a minute each). */
    private static AlertDialog checkVersion(MainActivity activity) throws InterruptedException {
        // Remembers the current dialog so the wait ends only on a newer dialog that is showing.
        Dialog shown = ShadowDialog.getLatestDialog();
        new UpgradeVersionUtils(activity).checkApkVersion(null);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String sp(String key) {
        return SPUtils.getInstance().getString(key);
    }

    private static String className(Intent intent) {
        // Implicit intents such as ACTION_VIEW have no component, so this returns null for them.
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The first wanted activity started so far; null if none. */
    private static Intent started(Predicate<Intent> wanted) {
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so intents skipped here are gone
        // for later calls.
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (wanted.test(intent)) {
                return intent;
            }
        }
        return null;
    }

    private static Intent waitForStarted(Predicate<Intent> wanted) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it found. If the wait ends without a
        // match, found[0] stays null and null is returned.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = started(wanted)) != null);
        return found[0];
    }
}
