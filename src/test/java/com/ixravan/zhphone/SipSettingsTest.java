/*
 * Drives the SIP settings activity under Robolectric through its two tabs, which D-pad keys switch
 * between the server and advanced pages. The server page loads, validates, resets and saves the
 * stored account, announcing only an actual change. The advanced page applies audio devices,
 * codecs, gains and call volume to the running core and keeps them for a later core. The helpers
 * fetch pages by fragment tag after the looper runs, send keys through the window's view root, and
 * clear the click-debounce time before each click.
 */
package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravan.zhphone.activity.SipSettingActivity;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.dialog.DeviceQrcodeDialog;
import com.ixravan.zhphone.event.UpdateSipSettingEvent;
import com.ixravan.zhphone.service.ZHPhoneService;
import com.ixravan.zhphone.utils.SPUtils;
import com.ixravan.zhphone.utils.SipUtils;
import com.ixravan.zhphone.utils.extend.ActivityExtKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.linphone.core.Core;
import org.linphone.core.PayloadType;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SipSettingsTest extends AppTestCase {

    /** Counts the UpdateSipSettingEvents posted. */
    public static class SettingEvents {
        /**
         * Incremented once per UpdateSipSettingEvent delivered, so the server-page test can tell a
         * save that announced a change from one that did not.
         */
        public int count;

        /**
         * EventBus finds handlers by this annotation on public methods; without one, registering
         * an instance of the class throws.
         */
        @Subscribe
        public void on(UpdateSipSettingEvent event) {
            count++;
        }
    }

    /** A D-pad key as the TV's input system delivers it: through the focused window, which also moves the focus. */
    private static void pressKey(Activity activity, int keyCode) {
        // ViewRootImpl is not part of the public SDK, so the root is held as Object and its
        // methods are invoked through ReflectionHelpers.
        Object root = activity.getWindow().getDecorView().getViewRootImpl();
        // Gives the window focus first, so the key arrives as it would in the focused TV window.
        ReflectionHelpers.callInstanceMethod(root, "windowFocusChanged", ClassParameter.from(boolean.class, true));
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // The key goes down, then up, through dispatchInputEvent, which runs the view root's
            // input stages. That way a D-pad key that no view consumes still moves focus, which
            // View.dispatchKeyEvent alone would not do.
            ReflectionHelpers.callInstanceMethod(root, "dispatchInputEvent",
                    ClassParameter.from(InputEvent.class, new KeyEvent(action, keyCode)));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A click after the 600 ms the screens ignore repeated clicks for. */
    private static void click(View view) {
        // setClickTime stores the view's last-click time. Setting it to 0 puts the last click long
        // past, so the 600 ms window has elapsed, and performClick returns true only if a listener
        // handled the click.
        ActivityExtKt.setClickTime(view, 0L);
        assertTrue(view.performClick());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static View page(SipSettingActivity activity, String tag) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The 100 ms lets pending fragment transactions and layout settle. An unknown tag makes
        // findFragmentByTag return null, and requireView throws if the fragment has no view yet.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    private static void assertIconShows(TextView tab) {
        // Index 0 of getCompoundDrawables is the left drawable. A drawable with empty bounds draws
        // nothing, so a non-zero width and height show that the tab icon is laid out.
        Drawable icon = tab.getCompoundDrawables()[0];
        assertTrue(icon.getBounds().width() > 0 && icon.getBounds().height() > 0);
    }

    @Test
    public void dpadRightAndLeftSwitchTabsAndBothTabIconsShow() {
        ActivityController<SipSettingActivity> controller = Robolectric.buildActivity(SipSettingActivity.class).setup();
        SipSettingActivity activity = controller.get();
        TextView server = activity.findViewById(R.id.tv_server_setting);
        TextView advance = activity.findViewById(R.id.tv_advance_setting);
        assertTrue(server.isSelected());
        assertIconShows(server);
        assertIconShows(advance);

        pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Fragment serverPage = activity.getSupportFragmentManager().findFragmentByTag("serverSetting");
        Fragment advancePage = activity.getSupportFragmentManager().findFragmentByTag("advanceSetting");
        // Being focused as well as selected shows that the key moved focus through the view root,
        // not only that it switched the page.
        assertTrue(advance.isSelected() && advance.hasFocus());
        assertFalse(server.isSelected());
        assertTrue(serverPage.isHidden());
        assertFalse(advancePage.isHidden());
        assertIconShows(server);
        assertIconShows(advance);

        pressKey(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(server.isSelected() && server.hasFocus());
        assertFalse(advance.isSelected());
        assertFalse(serverPage.isHidden());
        assertTrue(advancePage.isHidden());

        // Recreated while the advanced tab shows: it opens on the server tab alone.
        pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // recreate destroys and rebuilds the activity with the state saved while the advanced tab
        // showed. The rebuilt activity's fragments are then looked up afresh, since the old
        // references belong to the destroyed activity.
        activity = controller.recreate().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("serverSetting").isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("advanceSetting").isHidden());
    }

    @Test
    public void serverSettingsLoadValidateResetSaveOnlyOnChangeAndShowDeviceQrCode() {
        SPUtils sp = SPUtils.getInstance();
        sp.put(ConstantValue.DEVICE_MAC, MainScreenTest.MAC);
        sp.put(ConstantValue.SIP_SERVER, "pbx.hotel.test");
        sp.put(ConstantValue.SIP_SERVER_PORT, "5060");
        sp.put(ConstantValue.SIP_NUMBER, "8101");
        sp.put(ConstantValue.SIP_PWD, "8101secret");
        SettingEvents events = new SettingEvents();
        // Registered before the first of the three activities below, so every save in this test is
        // counted.
        EventBus.getDefault().register(events);

        SipSettingActivity activity = Robolectric.buildActivity(SipSettingActivity.class).setup().get();
        View page = page(activity, "serverSetting");
        assertEquals("pbx.hotel.test", text(page, R.id.et_server_address));
        assertEquals("5060", text(page, R.id.et_server_port));
        assertEquals("8101", text(page, R.id.et_sip_number));
        assertEquals("8101secret", text(page, R.id.et_sip_pwd));
        assertEquals(MainScreenTest.MAC, text(page, R.id.tv_device_mac));

        click(page.findViewById(R.id.iv_device_qrcode));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeviceQrcodeDialog && dialog.isShowing());
        ImageView qrCode = dialog.findViewById(R.id.iv_qr_code);
        assertEquals(500, ((BitmapDrawable) qrCode.getDrawable()).getBitmap().getWidth());
        click(dialog.findViewById(R.id.iv_close));
        assertFalse(dialog.isShowing());

        // The two arrays pair by index. Each round resets the page to the stored values, blanks
        // one required field and expects that field's toast, so each field is checked on its own.
        int[] required = {R.id.et_server_address, R.id.et_sip_number, R.id.et_sip_pwd};
        String[] toasts = {"服务器地址不能为空", "SIP账号不能为空", "SIP密码不能为空"};
        for (int i = 0; i < required.length; i++) {
            click(page.findViewById(R.id.ll_reset));
            type(page, required[i], "");
            click(page.findViewById(R.id.ll_save));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        // After the last round the password field is blank, and the reset below has to bring back
        // the stored 8101secret.
        assertEquals("", text(page, R.id.et_sip_pwd));
        click(page.findViewById(R.id.ll_reset));
        assertEquals("pbx.hotel.test", text(page, R.id.et_server_address));
        assertEquals("8101", text(page, R.id.et_sip_number));
        assertEquals("8101secret", text(page, R.id.et_sip_pwd));
        // unchanged: saved without an event
        click(page.findViewById(R.id.ll_save));
        assertTrue(activity.isFinishing());
        assertEquals(0, events.count);

        // back discards an edit
        activity = Robolectric.buildActivity(SipSettingActivity.class).setup().get();
        page = page(activity, "serverSetting");
        type(page, R.id.et_sip_pwd, "typed");
        click(page.findViewById(R.id.ll_back));
        assertTrue(activity.isFinishing());
        assertEquals("8101secret", sp.getString(ConstantValue.SIP_PWD));

        // a change, with the port left empty, is stored and announced once
        activity = Robolectric.buildActivity(SipSettingActivity.class).setup().get();
        page = page(activity, "serverSetting");
        // The port is not a required field, so an empty port saves and is stored as an empty
        // string. The changed password makes this the one save that posts an event.
        type(page, R.id.et_server_port, "");
        type(page, R.id.et_sip_pwd, "newsecret");
        click(page.findViewById(R.id.ll_save));
        assertTrue(activity.isFinishing());
        assertEquals(1, events.count);
        assertEquals("", sp.getString(ConstantValue.SIP_SERVER_PORT));
        assertEquals("newsecret", sp.getString(ConstantValue.SIP_PWD));
        assertEquals("8101", sp.getString(ConstantValue.SIP_NUMBER));
    }

    private static String pick(TextView picker, int position) {
        click(picker);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The picker opens a popup whose content view is a RecyclerView of choices. The 100 ms
        // lets it bind rows, since findViewHolderForAdapterPosition returns null for unbound rows.
        RecyclerView list = (RecyclerView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getItemCount());
        click(list.findViewHolderForAdapterPosition(position).itemView);
        return picker.getText().toString();
    }

    private static List<String> enabledCodecs(Core core) {
        List<String> enabled = new ArrayList<>();
        // Collects the MIME types of enabled payload types in the core's own order, which the
        // comparison with PCMU, PCMA, G722 depends on.
        for (PayloadType pt : core.getAudioPayloadTypes()) {
            if (pt.enabled()) {
                enabled.add(pt.getMimeType());
            }
        }
        return enabled;
    }

    private static void assertSavedSettingOn(Core core) {
        assertEquals("Built-in microphone", core.getDefaultInputAudioDevice().getDeviceName());
        assertEquals("Android Sound card", core.getDefaultOutputAudioDevice().getDeviceName());
        assertEquals(List.of("PCMU", "PCMA", "G722"), enabledCodecs(core));
        // A delta of 0 demands exact floats. 6.5 and 2 are exactly representable, so parsing "6.5"
        // and "2.0" yields them without rounding error.
        assertEquals(6.5f, core.getMicGainDb(), 0f);
        assertEquals(2f, core.getPlaybackGainDb(), 0f);
    }

    @Test
    public void advancedSettingsSaveDevicesCodecsGainsKeepThemAndResetToTheTvDefaults() throws Exception {
        // The manufacturer decides which defaults the reset button shows; TCL gives the ones
        // checked at the end.
        ShadowBuild.setManufacturer("TCL");
        // Starting the service directly creates the core that the advanced page reads devices and
        // codecs from and saves into. The last test runs without this step.
        Robolectric.buildService(ZHPhoneService.class).create().startCommand(0, 1);
        SipSettingActivity activity = Robolectric.buildActivity(SipSettingActivity.class).setup().get();
        pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        View page = page(activity, "advanceSetting");
        assertEquals("openSLES Speaker: Android Sound card", text(page, R.id.tv_input_audio));
        assertEquals("30", text(page, R.id.et_call_volume));

        // Input position 1 is the built-in microphone and output position 0 is the sound card.
        // pick returns the label each picker shows afterwards.
        assertEquals("AAudio Microphone: Built-in microphone", pick(page.findViewById(R.id.tv_input_audio), 1));
        assertEquals("openSLES Speaker: Android Sound card", pick(page.findViewById(R.id.tv_output_audio), 0));
        RecyclerView codecs = page.findViewById(R.id.rv_audio_codes);
        assertEquals(5, codecs.getAdapter().getItemCount());
        click(codecs.findViewHolderForAdapterPosition(0).itemView); // opus off
        click(codecs.findViewHolderForAdapterPosition(4).itemView); // G722 on
        type(page, R.id.et_mic_gain, "6.5");
        type(page, R.id.et_play_gain, "2.0");
        type(page, R.id.et_call_volume, "45");
        click(page.findViewById(R.id.ll_save));
        assertTrue(activity.isFinishing());
        assertSavedSettingOn(ZHPhoneManager.getCore());
        assertEquals(45, SipUtils.getCallVolume());

        // a new core gets the kept setting from a new SipUtils
        ZHPhoneService.instance().onDestroy();
        Robolectric.buildService(ZHPhoneService.class).create().startCommand(0, 1);
        SipUtils sipUtils = new SipUtils();
        // Called on a fresh SipUtils before the core is checked; isSetInput reports that an input
        // device was set.
        sipUtils.setDefaultInPutDevice();
        assertTrue(sipUtils.isSetInput());
        assertSavedSettingOn(ZHPhoneManager.getCore());

        activity = Robolectric.buildActivity(SipSettingActivity.class).setup().get();
        pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        page = page(activity, "advanceSetting");
        assertEquals("AAudio Microphone: Built-in microphone", text(page, R.id.tv_input_audio));
        assertEquals("6.5", text(page, R.id.et_mic_gain));
        assertEquals("45", text(page, R.id.et_call_volume));
        // reset shows the TCL TV's defaults
        click(page.findViewById(R.id.ll_reset));
        assertEquals("AAudio Microphone: Built-in microphone", text(page, R.id.tv_input_audio));
        assertEquals("AAudio Speaker: Built-in speaker", text(page, R.id.tv_output_audio));
        assertEquals("5.0", text(page, R.id.et_mic_gain));
        assertEquals("3.0", text(page, R.id.et_play_gain));
        assertEquals("30", text(page, R.id.et_call_volume));
        codecs = page.findViewById(R.id.rv_audio_codes);
        // Reset rebinds the codec list, so the looper runs before rows are fetched by position.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 5; i++) {
            View row = codecs.findViewHolderForAdapterPosition(i).itemView;
            boolean on = ((CompoundButton) row.findViewById(R.id.switch_code_enable)).isChecked();
            // The codec name is the failure message. Among the defaults only PCMA is on, so every
            // other row must be off.
            assertEquals(text(row, R.id.tv_code_name), text(row, R.id.tv_code_name).equals("PCMA"), on);
        }
    }

    @Test
    public void advancedSettingsWithoutACoreToastANonNumberAndSaveTheRest() {
        // No service was started here, so no core exists while this page is in use.
        SipSettingActivity activity = Robolectric.buildActivity(SipSettingActivity.class).setup().get();
        pressKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        View page = page(activity, "advanceSetting");
        // "6." counts as not a number, so the save shows the invalid-value toast and leaves the
        // activity open.
        type(page, R.id.et_mic_gain, "6.");
        click(page.findViewById(R.id.ll_save));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.toast_gain_volume_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // No sound cards to pick from: the gains and volume are kept all the same.
        type(page, R.id.et_mic_gain, "6.5");
        type(page, R.id.et_play_gain, "2");
        type(page, R.id.et_call_volume, "45");
        click(page.findViewById(R.id.ll_save));
        assertTrue(activity.isFinishing());
        // The call volume is stored even without a core: getCallVolume reads 45 after the save.
        assertEquals(45, SipUtils.getCallVolume());
    }
}
