/*
 * Kotlin extensions: a string-resource shortcut on Context, and three View visibility setters,
 * where GONE frees the layout space and INVISIBLE keeps it.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.annotation.StringRes

fun Context.getStringRes(@StringRes id: Int): String = getString(id)

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}
