/*
 * Describes a border theme: its color list, style and type strings, animation speed and style, a
 * background of any type, and its BorderSettingModel geometry.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Java serialization fails at runtime unless the object in background is Serializable; only
 * borderStyle has a default.
 */
@Keep
data class ThemeModel(
    var colorList: ArrayList<Int>,
    var borderStyle: String = "line",
    var animSpeed: Long,
    var animStyle: String,
    var background: Any,
    var borderType: String,
    var setting: BorderSettingModel,
): Serializable
