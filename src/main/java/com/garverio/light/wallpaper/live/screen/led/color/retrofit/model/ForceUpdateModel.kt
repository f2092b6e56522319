package com.garverio.light.wallpaper.live.screen.led.color.retrofit.model

/** The server's answer to the forced-update check (ApkVersion). */
data class ForceUpdateModel(val is_need_to_update: Boolean = false, val message: String? = null)
