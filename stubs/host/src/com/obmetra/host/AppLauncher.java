// Stand-in for the Android system that hosts the app (no device here): see the class comment.
package com.obmetra.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Stand-in for the Android system that hosts the app (no device or emulator here): Robolectric
 * creates the Application class named in the manifest, this starts the launcher activity, then
 * each activity and service the app asks the system for. For every screen it prints the visible
 * texts and saves a screenshot under target/screens/. The stand-in server runs in-process.
 * Started by the README's start command; not a test of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    private static final int SCREENS = 20;

    @Test
    public void launch() throws Exception {
        StubServer.start(8765);
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ShadowApplication system = shadowOf(app);
            // At most SCREENS activities are started, each only after the previous one asks for
            // it; the Android system sets no such cap.
            for (int n = 1; next != null && n <= SCREENS; n++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                next = settle(system, activity);
                show(activity, n);
            }
        } finally {
            StubServer.stop();
        }
    }

    /** Runs the main thread until the app asks for another screen, or for a while; answers a Google sign-in request. */
    private static Intent settle(ShadowApplication system, Activity activity) throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent service;
            while ((service = system.getNextStartedService()) != null) {
                startService(service);
            }
            Intent next = system.getNextStartedActivity();
            if (next != null && GoogleSignInAnswer.SIGN_IN.equals(next.getAction())) {
                // Google's sign-in screen answers the activity that asked (see GoogleSignInAnswer).
                shadowOf(activity).receiveResult(next, Activity.RESULT_OK, GoogleSignInAnswer.answer(activity));
                continue;
            }
            // An activity intent with no component is dropped and polling goes on, whereas Android
            // resolves such intents against intent filters.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void startService(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return;
        }
        System.out.println("Service: " + component.getClassName());
        // Each request builds a new service instance started once with start id 1, whereas Android
        // reuses a running service and raises the start id on each start.
        Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent)
                .create().startCommand(0, 1);
    }

    private static void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen " + n + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        // views that fade in are drawn as they end up: let their animations run out, and draw at that time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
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
