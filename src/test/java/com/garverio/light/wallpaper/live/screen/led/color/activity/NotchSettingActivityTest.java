/*
 * Checks that the notch settings screen saves as the user changes it. The disabled icon turns the
 * notch on and shows the enabled icon. Each of five sliders stores its progress under its own key,
 * and tapping the enabled icon turns the notch off again.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class NotchSettingActivityTest {
    private static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";

    @Test
    public void switchAndSlidersSaveTheNotch() {
        NotchSettingActivity activity = Robolectric.buildActivity(NotchSettingActivity.class).setup().get();
        activity.findViewById(R.id.ivNotchDisable).performClick();
        assertTrue(PrefsHelper.getBoolean(activity, K + "IsNotchEnable"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivNotchEnable).getVisibility());

        int[] bars = {R.id.sbNotchWidth, R.id.sbNotchHeight, R.id.sbNotchTopRadius, R.id.sbNotchBottomRadius, R.id.sbNotchFullness};
        // Pairs with bars by index. sbNotchFullness is stored under NotchBottomFullness. Progress
        // 21 + i keeps every value distinct, for example 23 for NotchTopRadius.
        String[] keys = {"NotchWidth", "NotchHeight", "NotchTopRadius", "NotchBottomRadius", "NotchBottomFullness"};
        for (int i = 0; i < bars.length; i++) {
            activity.<SeekBar>findViewById(bars[i]).setProgress(21 + i);
            assertEquals(21 + i, PrefsHelper.getInt(activity, K + keys[i]));
        }

        activity.findViewById(R.id.ivNotchEnable).performClick();
        assertFalse(PrefsHelper.getBoolean(activity, K + "IsNotchEnable"));
    }
}
