/*
 * Robolectric tests with native graphics that drive the photo live wallpaper engine by hand.
 * Preferences are written first (the picture list as Gson JSON, animation flags, slide time and
 * floating view choice), then the service is set up, an engine is created, and onCreate and
 * onSurfaceChanged are called with a CanvasHolder. Pictures load away from the test thread, so
 * each test waits for their bitmaps before drawing. Frames are drawn either through frame or by
 * running main looper tasks, and the holder's bitmap pixels are checked.
 */
package com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.service;

import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.model.CreateWallpaperImageModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateLiveWallpaperServiceTest {

    /**
     * Writes a 20 by 30 solid PNG into the app files dir, named by the colour in hex (0xFFFF0000
     * gives "ffff0000.png"), and returns its absolute path; different colours never share a file.
     */
    static String picture(int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), Integer.toHexString(color) + ".png");
        Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Draws one frame, then drops any pending post of the engine's runnable, so frames happen only
     * when the test calls this.
     */
    private static void frame(CreateLiveWallpaperService.WallpaperEngine engine) {
        engine.drawFrame();
        engine.handler.removeCallbacks(engine.runnable);
    }

    @Test
    public void playsTheChosenPicturesWithTheChosenSlideTimeAndTheme() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<CreateWallpaperImageModel> list = new ArrayList<>();
        list.add(new CreateWallpaperImageModel(picture(0xFFFF0000), false, false));
        list.add(new CreateWallpaperImageModel(picture(0xFF0000FF), false, false));
        PrefsHelper.putString(app, "ImageListKey", new Gson().toJson(list));
        // Only the first of the seven animation flags is set; the assertions below show it slides
        // to the right.
        PrefsHelper.putString(app, "AnimTypeListKey", new Gson().toJson(new boolean[]{true, false, false, false, false, false, false}));
        // Slide time index 1 must give a 10000 ms hold, as asserted on stopAnimTime below.
        PrefsHelper.putInt(app, "AnimTimeKey", 1);
        // Floating view 3 must pick theme_group_4_effect_1 and create 100 particles, as asserted
        // below.
        PrefsHelper.putInt(app, "SelectedFloatingView", 3);

        CreateLiveWallpaperService service = Robolectric.setupService(CreateLiveWallpaperService.class);
        CreateLiveWallpaperService.WallpaperEngine engine = (CreateLiveWallpaperService.WallpaperEngine) service.onCreateEngine();
        CanvasHolder holder = new CanvasHolder(100, 160);
        engine.onCreate(holder);
        // Taken before onSurfaceChanged so the 10 s hold can be measured from here later.
        long start = SystemClock.uptimeMillis();
        engine.onSurfaceChanged(holder, 0, 100, 160);
        // Both decodes finish off the test thread; drawing earlier would show no picture.
        waitUntil(() -> engine.imageList.get(0).PictureBitmap != null && engine.imageList.get(1).PictureBitmap != null);
        assertEquals(10000, engine.stopAnimTime);
        assertEquals(R.drawable.theme_group_4_effect_1, engine.effectResIds[0]);
        assertEquals(100, engine.particles.size());
        // The pictures alone are checked from here on.
        engine.particles.clear();

        // Set directly instead of through onVisibilityChanged so no frame gets posted to the
        // looper and frame stays the only source of drawing.
        engine.visible = true;
        frame(engine);
        // After two frames the incoming blue picture already fills the left edge at x 5 while x 50
        // is still red.
        frame(engine);
        // Slide right: the first picture moves right while the second comes in from the left.
        assertEquals(0xFF0000FF, holder.bitmap.getPixel(5, 150));
        assertEquals(0xFF, Color.red(holder.bitmap.getPixel(50, 150)));
        // Twelve more frames, fourteen in all, complete the slide so blue covers x 50 too.
        for (int i = 0; i < 12; i++) frame(engine);
        assertEquals(0xFF0000FF, holder.bitmap.getPixel(50, 150));

        // The second picture is held for the chosen 10 s, then the next slide starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 9000 - SystemClock.uptimeMillis()));
        for (int i = 0; i < 3; i++) frame(engine);
        assertEquals(0xFF0000FF, holder.bitmap.getPixel(5, 150));
        // Two more seconds pass the 10 s mark, so the next slide begins and red comes back in at
        // the left edge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 3; i++) frame(engine);
        assertEquals(0xFFFF0000, holder.bitmap.getPixel(5, 150));
    }

    @Test
    public void goesOnDrawingAfterAFrameWithoutASurfaceAndOnAResizedOne() throws Exception {
        ArrayList<CreateWallpaperImageModel> list = new ArrayList<>();
        list.add(new CreateWallpaperImageModel(picture(0xFFFF0000), false, false));
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "ImageListKey", new Gson().toJson(list));
        // The surface is not ready at the first frame: lockCanvas gives null once.
        int[] locks = {0};
        CanvasHolder holder = new CanvasHolder(100, 160) {
            @Override public Canvas lockCanvas() { return locks[0]++ > 0 ? super.lockCanvas() : null; }
        };
        CreateLiveWallpaperService.WallpaperEngine engine = (CreateLiveWallpaperService.WallpaperEngine)
                Robolectric.setupService(CreateLiveWallpaperService.class).onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, 0, 100, 160);
        waitUntil(() -> engine.imageList.get(0).PictureBitmap != null);
        engine.particles.clear();
        // Becoming visible posts the frame work; the two tasks run one frame without a canvas and
        // one with it.
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();

        // Two locks prove the engine tried again after the null canvas instead of stopping.
        assertEquals(2, locks[0]);
        assertEquals(0xFFFF0000, holder.bitmap.getPixel(50, 80));

        // The surface is resized while visible, as by a rotation; the picture loads again for it.
        CanvasHolder turned = new CanvasHolder(160, 100);
        // A new 160 by 100 holder while visible; the picture is loaded again for the new size.
        engine.onSurfaceChanged(turned, 0, 160, 100);
        // Cleared again so only the picture is sampled at the centre.
        engine.particles.clear();
        // Polls up to 300 times at 10 ms, about 3 s, running one task each time, until the centre
        // pixel is no longer fully transparent.
        for (int i = 0; i < 300 && turned.bitmap.getPixel(80, 50) == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(0xFFFF0000, turned.bitmap.getPixel(80, 50));
    }
}
