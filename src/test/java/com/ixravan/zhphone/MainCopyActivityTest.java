/*
 * Robolectric tests of MainCopyActivity, the old main screen, against the stub server and a
 * simulated SIP registrar. The first test checks paging and search in the contact grid, what
 * happens after a restart, an upgrade broadcast, and a tile click without a SIP server. The second
 * enters the settings code on the dial pad, fills in the server dialog, and registers and calls.
 * The third has the extension check refuse the stored secret, then follows heartbeat
 * configurations. All three advance the main looper through idleFor, and contacts reads the grid
 * adapter's list.
 */
package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravan.stubserver.StubServer;
import com.ixravan.zhphone.activity.CallOutgoingActivity;
import com.ixravan.zhphone.activity.MainCopyActivity;
import com.ixravan.zhphone.bean.HomeData;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.net.URLConfig;
import com.ixravan.zhphone.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.linphone.core.Factory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The old main screen (MainCopyActivity). */
public class MainCopyActivityTest extends AppTestCase {

    @After
    public void forgetRegistrarAccount() {
        // Resets the registrar account that the tests set for 8101, with a null secret.
        Factory.instance().simulateRegistrarAccount("8101", "127.0.0.1", null);
    }

    @Test
    public void contactsGridPagesThroughStoredContactsAndSearchFindsThem() throws Exception {
        // With this MAC stored, the device's contacts are requested.
        SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, "02:5A:48:00:81:01");
        ActivityController<MainCopyActivity> controller = Robolectric.buildActivity(MainCopyActivity.class).setup();
        MainCopyActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.gv_contacts);
        // The device's twelve contacts are stored; the grid shows the first page of ten.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 10));
        assertEquals("8000", SPUtils.getInstance().getString(ConstantValue.NUMBER_RECEPTIONIST));
        assertEquals("8999", SPUtils.getInstance().getString(ConstantValue.NUMBER_SOS));
        // Moving near the end loads page 2 from the database; there is no page 3.
        grid.setSelection(8);
        idleFor(Duration.ofSeconds(1));
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("Room 8104", contacts(grid).get(11).name);
        // Selecting the last item asks for page 3, which is empty, so the count stays at 12.
        grid.setSelection(11);
        idleFor(Duration.ofSeconds(1));
        assertEquals(12, grid.getAdapter().getCount());

        // Back from another screen: the grid starts again at page 1 and pages on, and a broadcast
        // to the screen is taken once.
        controller.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> phoneBooksShown() == 2));
        grid.setSelection(8);
        idleFor(Duration.ofSeconds(1));
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("Room 8104", contacts(grid).get(11).name);
        // The APK is already downloaded, so the upgrade installs it at once and no download ends later.
        File apk = new File(activity.getExternalFilesDir(null), "download/ready.apk");
        apk.getParentFile().mkdirs();
        // A one-byte file stands where the APK download would go.
        Files.write(apk.toPath(), new byte[]{1});
        // The toast count is reset so that only the upgrade's toast is counted.
        ShadowToast.reset();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ConstantValue.ACTION_UPGRADE)
                .putExtra("url", StubServer.url() + "/files/ready.apk"));
        // Idling for zero time runs only the tasks already due.
        idleFor(Duration.ZERO);
        assertEquals(1, ShadowToast.shownToastCount());

        EditText search = activity.findViewById(R.id.et_search);
        // Fuzzy search by number, then by name.
        search.setText(" 800 ");
        activity.findViewById(R.id.iv_search).performClick();
        // The padded query " 800 " matches 8 contacts, the eighth of which is 8007.
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("8007", contacts(grid).get(7).number);
        search.setText("餐厅");
        activity.findViewById(R.id.iv_search).performClick();
        assertEquals("8002", contacts(grid).get(0).number);
        // Clearing the text brings back the first page without a click on search.
        search.setText("");
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 10));
        // Search results are not paged on.
        search.setText(" 800 ");
        activity.findViewById(R.id.iv_search).performClick();
        // Item 6 of the 8 results is near the end, but no further page is loaded.
        grid.setSelection(6);
        idleFor(Duration.ofSeconds(1));
        assertEquals(8, grid.getAdapter().getCount());

        // No SIP server is set: a tile does not call.
        grid.performItemClick(null, 0, 0);
        idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.toast_not_register_sip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialPadOpensServerDialogWhoseAccountIsCheckedRegisteredAndCalls() throws Exception {
        // The registrar accepts 8101 with this secret, the same one entered in the dialog below.
        Factory.instance().simulateRegistrarAccount("8101", "127.0.0.1", "8101secret");
        // The dialog keeps the port for SIP; the extension check goes to the SIP host's web port,
        // here the stub server's.
        URLConfig.URL_DEV_EXTENSION = ":" + StubServer.address().split(":")[1] + StubServer.PATH_EXTENSION_CHECK;
        MainCopyActivity activity = Robolectric.buildActivity(MainCopyActivity.class).setup().get();
        TextView address = activity.findViewById(R.id.address_text_call);
        View erase = activity.findViewById(R.id.btn_erase);
        for (int key : new int[]{R.id.digitStar, R.id.digitStar, R.id.digitStar, R.id.digitStar, R.id.digit1,
                R.id.digit2, R.id.digit3, R.id.digit4, R.id.digit5, R.id.digit7}) {
            activity.findViewById(key).performClick();
        }
        // Four stars, then 1, 2, 3, 4, 5 and 7, shown as typed; the erase button becomes visible.
        assertEquals("****123457", address.getText().toString());
        assertEquals(View.VISIBLE, erase.getVisibility());
        // This click removes the last digit, leaving "****12345", and no dialog is open yet.
        activity.findViewById(R.id.fl_home_call).performClick();
        assertEquals("****12345", address.getText().toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Typing 6 completes "****123456", which opens the server dialog.
        activity.findViewById(R.id.digit6).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming with an empty address shows the server-address toast.
        dialog.findViewById(R.id.btn_confirm).performClick();
        idleFor(Duration.ZERO);
        assertEquals(activity.getString(R.string.toast_server_address_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_server_address)).setText(StubServer.address());
        ((EditText) dialog.findViewById(R.id.et_sip_number)).setText("8101");
        ((EditText) dialog.findViewById(R.id.et_sip_pwd)).setText("8101secret");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        // The address is split into host and port and stored as two values.
        assertEquals("127.0.0.1", SPUtils.getInstance().getString(ConstantValue.SIP_SERVER));
        assertEquals(StubServer.address().split(":")[1], SPUtils.getInstance().getString(ConstantValue.SIP_SERVER_PORT));

        // Registration starts with the services that were requested.
        startRequestedServices();
        assertTrue(waitFor(() -> ConstantValue.SIP_STATUS_REGISTERED.equals(
                SPUtils.getInstance().getString(ConstantValue.SIP_LINE_STATUS))));
        // The account is checked once against the extension path before it is registered.
        assertEquals(1, StubServer.requests(StubServer.PATH_EXTENSION_CHECK).size());
        TextView status = activity.findViewById(R.id.tv_register_status);
        assertTrue(waitFor(() -> "注册成功".equals(status.getText().toString())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_register_status).getVisibility());
        assertEquals("8101", ((TextView) activity.findViewById(R.id.tv_register_sip_number)).getText().toString());

        // A long press on erase clears the number, so quick access has nothing to dial and shows a
        // toast.
        erase.performLongClick();
        activity.findViewById(R.id.fl_quick_access).performClick();
        idleFor(Duration.ZERO);
        assertEquals("请输入分机号码！", ShadowToast.getTextOfLatestToast());
        for (int key : new int[]{R.id.digit8, R.id.digit0, R.id.digit0, R.id.digit0}) {
            activity.findViewById(key).performClick();
        }
        activity.findViewById(R.id.fl_quick_access).performClick();
        // After 2 seconds, 8000 is the remote user of the current call and the outgoing-call
        // screen is started.
        idleFor(Duration.ofSeconds(2));
        assertEquals("8000", ZHPhoneManager.getCore().getCurrentCall().getRemoteAddress().getUsername());
        assertEquals(CallOutgoingActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedExtensionShowsServerMessageAndHeartbeatConfigurationsReachTheScreen() throws Exception {
        String mac = "02:5A:48:00:81:01";
        // The registrar accepts only "registrar-only"; the stored secret is "wrong", so the
        // extension check refuses it.
        Factory.instance().simulateRegistrarAccount("8101", "127.0.0.1", "registrar-only");
        URLConfig.URL_DEV_EXTENSION = ":" + StubServer.address().split(":")[1] + StubServer.PATH_EXTENSION_CHECK;
        SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, mac);
        SPUtils.getInstance().put(ConstantValue.SIP_SERVER, "127.0.0.1");
        SPUtils.getInstance().put(ConstantValue.SIP_NUMBER, "8101");
        SPUtils.getInstance().put(ConstantValue.SIP_PWD, "wrong");
        MainCopyActivity activity = Robolectric.buildActivity(MainCopyActivity.class).setup().get();
        idleFor(Duration.ofMillis(1500));
        startRequestedServices();
        assertTrue(waitFor(() -> "extension or secret is wrong".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal, no proxy config is added.
        assertEquals(0, ZHPhoneManager.getCore().getProxyConfigList().length);

        // The service's heartbeat brings the server's configuration; the screen registers it and
        // shows the registrar's refusal.
        TextView status = activity.findViewById(R.id.tv_register_status);
        View statusIcon = activity.findViewById(R.id.iv_register_status);
        // One minute brings the heartbeat. Its configuration stores the secret 8101secret, which
        // the registrar still refuses.
        idleFor(Duration.ofMinutes(1));
        assertTrue(waitFor(() -> "注册失败".equals(status.getText().toString())));
        assertEquals(View.VISIBLE, statusIcon.getVisibility());
        assertEquals("8101secret", SPUtils.getInstance().getString(ConstantValue.SIP_PWD));

        // The server clears the configuration: the account goes and the status is hidden.
        // (The refusal sent a heartbeat of its own, which schedules the next when it is answered.)
        StubServer.device(mac).sip_config = null;
        assertTrue(waitFor(() -> {
            idleFor(Duration.ofMinutes(1));
            return status.getVisibility() == View.INVISIBLE;
        }));
        // The account's auth info is removed and the stored line status is not-registered.
        assertEquals(0, ZHPhoneManager.getCore().getAuthInfoList().length);
        assertEquals(View.INVISIBLE, statusIcon.getVisibility());
        assertEquals(ConstantValue.SIP_STATUS_NOT_REGISTERED, SPUtils.getInstance().getString(ConstantValue.SIP_LINE_STATUS));
    }

    /** The phone books the screen has shown (and reported to the voice assistant). */
    private static long phoneBooksShown() {
        // Counts every broadcast the application has sent with the telephone action.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> ConstantValue.ACTION_SKYWORTH_TELEPHONE.equals(i.getAction())).count();
    }

    private static void idleFor(Duration duration) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @SuppressWarnings("unchecked")
    private static List<HomeData.DataBeanX.DataBean> contacts(GridView grid) {
        // An unchecked cast, since the grid's adapter is a QuickAdapter of contact beans.
        return ((com.ixravan.zhphone.adapter.quick.QuickAdapter<HomeData.DataBeanX.DataBean>) grid.getAdapter()).getDataList();
    }
}
