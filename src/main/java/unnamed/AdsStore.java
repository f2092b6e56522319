/*
 * Static pass-through that writes the ads decision into AdsState's process-wide flag.
 */
package unnamed;

public class AdsStore {

    public static void setAdsEnabled(boolean enabled) {
        AdsState.setNeedToShowAds(enabled);
    }
}
