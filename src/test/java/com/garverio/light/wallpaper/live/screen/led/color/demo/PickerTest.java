/*
 * Robolectric tests that drive the image picker with pictures placed in TestMediaStore, and check
 * what the picker hands back for each value of the "Where" extra. The extra selects one of three
 * paths: the tapped photo's path returned directly, a crop whose file URI is stored as the water
 * background, or a strip of up to five cropped photos stored as a list. Robolectric only records
 * started activities and never opens them. Each test therefore builds the gallery, takes the album
 * intent the gallery started and builds the album screen from it, then passes results back with
 * receiveResult.
 */
package com.garverio.light.wallpaper.live.screen.led.color.demo;

import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.addPictures;
import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.item;
import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.crop_module.CropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import unnamed.PrefsHelper;

/**
 * Native graphics gives the bitmaps that addPictures compresses, and that the screens decode, real
 * pixel data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {

    /**
     * Installing a new provider before each test means every test starts with an empty images
     * table and adds only its own pictures.
     */
    @Before
    public void setUp() {
        TestMediaStore.install();
    }

    /**
     * Builds the gallery with "Where" naming the calling screen and runs it through setup. It then
     * waits for either outcome of the album load, a list adapter or the empty view, because the
     * load can finish after setup returns.
     */
    private TempGalleryActivity openGallery(String where) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TempGalleryActivity.class).putExtra("Where", where);
        TempGalleryActivity gallery = Robolectric.buildActivity(TempGalleryActivity.class, start).setup().get();
        waitUntil(() -> gallery.rvAlbums.getAdapter() != null || gallery.llNoPhotos.getVisibility() == View.VISIBLE);
        return gallery;
    }

    /** Opens the gallery from where, taps its first album and returns the album screen with its photos. */
    private TempAlbumImagesActivity openAlbum(String where) throws Exception {
        return TestMediaStore.openFirstAlbum(openGallery(where));
    }

    /**
     * From CustomizeBorderActivity no crop step follows, so the tapped photo's absolute path is
     * passed unchanged from the album to the gallery and then out.
     */
    @Test
    public void fromBackgroundSettingTheTappedPhotoPathReturnsThroughTheGallery() throws Exception {
        ArrayList<String> paths = addPictures("Camera", 2, 40, 30);
        TempGalleryActivity gallery = openGallery("CustomizeBorderActivity");
        // Both pictures sit in the Camera folder, so they form exactly one album.
        assertEquals(1, gallery.rvAlbums.getAdapter().getItemCount());
        item(gallery.rvAlbums, 0).performClick();
        Intent albumIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // The album screen learns which bucket to list from the album_name extra.
        assertEquals("Camera", albumIntent.getStringExtra("album_name"));

        TempAlbumImagesActivity album = Robolectric.buildActivity(TempAlbumImagesActivity.class, albumIntent).setup().get();
        waitUntil(() -> album.imagesRecycler.getAdapter() != null);
        assertEquals(2, album.imagesRecycler.getAdapter().getItemCount());
        // Position 1 is the second picture written, so its path is paths.get(1).
        item(album.imagesRecycler, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        Intent picked = shadowOf(album).getResultIntent();
        assertEquals(paths.get(1), picked.getStringExtra("MESSAGE"));

        // The gallery copies the album's MESSAGE into its own result and finishes.
        shadowOf(gallery).receiveResult(albumIntent, Activity.RESULT_OK, picked);
        assertEquals(paths.get(1), shadowOf(gallery).getResultIntent().getStringExtra("MESSAGE"));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void fromWaterSettingsTheCroppedPhotoIsStoredAsWaterBackground() throws Exception {
        // From WaterEffectSettingsActivity a tap opens CropActivity rather than returning the
        // path.
        addPictures("Camera", 1, 90, 160);
        TempAlbumImagesActivity album = openAlbum("WaterEffectSettingsActivity");
        item(album.imagesRecycler, 0).performClick();
        Intent cropIntent = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        View done = crop.findViewById(R.id.buttonDone);
        // Done becomes visible only after the looper has run, so the test polls for it before
        // tapping.
        waitUntil(() -> done.getVisibility() == View.VISIBLE);
        done.performClick();
        // The crop result is set only when the screen finishes, which happens after the looper
        // runs.
        waitUntil(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        String message = cropped.getStringExtra("MESSAGE");
        // MESSAGE holds a URI string, and its path must name a non-empty file, which shows that
        // the crop wrote an image.
        assertTrue(new File(Uri.parse(message).getPath()).length() > 0);

        // When the crop result arrives, the album saves the URI under WaterUserSelectedBG and
        // returns that same URI as its own result.
        shadowOf(album).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        assertEquals(message, PrefsHelper.getString(album, "com.garverio.light.wallpaper.live.screen.led.color.WaterUserSelectedBG"));
        assertEquals(message, shadowOf(album).getResultIntent().getStringExtra("MESSAGE"));
        assertTrue(album.isFinishing());
    }

    @Test
    public void fromMyPhotoCroppedPhotosFillTheStripUpToFiveAndTheTickStoresThem() throws Exception {
        ArrayList<String> paths = addPictures("Camera", 7, 20, 20);
        TempAlbumImagesActivity album = openAlbum("CreateWallpaperImageActivity");
        // In this mode the album shows the strip of chosen photos above the grid.
        assertEquals(View.VISIBLE, album.multipleImagesLayout.getVisibility());
        item(album.imagesRecycler, 0).performClick();
        Intent cropIntent = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());

        // Traced: path 0 fills slot 1 and path 1 fills slot 2. The repeated path 1 is refused.
        // Paths 2, 3 and 4 fill slots 3 to 5, and path 5 is refused. The strip ends up holding
        // paths 0 to 4.
        String[] returned = {paths.get(0), paths.get(1), paths.get(1), paths.get(2), paths.get(3), paths.get(4), paths.get(5)};
        for (String path : returned) {
            // Each fake crop result uses the same form as CropActivity's own: a file URI string in
            // MESSAGE.
            Intent cropped = new Intent().putExtra("MESSAGE", Uri.fromFile(new File(path)).toString());
            shadowOf(album).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        }
        // The duplicate and the sixth picture are refused.
        assertEquals(5, album.multipleImagesRecycler.getAdapter().getItemCount());
        assertEquals("Selected Images : 5", album.selectedCountText.getText().toString());

        // Removing position 0 drops paths.get(0) and leaves paths 1 to 4.
        item(album.multipleImagesRecycler, 0).findViewById(R.id.ivRemove).performClick();
        assertEquals(4, album.multipleImagesRecycler.getAdapter().getItemCount());

        // The tick saves the strip under ImageListKey, then returns RESULT_OK and finishes. The
        // stored text must therefore include paths 1 and 4 and exclude path 0.
        album.findViewById(R.id.ivSelectImages).performClick();
        String stored = PrefsHelper.getString(album, "ImageListKey");
        assertTrue(stored.contains(paths.get(1)) && stored.contains(paths.get(4)) && !stored.contains(paths.get(0)));
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertTrue(album.isFinishing());
    }

    @Test
    public void gifsAndEmptyFilesMakeNoAlbum() throws Exception {
        addPictures("Camera", 1, 10, 10);
        File other = new File(Environment.getExternalStorageDirectory(), "DCIM/Other");
        other.mkdirs();
        File gif = new File(other, "moving.gif");
        // The file holds only the six-byte GIF signature.
        Files.write(gif.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        File empty = new File(other, "empty.png");
        empty.createNewFile();
        TestMediaStore.insert("Other", gif);
        TestMediaStore.insert("Other", empty);
        TempGalleryActivity gallery = openGallery("CustomizeBorderActivity");
        assertEquals(1, gallery.rvAlbums.getAdapter().getItemCount());
    }

    @Test
    public void withNoPicturesTheEmptyViewShows() throws Exception {
        TempGalleryActivity gallery = openGallery("CustomizeBorderActivity");
        assertEquals(View.VISIBLE, gallery.llNoPhotos.getVisibility());
        assertEquals(View.GONE, gallery.rvAlbums.getVisibility());
    }
}
