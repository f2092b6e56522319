/*
 * Robolectric tests for the hex grid settings screen. Five preferences are written under one key
 * prefix before the activity starts. The tests then check that taps and sliders write back to
 * those same keys, and that Set Wallpaper asks the system to preview HexGridWallpaperService.
 * Shading acts as the switch that touch and rain depend on.
 */
package com.garverio.light.wallpaper.live.screen.led.color.hex_live_module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.hex_live_module.service.HexGridWallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class GridLiveScreenActivityTest {
    /**
     * The prefix shared by every preference key these tests read or write.
     */
    static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";
    GridLiveScreenActivity activity;

    /**
     * Values are written before the activity is built, so anything it reads while starting sees
     * shading, touch and rain on, edge 1 and size 10.
     */
    @Before
    public void openWithHomeDefaults() {
        Context app = RuntimeEnvironment.getApplication();
        PrefsHelper.putBoolean(app, K + "ShadingAnimHex", true);
        PrefsHelper.putBoolean(app, K + "RespondTouchHex", true);
        PrefsHelper.putBoolean(app, K + "RainEffectHex", true);
        PrefsHelper.putInt(app, K + "EdgeSizeHex", 1);
        PrefsHelper.putInt(app, K + "ShapeSizeHex", 10);
        activity = Robolectric.buildActivity(GridLiveScreenActivity.class).setup().get();
    }

    boolean pref(String key) {
        return PrefsHelper.getBoolean(activity, K + key);
    }

    /**
     * Turning shading off clears all three flags. While shading is off, the touch control's
     * disabled icon leaves touch off and shows a dialog. Once shading is back on, the rain icon
     * switches rain on again.
     */
    @Test
    public void shadingOffTurnsTouchAndRainOffAndTheyNeedShadingBack() {
        activity.findViewById(R.id.clShadingHex).performClick();
        assertFalse(pref("ShadingAnimHex") || pref("RespondTouchHex") || pref("RainEffectHex"));

        activity.findViewById(R.id.ivTouchHexDisable).performClick();
        assertFalse(pref("RespondTouchHex"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.clShadingHex).performClick();
        activity.findViewById(R.id.ivRainHexDisable).performClick();
        assertTrue(pref("ShadingAnimHex") && pref("RainEffectHex"));
    }

    /**
     * An edge of 6 is stored as 6. A size of 4 is below the size minimum, so the stored size stays
     * at 10.
     */
    @Test
    public void slidersSaveWithTheirMinimums() {
        ((SeekBar) activity.findViewById(R.id.sbEdgeHex)).setProgress(6);
        ((SeekBar) activity.findViewById(R.id.sbSizeHex)).setProgress(4);
        assertEquals(6, PrefsHelper.getInt(activity, K + "EdgeSizeHex"));
        assertEquals(10, PrefsHelper.getInt(activity, K + "ShapeSizeHex"));
    }

    @Test
    public void setWallpaperOpensPreviewOfHexGridService() {
        // The preview intent must name the hex grid service as the live wallpaper component.
        activity.findViewById(R.id.clSetWallpaper).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(HexGridWallpaperService.class.getName(), component.getClassName());
    }
}
