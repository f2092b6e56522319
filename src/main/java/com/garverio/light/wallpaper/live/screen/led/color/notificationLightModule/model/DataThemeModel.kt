/*
 * Pairs a ThemeModel with an integer id and a path, all read-only.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model

import androidx.annotation.Keep

@Keep
data class DataThemeModel(
    val id: Int,
    val path: String,
    val theme: ThemeModel,
)
