/*
 * Drives the border customization screen under Robolectric, checking that settings are saved as
 * soon as the user changes them. It first moves each of five sliders and reads the stored integer
 * back under its package-prefixed key. It then clicks each of four rows and checks which activity
 * was launched and what "Where" extra it carried.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class CustomizeBorderActivityTest {
    private static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";

    @Test
    public void slidersSaveAsTheyMoveAndRowsOpenTheirScreens() {
        CustomizeBorderActivity activity = Robolectric.buildActivity(CustomizeBorderActivity.class).setup().get();
        // Index i pairs a slider with its key in keys. Progress 11 + i gives every slider a
        // different value, so a slider that wrote into another slider's key would fail the check.
        // For example, BorderStrength must read 13.
        int[] bars = {R.id.sbTopBorderRadius, R.id.sbBottomBorderRadius, R.id.sbBorderStrength, R.id.sbRotationSpeed, R.id.sbLockScreenBorder};
        String[] keys = {"TopBorderRadius", "BottomBorderRadius", "BorderStrength", "RotationSpeed", "LockScreenBorder"};
        for (int i = 0; i < bars.length; i++) {
            activity.<SeekBar>findViewById(bars[i]).setProgress(11 + i);
            assertEquals(11 + i, PrefsHelper.getInt(activity, K + keys[i]));
        }

        int[] rows = {R.id.clBorderColor, R.id.clBackgroundSetting, R.id.clNotchSetting, R.id.clNameSetting};
        Class<?>[] screens = {BorderColorActivity.class, BackgroundSettingActivity.class, NotchSettingActivity.class, NameSettingActivity.class};
        // Matches rows by index: the colour and background rows must say where they came from,
        // while the notch and name rows send no extra, so getStringExtra returns null.
        String[] where = {"CustomizeBorderActivity", "CustomizeBorderActivity", null, null};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(where[i], started.getStringExtra("Where"));
        }
    }
}
