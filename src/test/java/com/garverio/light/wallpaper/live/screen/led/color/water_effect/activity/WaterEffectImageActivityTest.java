/*
 * Drives the water Background screen as it is reached from the Water settings screen, against a
 * local stub server. The setup loads the catalogue through the settings screen and keeps the
 * intent that its User background tap starts, without launching it. The test first opens and
 * leaves the colorful border screen, then launches the Background screen with that intent, taps
 * the second catalogue row and checks the stored choice and that the screen closes.
 */
package com.garverio.light.wallpaper.live.screen.led.color.water_effect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.activity.ColorfulBorderActivity;
import com.garverio.light.wallpaper.live.screen.led.color.water_effect.service.WaterWallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import stubserver.StubServer;
import unnamed.ImageCatalog;
import unnamed.PrefsHelper;
import unnamed.WallpaperCache;

@RunWith(RobolectricTestRunner.class)
public class WaterEffectImageActivityTest {
    /**
     * Prefix shared by the app's preference keys.
     */
    static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";
    final Application app = RuntimeEnvironment.getApplication();
    StubServer server;
    Intent fromSettings;

    /** Settings opened online, then User background tapped. */
    @Before
    public void openedFromSettings() throws Exception {
        // The catalogue list is static, so it is emptied first; the wait for three entries then
        // counts only this load.
        ImageCatalog.images.clear();
        server = StubServer.start(Paths.get("stubs/server-data"), "3.9", 0);
        // commit() writes synchronously, so the base URL already points at the stub server when
        // the settings screen starts its request.
        PrefsHelper.getPreferences(app).edit().putString("base_url", server.baseUrl()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WaterEffectSettingsActivity settings = Robolectric.buildActivity(WaterEffectSettingsActivity.class).setup().get();
        // Three is the number of entries in the stub server's water catalogue; waitFor is the
        // polling helper of the settings test.
        WaterEffectSettingsActivityTest.waitFor(() -> ImageCatalog.images.size() == 3);
        settings.findViewById(R.id.clUserBG).performClick();
        // The started activity is only recorded, so the intent, with its "Where" extra, can be
        // replayed by the test.
        fromSettings = shadowOf(settings).getNextStartedActivity();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void afterAVisitToColorfulBorderATappedCatalogueBackgroundIsRecorded() throws Exception {
        // Resets the cached border list so the wait below sees only this fetch.
        WallpaperCache.clearColorfulBorders(null);
        WallpaperCache.fetchColorfulBorders(Robolectric.buildActivity(Activity.class).get());
        WaterEffectSettingsActivityTest.waitFor(() -> WallpaperCache.colorfulItems.size() > 2);
        // Opened and left (its grid is not drawn: the GIF previews decode natively).
        Robolectric.buildActivity(ColorfulBorderActivity.class).create().start().resume().pause().stop().destroy();

        // Built from the settings intent so it starts exactly as it would after the User
        // background tap.
        WaterEffectImageActivity activity = Robolectric.buildActivity(WaterEffectImageActivity.class, fromSettings).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvWaterImages);
        // Polls until the row at position 1 is bound and its ivGif view is shown, so the tap lands
        // on a fully bound row.
        WaterEffectSettingsActivityTest.waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
            return holder != null && holder.itemView.findViewById(R.id.ivGif).getVisibility() == View.VISIBLE;
        });
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clItem).performClick();
        // Row 1 maps to catalogue entry 1, and its full ImageUrl is what gets stored;
        // WaterWallpaperServiceTest draws from this value.
        assertEquals(ImageCatalog.images.get(1).getImageUrl(), PrefsHelper.getString(activity, WaterWallpaperService.SELECTED_BG));
        // A catalogue pick clears the user-selected-background flag.
        assertFalse(PrefsHelper.getBoolean(activity, K + "IsWaterUserSelectedBG"));
        assertTrue(activity.isFinishing());
    }
}
