/*
 * Groups the border geometry settings as mutable floats: thickness, top and bottom corner radii,
 * circle size, and X/Y offsets for position and size.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Serializable so a ThemeModel holding it can be serialized; defaults are a border of 20 and a
 * circle of 40, with zero radii and offsets.
 */
@Keep
data class BorderSettingModel(
    var borderSize: Float = 20f,
    var radiusTop: Float = 0f,
    var radiusBottom: Float = 0f,
    var circleSize: Float = 40f,
    var offsetPositionX: Float = 0f,
    var offsetPositionY: Float = 0f,
    var offsetSizeX: Float = 0f,
    var offsetSizeY: Float = 0f
) : Serializable
