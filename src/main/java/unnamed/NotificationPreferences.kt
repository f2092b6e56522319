package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The notification light's settings in the app's preferences file: the master switch, the
 * selected theme and the display options that the screens write through [write].
 */
class NotificationPreferences(context: Context) {
    private val prefs: SharedPreferences = PrefsHelper.getPreferences(context)
    private val callbacks = ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>()

    fun isNotificationEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, false)

    fun setNotificationEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply()
    }

    /** -1 when no theme is selected. */
    fun getSelectedThemeId(): Int = prefs.getInt(KEY_THEME, -1)

    fun setSelectedThemeId(id: Int) {
        prefs.edit().putInt(KEY_THEME, id).apply()
    }

    /**
     * Runs the block against the preferences for reading; nothing is saved.
     */
    fun getValue(block: SharedPreferences.() -> Unit) = prefs.block()

    /**
     * Same as getValue: the block runs once and does not run again on later changes.
     */
    fun observe(block: SharedPreferences.() -> Unit) = getValue(block)

    /** The block commits its own edits. */
    fun write(block: SharedPreferences.Editor.() -> Unit) = prefs.edit().block()

    /** Runs the block now and again after every change, until [clearCallbacks]. */
    fun registerCallback(block: (SharedPreferences) -> Unit) {
        // The changed key is ignored, so a change to any key reruns the block.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { p, _ -> block(p) }
        // Kept so clearCallbacks can unregister it. SharedPreferences holds its listeners weakly,
        // so this list also keeps them alive.
        callbacks.add(listener)
        prefs.registerOnSharedPreferenceChangeListener(listener)
        block(prefs)
    }

    fun clearCallbacks() {
        callbacks.forEach { prefs.unregisterOnSharedPreferenceChangeListener(it) }
        callbacks.clear()
    }

    companion object {
        const val KEY_ENABLED = "isNotificationEnable"
        const val KEY_THEME = "selectedThemeId"
    }
}
