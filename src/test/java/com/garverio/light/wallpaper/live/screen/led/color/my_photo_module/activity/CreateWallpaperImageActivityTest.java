/*
 * Robolectric tests for the screen that manages the photos used by the live wallpaper. The full
 * photo list is stored as JSON models of CreateWallpaperImageModel under ImageModelListKey, and
 * the photos chosen for the animation under ImageListKey. The first test goes through the intro
 * dialog, two picker trips, choosing and deleting. The second preloads sixteen photos with five
 * already chosen. It checks that the five-photo limit counts every chosen photo, not only the
 * visible rows, and that each row shows its own deletion and broken-image state after recycling.
 */
package com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.activity;

import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.addPictures;
import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.item;
import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.pickPictures;
import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore;
import com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.model.CreateWallpaperImageModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateWallpaperImageActivityTest {

    @Test
    public void addPicturesThroughThePickerChooseForTheAnimationAndDelete() throws Exception {
        TestMediaStore.install();
        ArrayList<String> paths = addPictures("Camera", 4, 20, 20);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The controller is kept so the test can pause and resume the activity around each result.
        ActivityController<CreateWallpaperImageActivity> controller = Robolectric.buildActivity(CreateWallpaperImageActivity.class).setup();
        CreateWallpaperImageActivity activity = controller.get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsHelper.getBoolean(activity, "IntroScreen", false));

        activity.findViewById(R.id.clAddImage).performClick();
        Intent galleryIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picked = pickPictures(galleryIntent, paths.subList(0, 3));
        // Each result is delivered between pause and resume, the order the system uses when a
        // started screen returns.
        controller.pause();
        shadowOf(activity).receiveResult(galleryIntent, Activity.RESULT_OK, picked);
        controller.resume();
        assertEquals(3, activity.imageRecyclerView.getAdapter().getItemCount());

        // The corrupt icon turns invisible on rows 0 and 2 once their pictures have loaded.
        waitUntil(() -> item(activity.imageRecyclerView, 0).findViewById(R.id.ivCorruptImage).getVisibility() == View.INVISIBLE
                && item(activity.imageRecyclerView, 2).findViewById(R.id.ivCorruptImage).getVisibility() == View.INVISIBLE);
        // Tapping rows 0 and 2 chooses them, so ImageListKey must hold paths 0 and 2 but not path
        // 1.
        item(activity.imageRecyclerView, 0).performClick();
        item(activity.imageRecyclerView, 2).performClick();
        String animation = PrefsHelper.getString(activity, "ImageListKey");
        assertTrue(animation.contains(paths.get(0)) && animation.contains(paths.get(2)));
        assertFalse(animation.contains(paths.get(1)));

        // A second trip adds to the list and keeps the animation choice.
        activity.findViewById(R.id.clAddImage).performClick();
        galleryIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Adding path 3 brings the models to four, and ImageListKey stays identical to the earlier
        // animation choice.
        picked = pickPictures(galleryIntent, paths.subList(3, 4));
        controller.pause();
        shadowOf(activity).receiveResult(galleryIntent, Activity.RESULT_OK, picked);
        controller.resume();
        assertEquals(4, activity.imageModels.size());
        assertEquals(animation, PrefsHelper.getString(activity, "ImageListKey"));

        // After a long press and then a tap, row 1 is marked, so the delete button removes it.
        // Four models become three, and the stored full list no longer holds paths.get(1).
        item(activity.imageRecyclerView, 1).performLongClick();
        item(activity.imageRecyclerView, 1).performClick();
        activity.findViewById(R.id.ivDelete).performClick();
        assertEquals(3, activity.imageModels.size());
        assertFalse(PrefsHelper.getString(activity, "ImageModelListKey").contains(paths.get(1)));
    }

    @Test
    public void aFullListCountsChoicesOffScreenAndEachRowShowsItsOwnState() throws Exception {
        TestMediaStore.install();
        ArrayList<String> paths = addPictures("Camera", 15, 20, 20);
        // The four bytes are not a valid image. The file shares the pictures' folder but has no
        // store row.
        File broken = new File(new File(paths.get(0)).getParentFile(), "broken.png");
        Files.write(broken.toPath(), new byte[]{1, 2, 3, 4});
        paths.add(broken.getAbsolutePath());
        // Sixteen photos, the five before the broken one chosen for the animation.
        ArrayList<CreateWallpaperImageModel> models = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            // Indexes 10 to 14 are chosen. Index 15 is the broken file.
            models.add(new CreateWallpaperImageModel(paths.get(i), i >= 10 && i < 15, false));
        }
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.putString(app, "ImageModelListKey", new Gson().toJson(models));
        PrefsHelper.putString(app, "ImageListKey", new Gson().toJson(models.subList(10, 15)));
        // Setting IntroScreen to true skips the intro dialog, so no dialog sits over the grid.
        PrefsHelper.putBoolean(app, "IntroScreen", true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CreateWallpaperImageActivity activity = Robolectric.buildActivity(CreateWallpaperImageActivity.class).setup().get();
        RecyclerView grid = activity.imageRecyclerView;
        waitUntil(() -> item(grid, 0).findViewById(R.id.ivCorruptImage).getVisibility() == View.INVISIBLE
                && item(grid, 3).findViewById(R.id.ivCorruptImage).getVisibility() == View.INVISIBLE);

        // A sixth choice is refused although the five chosen rows are not on screen.
        item(grid, 0).performClick();
        assertEquals("You can only select 5 images for live wallpaper animation.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.imageModels.get(0).isSelectedForAnimation());

        // A photo marked for deletion stays marked after scrolling away and back, and the broken
        // photo shows as broken on a recycled row.
        item(grid, 0).performLongClick();
        item(grid, 0).performClick();
        for (int i = 0; i < 10; i++) {
            grid.scrollBy(0, 1000);
        }
        waitUntil(() -> item(grid, 14).findViewById(R.id.ivCorruptImage).getVisibility() == View.INVISIBLE);
        // The broken file fails to load, so its recycled row keeps the corrupt icon visible.
        assertEquals(View.VISIBLE, item(grid, 15).findViewById(R.id.ivCorruptImage).getVisibility());
        for (int i = 0; i < 10; i++) {
            grid.scrollBy(0, -1000);
        }
        // After scrolling back to the top, row 0 must still show its deletion mark.
        assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.ivDeleteSelected).getVisibility());
    }
}
