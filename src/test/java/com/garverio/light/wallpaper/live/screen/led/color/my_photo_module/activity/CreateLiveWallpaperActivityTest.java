/*
 * Robolectric tests for the screen that sets up the photo live wallpaper. A full picker round trip
 * must leave the chosen photos in the list that CreateLiveWallpaperService's engine loads, in pick
 * order. The animation type, time and theme dialogs must save their choices to preferences. Set
 * Wallpaper must open the live wallpaper preview for that service.
 */
package com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.activity;

import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.addPictures;
import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.pickPictures;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.demo.TempGalleryActivity;
import com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore;
import com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.service.CreateLiveWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateLiveWallpaperActivityTest {

    /**
     * Both storage permissions are granted before the activity is built, so it starts with them
     * held.
     */
    private CreateLiveWallpaperActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(CreateLiveWallpaperActivity.class).setup().get();
    }

    /**
     * Idles first so the latest dialog is showing, then clicks the row at position, passing
     * position as the item id as well.
     */
    private static void choose(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void selectImagesOpensThePickerAndThePicturesChosenBecomeTheWallpaperList() throws Exception {
        // Only this test reads media, so only it installs the store.
        TestMediaStore.install();
        ArrayList<String> paths = addPictures("Camera", 2, 20, 20);
        CreateLiveWallpaperActivity activity = open();
        activity.findViewById(R.id.clSelectImage).performClick();
        Intent galleryIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TempGalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());
        assertEquals("CreateWallpaperImageActivity", galleryIntent.getStringExtra("Where"));

        // pickPictures performs the whole gallery, album, crop and tick trip. Its result is then
        // handed to the activity as the gallery's reply.
        shadowOf(activity).receiveResult(galleryIntent, Activity.RESULT_OK, pickPictures(galleryIntent, paths));

        // The engine is built directly, with no real surface. Its size is set by hand before
        // loadImages reads the stored list.
        CreateLiveWallpaperService service = Robolectric.setupService(CreateLiveWallpaperService.class);
        CreateLiveWallpaperService.WallpaperEngine engine = (CreateLiveWallpaperService.WallpaperEngine) service.onCreateEngine();
        engine.surfaceWidth = 20;
        engine.surfaceHeight = 20;
        engine.loadImages();
        assertEquals(2, engine.imageList.size());
        assertEquals(paths.get(0), engine.imageList.get(0).PicturePath);
        assertEquals(paths.get(1), engine.imageList.get(1).PicturePath);
    }

    @Test
    public void theTypeTimeAndThemeDialogsSaveTheChoice() {
        CreateLiveWallpaperActivity activity = open();
        activity.findViewById(R.id.clAnimType).performClick();
        // Rows 6 and then 2 are clicked, yet only index 2 is true in the saved seven-entry list.
        // The later click is the one that gets stored.
        choose(6);
        choose(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[false,false,true,false,false,false,false]", PrefsHelper.getString(activity, "AnimTypeListKey"));

        activity.findViewById(R.id.clAnimTime).performClick();
        // The time dialog saves on the row click with no OK button, so the stored value equals the
        // clicked position.
        choose(3);
        assertEquals(3, PrefsHelper.getInt(activity, "AnimTimeKey", 0));

        activity.findViewById(R.id.clAnimTheme).performClick();
        choose(7);
        assertEquals(7, PrefsHelper.getInt(activity, "SelectedFloatingView", 0));
    }

    @Test
    public void setWallpaperOpensTheLiveWallpaperPreview() {
        CreateLiveWallpaperActivity activity = open();
        // The preview must carry a component that names CreateLiveWallpaperService in this app.
        activity.findViewById(R.id.clSetWallpaper).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, CreateLiveWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
