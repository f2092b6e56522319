/*
 * Holds one app's name, package, version, icon, selection flag and color; every field is mutable
 * with a default, so an empty instance can be filled in later.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.Keep

/**
 * Generated equality covers every field, including icon and isSelected.
 */
@Keep
data class AppModel(
    var appname: String = "",
    var pname: String = "",
    var versionName: String = "",
    var versionCode: Int = 0,
    var icon: Drawable? = null,
    var isSelected: Boolean = false,
    var color: Int = Color.RED
)
