/*
 * Robolectric tests of device authorization on the launcher screens and of the device MAC. A MAC
 * is put in preferences and the launcher is built against a stub server. The tests then check the
 * device info, the QR code decoded from its ImageView, the request's "sn" parameter, and the retry
 * schedule after network and HTTP errors. The calls helper lists OkHttp's pending calls, so a test
 * can show that no further retry was started. Two shorter tests cover how the MAC is chosen and
 * stored, and a stored authorization that does not match it.
 */
package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixravan.stubserver.StubServer;
import com.ixravan.zhphone.activity.LauncherActivity;
import com.ixravan.zhphone.activity.LauncherCopyActivity;
import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.net.URLConfig;
import com.ixravan.zhphone.utils.SPUtils;
import com.ixravan.zhphone.utils.VerifyRequest;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Dispatcher;

/** Device authorization and the old launcher; the device MAC and stored authorization. */
public class LauncherTest extends AppTestCase {

    /**
     * Stored in preferences before each screen is built, so the screens use this value as the
     * device MAC.
     */
    private static final String MAC = "02:5A:48:00:81:01";

    @Test
    public void refusedDeviceShowsModelMacAndItsQrCodeAndTheCheckButtonAsksAgain() throws Exception {
        SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, MAC);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        String info = ((TextView) activity.findViewById(R.id.tv_device_info)).getText().toString();
        // The info text must contain both the build model and the MAC.
        assertTrue(info, info.contains(Build.MODEL) && info.contains(MAC));

        View authInfo = activity.findViewById(R.id.ll_auth_info);
        assertTrue(waitFor(() -> authInfo.getVisibility() == View.VISIBLE));
        // Exactly one authorization request is made, and it sends the MAC as "sn".
        assertEquals(1, StubServer.requests(StubServer.PATH_DEVICE_AUTH).size());
        assertEquals(MAC, StubServer.requests(StubServer.PATH_DEVICE_AUTH).get(0).params.get("sn"));
        assertEquals(MAC, qrText(activity.findViewById(R.id.iv_qr_code)));
        assertEquals(MAC, ((TextView) activity.findViewById(R.id.tv_device_mac)).getText().toString());
        // The system entry stays hidden while the device is not authorized.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_system).getVisibility());
        // No valid authorization has been stored for this MAC.
        assertFalse(VerifyRequest.checkDeviceAuthorization());

        // The check button sends a second request.
        activity.findViewById(R.id.tv_check_device_auth).performClick();
        assertTrue(waitFor(() -> StubServer.requests(StubServer.PATH_DEVICE_AUTH).size() == 2));
    }

    @Test
    public void networkErrorShowsItsMessageAndIsRetriedEveryFiveMinutesTenTimes() throws Exception {
        SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, MAC);
        // With the server stopped, the first request fails to connect and the error message is
        // shown instead of the QR code.
        StubServer.stop();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TextView error = activity.findViewById(R.id.tv_error_message);
        assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("连接服务器失败！", error.getText().toString());
        View authInfo = activity.findViewById(R.id.ll_auth_info);
        assertNotEquals(View.VISIBLE, authInfo.getVisibility());

        // Errors 2 to 11 come from a path the server answers with 404.
        StubServer.start();
        StubServer.pointApp();
        String gone = "/v3/api/device/gone";
        // Pointing the verify URL at a path the stub does not serve makes each retry end in a 404.
        URLConfig.URL_DEVICE_VERIFY = StubServer.url() + gone;
        for (int i = 1; i <= 10; i++) {
            // An effectively final copy of i, so the lambda can use it.
            int count = i;
            // After 4 minutes the retry has not run yet; the fifth minute brings it. For i = 1
            // that is 0 requests, then 1.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
            assertEquals(count - 1, StubServer.requests(gone).size());
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            assertTrue(waitFor(() -> StubServer.requests(gone).size() == count && error.getVisibility() == View.VISIBLE));
        }
        // The 11th error shows the QR code and no retry follows; the check button starts again.
        assertTrue(waitFor(() -> authInfo.getVisibility() == View.VISIBLE));
        // Pending calls are compared before and after ten more minutes; none of the new calls may
        // target the 404 path.
        List<Call> earlier = calls();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        List<Call> started = calls();
        started.removeAll(earlier);
        assertTrue(started.stream().noneMatch(call -> call.request().url().encodedPath().equals(gone)));
        assertEquals(10, StubServer.requests(gone).size());
        // The URL is restored so that the check button reaches the authorization path again.
        URLConfig.URL_DEVICE_VERIFY = StubServer.url() + StubServer.PATH_DEVICE_AUTH;
        activity.findViewById(R.id.tv_check_device_auth).performClick();
        assertTrue(waitFor(() -> StubServer.requests(StubServer.PATH_DEVICE_AUTH).size() == 1));
    }

    @Test
    public void oldLauncherShowsTheMacQrCodeAndAsksAgainAfterANetworkError() throws Exception {
        SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, MAC);
        StubServer.stop();
        LauncherCopyActivity activity = Robolectric.buildActivity(LauncherCopyActivity.class).setup().get();
        ImageView qrCode = activity.findViewById(R.id.iv_code);
        // The old launcher draws the MAC QR code at once, before any server answer.
        assertEquals(MAC, qrText(qrCode));
        TextView error = activity.findViewById(R.id.tv_error_message);
        assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("连接服务器失败！", error.getText().toString());
        // While the connection error is shown, the QR code is hidden.
        assertEquals(View.GONE, qrCode.getVisibility());

        StubServer.start();
        StubServer.pointApp();
        // Five minutes later the retry reaches the restarted server, and the refusal hint replaces
        // the error.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        TextView hint = activity.findViewById(R.id.tv_verify_exception);
        assertTrue(waitFor(() -> hint.getVisibility() == View.VISIBLE));
        assertEquals("非官方授权设备", hint.getText().toString());
        assertEquals(View.VISIBLE, qrCode.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(MAC, StubServer.requests(StubServer.PATH_DEVICE_AUTH).get(0).params.get("sn"));
    }

    @Test
    public void deviceMacIsACheckedOneAndIsStored() {
        // A placeholder MAC is stored; getDeviceMac must not return it, and must give instead a
        // well-formed, non-zero MAC.
        SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, "02:00:00:00:00:00");
        String mac = MyApp.getDeviceMac();
        assertTrue(mac, mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")
                && !mac.equals("02:00:00:00:00:00") && !mac.equals("00:00:00:00:00:00"));
        // The chosen MAC is stored and returned again unchanged.
        assertEquals(mac, SPUtils.getInstance().getString(ConstantValue.DEVICE_MAC));
        assertEquals(mac, MyApp.getDeviceMac());
        SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, MAC);
        // A stored valid MAC is returned as it is.
        assertEquals(MAC, MyApp.getDeviceMac());
    }

    @Test
    public void storedAuthorizationThatDoesNotMatchTheMacIsRefused() {
        SPUtils.getInstance().put(ConstantValue.DEVICE_MAC, MAC);
        // An authorization made of a key, the separator constant and 16 hex characters, which does
        // not belong to MAC, so the check refuses it.
        SPUtils.getInstance().put(ConstantValue.SP_DEVICE_AUTHORIZATION,
                "k" + ConstantValue.SPACE_AUTHORIZATION + "0123456789abcdef");
        assertFalse(VerifyRequest.checkDeviceAuthorization());
    }

    /** OkHttp's calls now running or waiting. */
    private static List<Call> calls() {
        // The dispatcher of the shared OkHttp client used by OkHttpUtils.
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // A new list, so the caller can remove calls from it without touching the dispatcher.
        List<Call> calls = new ArrayList<>(dispatcher.runningCalls());
        calls.addAll(dispatcher.queuedCalls());
        return calls;
    }

    /** Decodes the QR code an ImageView shows. */
    static String qrText(ImageView view) throws Exception {
        // The view must hold a BitmapDrawable, or the cast throws.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // getPixels fills the array row by row with ARGB ints, with a row stride equal to the
        // width.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // ZXing binarizes the luminance and decodes; decode throws if no QR code is found, which
        // fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }
}
