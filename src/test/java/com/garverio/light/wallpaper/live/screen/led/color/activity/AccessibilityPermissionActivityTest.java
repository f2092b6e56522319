/*
 * Checks that the enable button opens the permission dialog, that Allow does nothing while the
 * terms box is unticked, and that Allow with the box ticked starts the system's accessibility
 * settings screen.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityPermissionActivityTest {
    @Test
    public void buttonShowsTheDialogAndAllowWithTheBoxTickedOpensAccessibilitySettings() {
        AccessibilityPermissionActivity activity = Robolectric.buildActivity(AccessibilityPermissionActivity.class).setup().get();
        activity.findViewById(R.id.enableButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tvAllow).performClick();
        // With the box still unticked, the first Allow tap must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((CheckBox) dialog.findViewById(R.id.cbTermsAccept)).setChecked(true);
        dialog.findViewById(R.id.tvAllow).performClick();
        // The action string is the platform's Settings.ACTION_ACCESSIBILITY_SETTINGS value.
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
