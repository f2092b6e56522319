/*
 * Tests the border colour screen. pickRedForThirdSwatch selects the third swatch and sets it to
 * pure red with synthetic taps on the lightness slider and the colour wheel. Leaving with back
 * must not save BorderColor3. Confirming with the tick must save red for the third swatch and the
 * resource default for each of the other five, and both paths must finish the screen.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class BorderColorActivityTest {
    private static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";

    private BorderColorActivity open() {
        Intent intent = new Intent().putExtra("Where", "CustomizeBorderActivity");
        return Robolectric.buildActivity(BorderColorActivity.class, intent).setup().get();
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap the view handles as a single
        // touch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    // Third swatch; lightness to black, the wheel's right edge (red hue), lightness back to full.
    private static void pickRedForThirdSwatch(BorderColorActivity activity) {
        View wheel = activity.findViewById(R.id.color_picker_view);
        View lightness = activity.findViewById(R.id.v_lightness_slider);
        activity.findViewById(R.id.llColor3).performClick();
        touch(lightness, 0, lightness.getHeight() / 2f);
        touch(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        touch(lightness, lightness.getWidth() - 1, lightness.getHeight() / 2f);
    }

    @Test
    public void tickSavesTheSixColoursAndBackLeavesThem() {
        BorderColorActivity activity = open();
        pickRedForThirdSwatch(activity);
        activity.findViewById(R.id.ivActyBack).performClick();
        assertTrue(activity.isFinishing());
        // Back leaves no saved value at all, not even a default.
        assertFalse(PrefsHelper.contains(activity, K + "BorderColor3"));

        activity = open();
        pickRedForThirdSwatch(activity);
        // The hex label must already read opaque red before anything is saved.
        assertEquals("#FFFF0000", activity.<TextView>findViewById(R.id.txtHexNo).getText().toString());
        activity.findViewById(R.id.ivSelectColor).performClick();
        assertEquals(Color.RED, PrefsHelper.getInt(activity, K + "BorderColor3"));
        // The third entry is a placeholder; the loop below skips index 2, so it is never read.
        int[] defaults = {R.color.Color1, R.color.Color2, 0, R.color.Color4, R.color.Color5, R.color.Color6};
        for (int i : new int[]{0, 1, 3, 4, 5}) {
            // Swatch i + 1 is stored under BorderColor1 to BorderColor6 as the resolved colour int
            // of its resource.
            assertEquals(activity.getResources().getColor(defaults[i]), PrefsHelper.getInt(activity, K + "BorderColor" + (i + 1)));
        }
        assertTrue(activity.isFinishing());
    }
}
