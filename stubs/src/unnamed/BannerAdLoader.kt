package unnamed

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

/**
 * Stands in for the ads helper library's banner ad loader. No ad is loaded: the container stays
 * hidden and onLoaded, when given, is told so at once.
 */
class BannerAdLoader(private val activity: Activity) {

    @JvmOverloads
    fun load(
        size: AdSize, container: FrameLayout?, adChoicesView: View? = null, isShowFullScreen: Boolean = false,
        isAddVideoOptions: Boolean = false, onLoaded: ((Boolean) -> Unit)? = null, onClosed: (() -> Unit)? = null
    ) {
        container?.visibility = View.GONE
        onLoaded?.invoke(false)
    }
}
