package unnamed;

import android.content.Context;

/**
 * Ads are shown unless the remove-ads purchase is recorded in the "is_ads_removed" preference.
 */
public class ConfigChecker {
    // Guards the remove-ads dialog against showing twice; not the purchase record.
    private static boolean adsRemovedDialogShown;

    private final Context context;

    public ConfigChecker(Context context) {
        this.context = context;
    }

    /**
     * True until the purchase flag is stored; every ad check in this class asks this one.
     */
    public boolean isNeedToShowAds() {
        return !PrefsHelper.getBoolean(context, "is_ads_removed");
    }

    public boolean isAdsEnabled() {
        return isNeedToShowAds();
    }

    public boolean isAdEnabled() {
        return isNeedToShowAds();
    }

    public boolean isEnabled() {
        return isNeedToShowAds();
    }

    public boolean isActive() {
        return isNeedToShowAds();
    }

    public boolean shouldShowAds() {
        return isNeedToShowAds();
    }

    public boolean check() {
        return isNeedToShowAds();
    }

    /**
     * Reports the static dialog flag, not the purchase, and every instance shares it.
     */
    public boolean isAdsRemoved() {
        return adsRemovedDialogShown;
    }

    public void setAdsRemoved(boolean adsRemoved) {
        adsRemovedDialogShown = adsRemoved;
    }
}
