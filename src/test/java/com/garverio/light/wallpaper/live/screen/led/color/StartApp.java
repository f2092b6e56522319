package com.garverio.light.wallpaper.live.screen.led.color;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import unnamed.PrefsHelper;

/**
 * The start command, `mvn -B test -Dtest=StartApp`. It does the host's part: starts the stand-in server and puts its
 * URL in the "base_url" pref, starts the manifest's MAIN/LAUNCHER activity (Robolectric has already created the
 * manifest's Application), runs the main looper until the screen settles, follows the app's activities as they start,
 * and writes each screen reached (target/start/screens.txt and a PNG of its window).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Paths.get("stubs/server-data"), "3.9", 0);
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.getPreferences(app).edit().putString("base_url", server.baseUrl()).commit();
        File out = new File("target/start");
        out.mkdirs();
        List<String> screens = new ArrayList<>();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // Each activity is built from the intent that started it, so that intent's extras
            // reach it.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Ten seconds of the app's time, and real time for its network threads.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            screens.add(activity.getClass().getName());
            System.out.println("Screen reached: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            // createBitmap rejects zero sizes, which a window that has not been laid out would
            // give, hence the minimum of 1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Files are numbered in the order screens are reached, for example
            // 1_SplashOneActivity.png.
            try (FileOutputStream png = new FileOutputStream(new File(out, screens.size() + "_" + activity.getClass().getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            // The outer loop ends when no followable activity was started.
            intent = null;
            // Reads recorded starts until the first qualifying one is found. Any later ones stay
            // queued.
            for (Intent next; intent == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Only the app's own screens are followed (not the system's, such as a permission request).
                if (next.getComponent() != null && app.getPackageManager().resolveActivity(next, 0) != null
                        && next.getComponent().getPackageName().equals(app.getPackageName())) intent = next;
            }
        }
        // Writes one class name per line, in the order reached.
        Files.write(new File(out, "screens.txt").toPath(), screens);
        server.stop();
    }
}
