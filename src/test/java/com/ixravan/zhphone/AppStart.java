/*
 * Runs the app under Robolectric as a one-off tool rather than as an assertion test. A named
 * activity is built up to its resumed state. A timed loop then plays the host for started services
 * while it drains the main looper. Finally the decor view is dumped as text and rendered to a PNG.
 * The stub server is stopped in finally, so a failed launch or render still releases it.
 */
package com.ixravan.zhphone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravan.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric is the app's host here. It starts the stub server on
 * loopback, points URLConfig at it, lets Robolectric create MyApp and launch an activity of the
 * manifest (LauncherActivity, or -Dactivity=Name), starts the services the app asks for, runs the
 * main looper for some seconds, then prints the texts on the screen and writes
 * target/screenshot.png. Surefire leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        StubServer.pointApp();
        try {
            // The property takes a simple class name under a fixed package. asSubclass throws
            // ClassCastException when the named class is not an Activity.
            String name = System.getProperty("activity", "LauncherActivity");
            Class<? extends Activity> activityClass = Class.forName("com.ixravan.zhphone.activity." + name)
                    .asSubclass(Activity.class);
            Application app = RuntimeEnvironment.getApplication();
            Activity activity = Robolectric.buildActivity(activityClass, new Intent(app, activityClass))
                    .setup().get();
            // With the default of 5 seconds, and at least 100 ms per pass, the loop makes at most
            // about 50 passes.
            long seconds = Long.getLong("seconds", 5);
            ShadowApplication shadowApp = Shadows.shadowOf(app);
            for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
                // Only one started service is taken per pass. Several requested together are
                // therefore created on consecutive passes, at least 100 ms apart.
                Intent service = shadowApp.getNextStartedService();
                if (service != null) {
                    Class<? extends android.app.Service> serviceClass = Class.forName(service.getComponent().getClassName())
                            .asSubclass(android.app.Service.class);
                    // startCommand(0, 1) delivers flags 0 and start id 1, as a first start would.
                    Robolectric.buildService(serviceClass, service).create().startCommand(0, 1);
                }
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // Only the first activity the app asked to start is reported here, and it is not
            // launched.
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                System.out.println("Started next: " + next);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen of " + activityClass.getSimpleName() + ":");
            printTexts(root);
            // The decor view is measured and laid out again at exactly 1280x720, so the PNG has
            // that size whatever display Robolectric configured.
            int width = 1280;
            int height = 720;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            StubServer.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree, so hidden
        // texts are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
