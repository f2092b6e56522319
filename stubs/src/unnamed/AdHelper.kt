package unnamed

import android.app.Activity

/**
 * Stands in for the ads helper library's interstitial helper (notification screens). No ad is
 * loaded or shown; callbacks run at once.
 */
object AdHelper {
    @JvmField
    val instance: AdHelper = this

    @JvmOverloads
    fun load(activity: Activity, isFromSplash: Boolean = false, onLoaded: (() -> Unit)? = null) {
        onLoaded?.invoke()
    }

    fun loadAd(activity: Activity) = load(activity)

    fun showAd(activity: Activity, isFromSplash: Boolean, interactionListener: () -> Unit) {
        interactionListener()
    }
}
