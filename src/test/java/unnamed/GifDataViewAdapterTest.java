/*
 * Exercises the download rows of the colorful border list against a local stub server. The setup
 * fetches the border list into the static WallpaperCache; openScreen builds
 * ColorfulBorderActivity, wraps its adapter in PreviewRecordingAdapter, which records the files it
 * previews and whether clicks are enabled, and waits for row 2 to be offered for download. The
 * tests cover a failed download that is reported and then retried, a loss of network that cancels
 * a download in progress and frees the row, and a stored file whose recorded length does not match
 * being deleted when the screen opens.
 */
package unnamed;

import com.garverio.light.wallpaper.live.screen.led.color.activity.ColorfulBorderActivityTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.garverio.light.wallpaper.live.screen.led.color.activity.ColorfulBorderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GifDataViewAdapterTest {
    /**
     * Preference holding a JSON array of GIF records, each with a recorded length and a file path.
     */
    private static final String LIST_KEY = "com.garverio.light.wallpaper.live.screen.led.color.GIFEncryptModelList";
    private static final Path DATA = Paths.get("stubs/server-data");
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ColorfulBorderActivity screen;
    private PreviewRecordingAdapter adapter;

    @Before
    public void fetchList() throws Exception {
        server = StubServer.start(DATA, "3.9", 0);
        PrefsHelper.getPreferences(app).edit().putString("base_url", server.baseUrl()).commit();
        WallpaperCache.clearColorfulBorders(null);
        WallpaperCache.fetchColorfulBorders(Robolectric.buildActivity(Activity.class).get());
        // More than two entries, because row 2 is the one the tests download.
        ColorfulBorderActivityTest.waitFor(() -> WallpaperCache.colorfulItems.size() > 2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void openScreen() throws Exception {
        ActivityController<ColorfulBorderActivity> controller = Robolectric.buildActivity(ColorfulBorderActivity.class).create();
        screen = controller.get();
        // The wrapper goes in before start, so every row bound afterwards passes through it.
        adapter = new PreviewRecordingAdapter(screen.adapter);
        screen.gifList.setAdapter(adapter);
        // visible() attaches the window so the RecyclerView lays out its rows.
        controller.start().resume().visible();
        // Row 2 with its download layout shown means its GIF is not yet on disk.
        ColorfulBorderActivityTest.waitFor(() -> row(2) != null && row(2).downloadLayout.getVisibility() == View.VISIBLE);
    }

    private GifDataViewAdapter.GifViewHolder row(int position) {
        return (GifDataViewAdapter.GifViewHolder) screen.gifList.findViewHolderForAdapterPosition(position);
    }

    private void tapRow2() {
        // Moves the looper clock on by just over a second, since the adapter ignores a tap made
        // within a second of the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        row(2).itemLayout.performClick();
    }

    @Test
    public void aFailedDownloadIsReportedAndCanBeTriedAgain() throws Exception {
        openScreen();
        // The port is kept so the server can come back on the same address, leaving base_url
        // valid.
        int port = server.port();
        // With the server stopped, the download of row 2 fails.
        server.stop();
        tapRow2();
        ColorfulBorderActivityTest.waitFor(() -> "Download Failed".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        File gif = new File(screen.gifDir, "border_blue.gif");
        // A failed download leaves no file behind, and the row is still offered for download.
        assertFalse(gif.exists());
        assertEquals(View.VISIBLE, row(2).downloadLayout.getVisibility());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A tap at once, within a second of the first, is ignored and leaves the row to be tried again.
        row(2).itemLayout.performClick();
        // Restarted on the saved port, so the retry reaches the same URL.
        server = StubServer.start(DATA, "3.9", port);
        tapRow2();
        // The file being previewed means the download finished.
        ColorfulBorderActivityTest.waitFor(() -> adapter.previewed.contains(gif));
        // The saved file has the stub file's exact size, so nothing was cut short.
        assertEquals(Files.size(DATA.resolve("colorful/border_blue.gif")), gif.length());
    }

    @Test
    public void losingTheNetworkDuringADownloadCancelsItAndFreesTheRow() throws Exception {
        openScreen();
        tapRow2();
        // Reports the network as lost while the download is running.
        ActivityListenerHub.getInstance().notifyNetworkChange(false);
        // The dialog is there at once, with no wait, so the network notice is handled
        // synchronously.
        assertEquals("Download Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Clicks are enabled again and the row is offered for download once more.
        ColorfulBorderActivityTest.waitFor(() -> adapter.clickEnabled && row(2).downloadLayout.getVisibility() == View.VISIBLE);
        assertFalse(new File(screen.gifDir, "border_blue.gif").exists());
    }

    @Test
    public void aFileWhoseRecordedLengthDiffersIsDeletedAndOfferedAgain() throws Exception {
        // Folder under external storage where downloaded GIFs are kept.
        File gifDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/GIF");
        File gif = new File(gifDir, "border_blue.gif");
        gifDir.mkdirs();
        Files.write(gif.toPath(), new byte[]{'G', 'I', 'F'});
        // Recorded length 4, while the file written above has 3 bytes.
        PrefsHelper.putString(app, LIST_KEY, "[{\"LengthOfGIFFile\":4,\"GifFilePath\":\"" + gif.getAbsolutePath() + "\"}]");

        openScreen();
        // The mismatch makes the screen delete the file as it opens, and it is never previewed.
        assertFalse(gif.exists());
        assertFalse(adapter.previewed.contains(gif));
    }
}
