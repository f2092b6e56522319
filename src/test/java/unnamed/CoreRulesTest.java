/*
 * Checks three app-wide rules: ads stay on until the is_ads_removed preference is true, as seen by
 * both ConfigChecker and AdPrefs; the network check follows the active network; and the base_url
 * preference overrides the base URL from the resources.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adsStayOnUntilTheRemoveAdsPurchaseIsRecorded() {
        // With no purchase recorded, ads are shown.
        assertTrue(new ConfigChecker(app).isNeedToShowAds());
        PrefsHelper.putBoolean(app, "is_ads_removed", true);
        assertFalse(new ConfigChecker(app).isNeedToShowAds());
        assertFalse(new AdPrefs(app).isAdEnabled());
    }

    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        assertTrue(AppUtils.isNetworkConnected(app));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkConnected(app));
    }

    @Test
    public void baseUrlPreferenceOverridesTheResource() {
        // With no preference set, the resource value is returned.
        assertEquals("http://127.0.0.1:8080/", AppUtil.getBaseUrl(app));
        PrefsHelper.putString(app, "base_url", "http://127.0.0.1:41234/");
        assertEquals("http://127.0.0.1:41234/", AppUtil.getBaseUrl(app));
    }
}
