/*
 * Robolectric test of the launchable app list. Fake launcher activities are registered in the
 * shadow package manager, the activity is started, and once the list has filled, the rule database
 * is read to check that each row's switch and the select-all button store the selected flag.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppRuleDatabase;
import unnamed.NotificationTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers an activity with a MAIN and LAUNCHER filter, which is what makes the package show
     * up as launchable.
     */
    private void install(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Reads element 1 of the stored state as the selected flag; Color.RED is passed as the second
     * argument on every read.
     */
    private boolean selected(AppRuleDatabase db, String pkg) {
        return (Boolean) db.getAppState(pkg, Color.RED)[1];
    }

    @Test
    public void listsLaunchableAppsAndSavesEachChoiceAndSelectAll() throws Exception {
        install("com.example.mail");
        install("com.example.chat");
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvAppList);
        // The rows fill in asynchronously, so this waits for the adapter and for both rows to be
        // laid out.
        NotificationTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);

        // The chat package is the first row even though mail was installed first, so the list is
        // not in install order.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.textAppName)).getText().toString().startsWith("com.example.chat"));
        AppRuleDatabase db = new AppRuleDatabase(app);
        // Mail already has a stored state with element 0 true before any switch is touched.
        assertTrue((Boolean) db.getAppState("com.example.mail", Color.RED)[0]);
        assertFalse(selected(db, "com.example.chat"));

        // Toggling the first row, which is chat, marks only chat as selected.
        list.getChildAt(0).findViewById(R.id.clAppSwitch).performClick();
        assertTrue(selected(db, "com.example.chat"));
        assertFalse(selected(db, "com.example.mail"));

        // Select all then marks every listed app, mail included.
        activity.findViewById(R.id.clSelectAll).performClick();
        assertTrue(selected(db, "com.example.chat"));
        assertTrue(selected(db, "com.example.mail"));
    }
}
