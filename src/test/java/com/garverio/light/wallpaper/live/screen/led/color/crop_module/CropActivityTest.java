/*
 * Runs the crop screen with native graphics, so real bitmaps are encoded, decoded and read pixel
 * by pixel. Each test writes a PNG into the cache folder and passes its file URI as the
 * "SelectedImageUri" string extra. The first test checks the 9:16 frame, rotation and cancelling
 * with back. The second makes Done fail twice by blocking the output folders, then lets it succeed
 * and reads the result. The third checks that a picture which cannot be decoded leaves no wait
 * dialog showing.
 */
package com.garverio.light.wallpaper.live.screen.led.color.crop_module;

import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void showsThePictureInANineBySixteenFrameRotatesAndBackCancels() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        // 320x180 is a wide 16:9 picture filled with one colour. A 9:16 crop therefore shows that
        // the frame's shape is fixed and does not follow the picture, and the centre pixel must
        // keep the fill colour.
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2266CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("SelectedImageUri", Uri.fromFile(picture).toString());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, start).setup().get();
        CropImageView view = crop.findViewById(R.id.cropImageView);
        // Done becomes visible only once the picture has loaded. waitUntil polls until then.
        waitUntil(() -> crop.findViewById(R.id.buttonDone).getVisibility() == View.VISIBLE);

        Bitmap framed = view.getCroppedBitmap();
        // 9/16 is 0.5625. The 0.02 tolerance absorbs rounding to whole pixels.
        assertEquals(9f / 16f, framed.getWidth() / (float) framed.getHeight(), 0.02f);
        assertEquals(0xFF2266CC, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));

        // The sizes are taken before rotating. Rotating right swaps them, and rotating left brings
        // the width back.
        int width = view.getImageBitmap().getWidth(), height = view.getImageBitmap().getHeight();
        crop.findViewById(R.id.buttonRotateRight).performClick();
        assertEquals(height, view.getImageBitmap().getWidth());
        crop.findViewById(R.id.buttonRotateLeft).performClick();
        assertEquals(width, view.getImageBitmap().getWidth());

        crop.findViewById(R.id.tv_back).performClick();
        assertTrue(crop.isFinishing());
        // Back finishes the screen with RESULT_CANCELED and no picture.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    private CropActivity openCrop(File picture) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("SelectedImageUri", Uri.fromFile(picture).toString());
        return Robolectric.buildActivity(CropActivity.class, start).setup().get();
    }

    @Test
    public void doneThatCannotWriteLeavesTheScreenUsableAndWorksOnceStorageCan() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tall.png");
        // 90x160 already has the 9:16 shape, and the pixels are left transparent.
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropActivity crop = openCrop(picture);
        View done = crop.findViewById(R.id.buttonDone);
        waitUntil(() -> done.getVisibility() == View.VISIBLE);

        // The app's folder cannot be made, then its files folder cannot be written into.
        File appFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + crop.getPackageName());
        appFolder.getParentFile().mkdirs();
        // A plain file sits where the app folder belongs, so the folder cannot be created. After
        // two seconds, Done must have hidden its wait dialog and left the screen open.
        assertTrue(appFolder.createNewFile());
        done.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || crop.isFinishing());

        appFolder.delete();
        File files = new File(appFolder, ".Files");
        appFolder.mkdirs();
        // This time the folder exists, but ".Files" inside it is a plain file, so nothing can be
        // written there.
        files.createNewFile();
        done.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || crop.isFinishing());

        files.delete();
        done.performClick();
        // With the blocking file gone, Done can write its output and the screen finishes. This
        // wait is polled, not timed.
        waitUntil(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // "MESSAGE" carries the output's URI as a string, and the file it names must not be empty.
        assertTrue(new File(Uri.parse(shadowOf(crop).getResultIntent().getStringExtra("MESSAGE")).getPath()).length() > 0);
    }

    @Test
    public void aPictureThatCannotBeReadLeavesNoWaitDialog() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        // Four bytes that do not form a valid PNG. Loading fails, and the wait dialog must still
        // be dismissed.
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        openCrop(picture);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
