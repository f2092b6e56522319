package unnamed

import android.app.Activity

/**
 * Stands in for the ads helper library's interstitial ad (splash). No ad is loaded or shown; the
 * show call runs its completion callback at once.
 */
object InterstitialAdHelper {

    fun loadInterstitialAd(activity: Activity, isFromSplash: Boolean) {
    }

    fun showInterstitialAd(activity: Activity, onAdClosed: () -> Unit) {
        onAdClosed()
    }
}
