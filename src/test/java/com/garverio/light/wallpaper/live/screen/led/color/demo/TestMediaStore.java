/*
 * Stands in for the device's media store during tests. It is a ContentProvider registered under
 * the MediaStore authority and backed by an in-memory SQLite table of row id, bucket name and file
 * path. Its static helpers do several jobs: write PNG files under external storage's DCIM/<album>
 * and insert their rows; pump the main looper until a condition holds; lay out a RecyclerView so
 * its item views exist; and walk the gallery, album and crop steps of the picker. install must run
 * before any helper that inserts rows, because inserts go through the app's ContentResolver to
 * this provider.
 */
package com.garverio.light.wallpaper.live.screen.led.color.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The device's media store for tests: an images table the app's queries run against, and picture files. */
public class TestMediaStore extends ContentProvider {
    /**
     * Created in onCreate. It lives only as long as this provider instance and holds a single
     * table, images.
     */
    private SQLiteDatabase db;

    /**
     * After this call, ContentResolver calls on the MediaStore authority reach this provider.
     */
    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes count solid-colour pictures of w x h into a folder named album and adds them to the store. */
    public static ArrayList<String> addPictures(String album, int count, int w, int h) throws Exception {
        // mkdirs leaves an existing folder as it is. A second call for the same album rewrites
        // IMG_0.png onward and adds duplicate rows for them.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
        folder.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(folder, "IMG_" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Each picture gets an opaque colour stepped by index. For example, i = 1 gives
            // 0xFF5375CA. From i = 7 the sum passes 0xFFFFFF, and the OR with the alpha byte
            // absorbs the carry.
            bitmap.eraseColor(0xFF000000 | (0x3355AA + i * 0x202020));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The returned absolute path equals the DATA column value, which is the form the
            // picker passes back for an uncropped tap.
            paths.add(insert(album, file));
        }
        return paths;
    }

    /** Adds a media store row for a file in a folder named album. */
    public static String insert(String album, File file) {
        // Only the bucket name and file path are set. SQLite assigns _id as the primary key.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /** Runs the main looper (and lets background loads finish) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 300 rounds, each advancing looper time by 50 ms and sleeping 10 ms of real
        // time. That totals about 15 s of looper time and at least 3 s of real time. The real
        // sleep gives background threads time to finish their work.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // A condition that is still false after the last round fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Measures and lays out the list at a fixed 1080 x 1920, so holders exist for the positions
     * currently in that window. A position outside the window has no holder, and reading itemView
     * from null throws, so far rows must be scrolled into view first.
     */
    public static View item(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the gallery's first album and returns the album screen once its pictures are listed. */
    public static TempAlbumImagesActivity openFirstAlbum(TempGalleryActivity gallery) throws Exception {
        // Builds the album screen from the intent the gallery recorded, the same way a test does
        // by hand, and waits until its photo list has an adapter.
        waitUntil(() -> gallery.rvAlbums.getAdapter() != null);
        item(gallery.rvAlbums, 0).performClick();
        Intent albumIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        TempAlbumImagesActivity album = Robolectric.buildActivity(TempAlbumImagesActivity.class, albumIntent).setup().get();
        waitUntil(() -> album.imagesRecycler.getAdapter() != null);
        return album;
    }

    /**
     * Does the user's part of the picker opened by galleryIntent from the my-photo screens: opens the
     * first album, crops each picture (the crop screen's result), ticks, and returns the gallery's result.
     */
    public static Intent pickPictures(Intent galleryIntent, List<String> paths) throws Exception {
        // The caller's intent carries "Where", which decides the album's mode. The first photo is
        // tapped only to obtain the crop intent. Each path is then fed back as a crop result, and
        // the strip rules refuse duplicates and any path after the fifth.
        TempGalleryActivity gallery = Robolectric.buildActivity(TempGalleryActivity.class, galleryIntent).setup().get();
        TempAlbumImagesActivity album = openFirstAlbum(gallery);
        // The album's own intent identifies the request when its result is passed back to the
        // gallery.
        Intent albumIntent = album.getIntent();
        item(album.imagesRecycler, 0).performClick();
        Intent cropIntent = shadowOf(album).getNextStartedActivityForResult().intent;
        for (String path : paths) {
            shadowOf(album).receiveResult(cropIntent, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", Uri.fromFile(new File(path)).toString()));
        }
        album.findViewById(R.id.ivSelectImages).performClick();
        shadowOf(gallery).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        return shadowOf(gallery).getResultIntent();
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database that exists only in memory.
        db = SQLiteDatabase.create(null);
        // The column names match MediaStore.Images.Media.BUCKET_DISPLAY_NAME and DATA, so the
        // app's projections and selections resolve against this table.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_display_name TEXT, _data TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored and there is no grouping, so every images query, whatever its URI,
        // reads this one table.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the URI passed in. SQLiteDatabase.insert returns -1 on
        // failure, and that value would be appended instead.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Deletes and updates change nothing and report zero rows affected.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
