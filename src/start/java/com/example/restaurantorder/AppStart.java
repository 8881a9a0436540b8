/*
 * Runs the app under Robolectric as a JUnit test in order to produce a screenshot. It starts the
 * package's launch activity and keeps pumping the main looper for a settle period. Meanwhile it
 * follows any activity that the current one starts while finishing. Finally it draws the last
 * activity's window into a bitmap and writes it as a PNG under target/screenshots.
 */
package com.example.restaurantorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host part (README: start.sh), not a test: Robolectric starts the manifest's
 * Application, then the launcher activity (following the activities it hands on to), lets the app
 * settle, and saves a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = launch(intent);
        // Settle time in milliseconds, taken from the start.settleMillis system property, default
        // 4000.
        long settle = Long.getLong("start.settleMillis", 4000);
        for (long end = System.currentTimeMillis() + settle; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Switches only when the current activity is finishing, so an activity started on top
            // of a live one is not followed.
            if (next != null && activity.isFinishing()) activity = launch(next);
            // The pause lets background threads post their results before the next idle.
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // If the decor view was never laid out its size is 0, and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The basedir property sets the output root; the default is the current directory.
        File out = new File(System.getProperty("basedir", "."), "target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; the launch intent and ones started by activities here
        // are resolved by class name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
