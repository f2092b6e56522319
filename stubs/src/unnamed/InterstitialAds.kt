package unnamed

import android.app.Activity

/**
 * Stands in for the ads helper library's interstitial ads (home). No ad is loaded or shown; each
 * call runs its callback at once, showAd reporting that no ad was shown.
 */
class InterstitialAds {
    companion object {
        fun preload(activity: Activity, isFromMain: Boolean, onLoaded: () -> Unit) {
            onLoaded()
        }

        fun showAd(activity: Activity, isFromMain: Boolean, onAdClosed: (Boolean) -> Unit) {
            onAdClosed(false)
        }
    }
}
