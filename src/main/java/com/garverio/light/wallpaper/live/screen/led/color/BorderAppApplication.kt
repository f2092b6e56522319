/*
 * Sets up the app process at launch. It configures the ad library with IDs read from string
 * resources and registers a connectivity receiver. On Android P and later, any process other than
 * the main package's process gets its own WebView data directory suffix. getProcessName finds the
 * current process name by matching its pid in the running app process list.
 */
package com.garverio.light.wallpaper.live.screen.led.color

import android.app.ActivityManager
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Process
import android.webkit.WebView
import com.example.app.ads.helper.openad.AppOpenApplication
import com.garverio.light.wallpaper.live.screen.led.color.network.NetworkChangeReceiver
import unnamed.AdsConfig

class BorderAppApplication : AppOpenApplication() {
    override fun onCreate() {
        super.onCreate()
        AdsConfig.builder(this).apply {
            setDebugMode(false)
            setLogEnabled(false)
            setTestMode(false)
            setAdMobAppId(resources.getString(R.string.admob_app_id))
            setBannerAdId(resources.getString(R.string.banner_ad_id))
            setInterstitialAdId(resources.getString(R.string.interstitial_ad_id))
            setNativeAdId(resources.getString(R.string.native_ad_id))
        }.initialize()

        i()
        // Registered on the application, so the receiver stays registered for the life of the
        // process and gets CONNECTIVITY_ACTION broadcasts when connectivity changes.
        registerReceiver(NetworkChangeReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        // WebView data directories must differ between processes of the same app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String? = getProcessName(applicationContext)
            if ("com.garverio.light.wallpaper.live.screen.led.color" != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }

    }

    fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The entry whose pid equals Process.myPid() is the calling process; if no entry matches,
        // the method falls through and returns null.
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

}
