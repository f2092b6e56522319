/*
 * Robolectric tests of the two-page notification screen. One test checks that the header icons and
 * swipes move the ViewPager and update the title. The other checks that a tap in the settings
 * fragment posts a notification 5 s later, even after the activity has been destroyed.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.NotificationSettingFragment;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    @Test
    public void headerIconsAndSwipesSwitchTheTwoPages() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TextView title = activity.findViewById(R.id.tvTitle);
        // Page 0 is the notification page, page 1 the theme page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Notification", title.getText().toString());
        assertNotNull(activity.findViewById(R.id.clEnableNotification));

        // The theme icon moves to page 1; idling lets the scroll and the page change work run so
        // that the title updates.
        activity.findViewById(R.id.ivTheme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Create theme", title.getText().toString());
        // The theme list is only found once the theme page is in place.
        assertNotNull(activity.findViewById(R.id.rvThemeList));

        // A smooth swipe back to page 0 also needs the looper idled before the title is read.
        pager.setCurrentItem(0, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notification", title.getText().toString());

        activity.findViewById(R.id.ivNotification).performClick();
        // No idle is needed here: the icon sets the page at once.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void testNotificationIsPostedFiveSecondsAfterTheTapEvenOnceTheScreenIsClosed() {
        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class).setup();
        // commitNow puts the fragment's views in place before the button is looked up.
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NotificationSettingFragment()).commitNow();
        screen.get().findViewById(R.id.notificationButton).performClick();
        // The activity goes all the way to destroyed before any time passes, so the posting cannot
        // depend on the screen being alive.
        screen.pause().stop().destroy();

        // Five seconds of looper time must produce exactly one notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());
    }
}
