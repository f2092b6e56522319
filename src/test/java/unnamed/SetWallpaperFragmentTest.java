/*
 * Robolectric test of NotificationActivity's theme list. It stores one theme with an empty image
 * file, shows the second pager page and waits for the row. Clicking the row's image must store the
 * theme id as selected. Edit must start NotificationPreviewActivity with the id under "model", and
 * the add button must start an activity without that extra. Delete must remove the database row,
 * the image file and the selection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity.NotificationActivity;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity.NotificationPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void themeListSelectsOpensTheEditorAndDeletes() throws Exception {
        File picture = new File(app.getCacheDir(), "theme.png");
        // An empty file is enough, since only its removal by delete is checked.
        new FileOutputStream(picture).close();
        int id = NotificationTestSupport.addTheme(app, picture.getPath(), Color.RED);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // This runs the main-looper work queued by the page change before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rvThemeList);
        // The row is waited for, up to about 5 s of looper and real time, rather than read at
        // once.
        NotificationTestSupport.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);

        row.findViewById(R.id.ivThemeImage).performClick();
        NotificationPreferences prefs = new NotificationPreferences(app);
        assertEquals(id, prefs.getSelectedThemeId());

        row.findViewById(R.id.tvThemeEdit).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationPreviewActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(id, editor.getIntExtra("model", -1));

        activity.findViewById(R.id.btnAddTheme).performClick();
        // getNextStartedActivity takes started intents in order, and the editor intent was taken
        // above, so this is the add button's intent.
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("model"));

        row.findViewById(R.id.tvThemeDelete).performClick();
        assertEquals(0, new AppRuleDatabase(app).getThemes().size());
        assertFalse(picture.exists());
        assertEquals(-1, prefs.getSelectedThemeId());
    }
}
