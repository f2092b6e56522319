package unnamed

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

/**
 * Stands in for the ads helper library's native ad loader. No ad is loaded: the container stays
 * hidden and onLoaded is told so at once.
 */
class AdLoader(private val activity: Activity) {

    fun load(
        size: AdSize, container: FrameLayout?, adChoicesView: View?, isShowFullScreen: Boolean,
        isAddVideoOptions: Boolean, onLoaded: (Boolean) -> Unit, onClosed: () -> Unit
    ) {
        container?.visibility = View.GONE
        onLoaded(false)
    }

    fun loadNativeAd(
        size: AdSize, container: FrameLayout?, adChoicesView: View?, isShowFullScreen: Boolean,
        isAddVideoOptions: Boolean, onLoaded: (Boolean) -> Unit, onClosed: () -> Unit
    ) = load(size, container, adChoicesView, isShowFullScreen, isAddVideoOptions, onLoaded, onClosed)

    fun loadAd(
        size: AdSize, container: FrameLayout?, adChoicesView: View?, isShowFullScreen: Boolean,
        isAddVideoOptions: Boolean, onLoaded: (Boolean) -> Unit, onClosed: () -> Unit
    ) = load(size, container, adChoicesView, isShowFullScreen, isAddVideoOptions, onLoaded, onClosed)
}
