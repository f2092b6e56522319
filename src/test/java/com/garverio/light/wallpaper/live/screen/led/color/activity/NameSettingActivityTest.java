/*
 * Checks that the name settings screen stores each change as it happens. The disabled icon turns
 * the name on, and the typed name is stored trimmed. The size slider is stored scaled up. The font
 * list shows one row per entry of AppUtils.fontFileNameForListing, each in its own typeface, and
 * tapping a row stores its position and applies that font to the name field.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppUtils;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class NameSettingActivityTest {
    private static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";

    @Test
    public void switchTextSizeAndFontAreSaved() {
        NameSettingActivity activity = Robolectric.buildActivity(NameSettingActivity.class).setup().get();
        activity.findViewById(R.id.ivNameDisable).performClick();
        assertTrue(PrefsHelper.getBoolean(activity, K + "IsNameEnable"));

        EditText name = activity.findViewById(R.id.etUserName);
        name.setText("  Ann  ");
        // "  Ann  " is stored as "Ann", so spaces at both ends are removed before saving.
        assertEquals("Ann", PrefsHelper.getString(activity, K + "UserNameString"));
        activity.<SeekBar>findViewById(R.id.sbNameSize).setProgress(7);
        // Progress 7 is stored as 70, ten times the slider value.
        assertEquals(70, PrefsHelper.getInt(activity, K + "UserNameStringSize"));

        RecyclerView fonts = activity.findViewById(R.id.rv_font);
        // Runs the layout pass so the list has child views. Comparing the child count with the
        // array length assumes every font row fits on screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppUtils.fontFileNameForListing.length, fonts.getChildCount());
        // A new TextView's default typeface is the reference, and every row and the name field
        // must differ from it.
        Typeface plain = new TextView(activity).getTypeface();
        for (int i = 0; i < fonts.getChildCount(); i++) {
            assertNotSame(plain, ((TextView) fonts.getChildAt(i)).getTypeface());
        }
        fonts.getChildAt(4).performClick();
        // The fifth row stores its position, 4.
        assertEquals(4, PrefsHelper.getInt(activity, K + "UserNameStringType"));
        assertNotSame(plain, name.getTypeface());
    }
}
